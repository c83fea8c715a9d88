/*
 * Shows a photographer's home page, for the id stored under "myid": a parallax header with
 * background, avatar, nickname, service city, specialities and short bio, above a paged list of
 * meals. On creation it requests the profile and the first meal page, and the replies come back as
 * APICommonEvent callbacks in onEvent, which fill the header through setPageInfo and replace or
 * extend the list. Each header edit calls phoEdit with all four current values (mPhotoUrlPath,
 * service_city, typeNameBuilder, inshort), so each of these fields must mirror what the server
 * holds. A new background goes from gallery or camera to crop, compress and upload, and only the
 * upload's reply leads to the phoEdit call.
 */
package com.obbelia.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.MultiItemSelectedAdapter;
import com.obbelia.app.adapter.PhotographersDetailItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.model.PhotoDetailPojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.utils.ToastUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhotographerHomeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both picture request codes start a crop, and the crop's result returns under
     * Crop.REQUEST_CROP rather than under these codes.
     */
    private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 44066;
    private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 44067;
    /**
     * The city screen answers with the extras cityName, which is shown, and cityId, which is
     * stored and sent.
     */
    private static final int CODE_CITY_SELECTED = 35;

    /**
     * Returned by the meal preview that was opened with tag_delete set to true. The extra
     * tag_meal_id names the meal.
     */
    private static final int CODE_DELETE_MEAL = 40;
    /**
     * The meal-list page is 1-based. It is incremented before each load-more request, decremented
     * again when that request fails, and reset to 1 after a meal is added.
     */
    private int page = 1;
    /**
     * The page count from the last meal-list reply. It is 0 until the first reply arrives, so page
     * 1 < 0 fails and load-more shows the end state instead of sending a request.
     */
    private int totalPage;
    /**
     * takePhoto sets this before the camera starts, and the camera result reads it back as the
     * crop source. Because it is static, every instance shares it and it lasts as long as the
     * process.
     */
    private static String mCameraPicturePath;
    /**
     * The local path of the compressed background, written after a crop and then uploaded.
     */
    private String mPhotoLocalPath = "";
    /**
     * The server-relative background path, taken from the profile's pho_bg or from the upload
     * reply. It is always the first argument to phoEdit.
     */
    private String mPhotoUrlPath = "";
    /**
     * The toolbar background, whose alpha follows the parallax scroll fraction.
     */
    private Drawable mOriginalDrawable;
    private String myId;
    /**
     * Null until a profile reply is parsed. While it is null, sharing uses the default link, the
     * app name and no image.
     */
    PhotoDetailPojo.PhoBean phoBean;

    @Bind(R.id.loadmore_recyclerview)
    RecyclerView loadmore_recyclerview;


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;


    @Bind(R.id.toolbar_right_image)
    ImageView toolbar_right_image;


    @Bind(R.id.photo_home_meal_add)
    Button photo_home_meal_add;
    private View headerView;
    /**
     * The same list object is passed to the adapter, so changes made here only show after a notify
     * call.
     */
    List<HomeDataPojo.MealListBean.ListBeanX> mData;
    private PhotographersDetailItemAdapter mAdapter;


    SimpleDraweeView simple_photo;
    TextView tv_nickname;
    TextView tv_uoload_back;
    TextView tv_city;
    TextView tv_good_in;
    TextView tv_tips;
    LinearLayout tv_city_layout;
    LinearLayout tv_good_in_layout;
    SimpleDraweeView id_mine_photo_back;

    /**
     * Holds the speciality names in the order of styleList. The types dialog returns row indexes
     * into this list.
     */
    private List<String> styleNameList;
    private List<CategoryPojo.CategoryBean.PhoBean.GoodAtsBean> styleList;

    /**
     * Comma-separated speciality names, shown in the header and sent to phoEdit. When the profile
     * has none, it is empty and the header shows the "please_input" placeholder text instead.
     */
    private StringBuilder typeNameBuilder = new StringBuilder();
    /**
     * Holds the city id, not its name. The name is looked up only for display.
     */
    private String service_city = "";
    private String inshort = "";
    /**
     * True from onResume until onStop. It gates the phoEdit success toast and the handling of an
     * upload reply.
     */
    private boolean isResume = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_home);
        // Must run before initResource, which uses the bound toolbar and list.
        ButterKnife.bind(this);
        initResource();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume=false;
    }

    private void initResource() {
        mData=new ArrayList<>();
        // Starts opaque, but the first parallax callback replaces its alpha.
        mOriginalDrawable=new ColorDrawable(Color.parseColor("#263238"));
        // Fully transparent at first, so the header image shows under the toolbar until scrolling
        // fades the color in.
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        setSupportActionBar(toolbar);
        loadmore_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Passing the list as parent gives the header proper layout params, and false leaves
        // placement to the parallax adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_photographers_home_head, loadmore_recyclerview, false);
        simple_photo= (SimpleDraweeView) headerView.findViewById(R.id.simple_photo);
        tv_nickname= (TextView) headerView.findViewById(R.id.tv_nickname);
        tv_uoload_back= (TextView) headerView.findViewById(R.id.tv_uoload_back);

        id_mine_photo_back= (SimpleDraweeView) headerView.findViewById(R.id.id_mine_photo_back);
        tv_city= (TextView) headerView.findViewById(R.id.tv_city);
        tv_good_in= (TextView) headerView.findViewById(R.id.tv_good_in);
        tv_good_in_layout= (LinearLayout) headerView.findViewById(R.id.tv_good_in_layout);
        tv_tips= (TextView) headerView.findViewById(R.id.tv_tips);
        tv_city_layout= (LinearLayout) headerView.findViewById(R.id.tv_city_layout);


        tv_uoload_back.setOnClickListener(this);
        tv_good_in_layout.setOnClickListener(this);
        tv_tips.setOnClickListener(this);
        tv_city_layout.setOnClickListener(this);
        tv_uoload_back.setOnClickListener(this);

        // Relies on the category profile already being held by AppUtil. The names are copied in
        // the same order so that dialog indexes match styleList.
        CategoryPojo categoryPojo= AppUtil.getInstance().getCategoryProfile();
        styleList=categoryPojo.getCategory().getPho().getGoodAts();

        styleNameList=new ArrayList<>();
        for (CategoryPojo.CategoryBean.PhoBean.GoodAtsBean stylesBean:styleList){
            styleNameList.add(stylesBean.getName());
        }

       


        // The adapter reads mData directly, so the click position below indexes into mData.
        mAdapter = new PhotographersDetailItemAdapter(this, mData, "我");
        mAdapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // The preview opens with delete enabled, and its answer comes back under
                // CODE_DELETE_MEAL.
                Intent intent=new Intent(act,PreviewSetDetailActivity.class);
                intent.putExtra("tag_from","from_detail");
                intent.putExtra("tag_meal_id",mData.get(position).getId());
                intent.putExtra("tag_delete",true);
                startActivityForResult(intent,CODE_DELETE_MEAL);
            }
        });
        mAdapter.setShouldClipView(false);

        mAdapter.setParallaxHeader(headerView,loadmore_recyclerview);

        mAdapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onParallaxScroll(float percentage, float offset, View parallax) {


                // setBackground needs API 16, and older devices use setBackgroundDrawable.
                // Otherwise the two branches do the same thing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // A scroll fraction of 0..1 maps to alpha 0..255. The title fades in by the
                    // same amount the header nickname fades out.
                    mOriginalDrawable.setAlpha(Math.round(percentage * 255));
                    toolbar.setBackground(mOriginalDrawable);
                    toolbar_title.setAlpha(percentage);
                    tv_nickname.setAlpha(1-percentage);
                } else {
                    // For example, at percentage 0.5 the drawable alpha is Math.round(127.5) =
                    // 128, and both the title and the nickname sit at alpha 0.5.
                    mOriginalDrawable.setAlpha(Math.round(percentage * 255));
                    toolbar.setBackgroundDrawable(mOriginalDrawable);
                    toolbar_title.setAlpha(percentage);
                    tv_nickname.setAlpha(1-percentage);
                }
            }
        });

        // 包装Adapter
        final HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        // The wrapping adapter is what lets RecyclerViewUtils attach the loading footer below the
        // meal rows.
        loadmore_recyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        RecyclerViewUtils.setFooterView(loadmore_recyclerview, new LoadingFooter(this));


        loadmore_recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // While a page request is in flight, the footer stays Loading, so extra scroll
                // events here send no duplicate request.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(loadmore_recyclerview);
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@LoadMore", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    // For example, with totalPage 3, pages 2 and 3 are requested in turn. Once
                    // page reaches 3, the footer switches to TheEnd.
                    if (page < totalPage) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(PhotographerHomeActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.Loading, null);
                        // The page is incremented before the call, and loadingError decrements it
                        // if the request fails. The page size of 15 matches the one given to the
                        // footer.
                        ServerApis.getMealList(++page, 15, myId, false, false);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(PhotographerHomeActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    //network error
                    RecyclerViewStateUtils.setFooterViewState(PhotographerHomeActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }
        });

        // With no stored id, myId is empty, nothing is requested, and both the list and the header
        // stay unfilled.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "pShare@212", MODE_PRIVATE);
         myId=sharedPreferences.getString("myid","");

        if(!TextUtils.isEmpty(myId)){
            ServerApis.getPhotoDetail(myId);
            // The last argument is true only for this first load and for the reload after a meal
            // is added. Load-more and retry pass false.
            ServerApis.getMealList(page, 15, myId, false, true);
        }

    }

    @Override
    public void onClick(View view) {
        // Every header action requires AppUtil.isLogin and otherwise only shows a toast.
        switch (view.getId()){
            case R.id.tv_uoload_back:
                if(AppUtil.isLogin){
                    showPicDialog();
                }else{
                    showToast(R.string.please_login_first);
                }
                break;
            case R.id.tv_city_layout:
                if(AppUtil.isLogin){
                    Intent intent = new Intent(this, CitySelectActivity.class);
                    startActivityForResult(intent, CODE_CITY_SELECTED);
                }else{
                    showToast(R.string.please_login_first);
                }
                break;
            case R.id.tv_good_in_layout:
                if(AppUtil.isLogin){
                    showTypesDialog(styleNameList);
                }else{
                    showToast(R.string.please_login_first);
                }
                break;
            case R.id.tv_tips:
                if(AppUtil.isLogin){
                    showInshortDialog();
                }else{
                    showToast(R.string.please_login_first);
                }
                break;
            default:
                break;
        }
    }

    protected void showTypesDialog(final List<String> data) {
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_edittext, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);


        DialogUtils.setDialogSize(this, 0.8f, 0.5f, listView);


        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Pre-checks the current specialities. An empty builder splits into one empty string,
        // which matches no speciality name.
        String[] typeArray=typeNameBuilder.toString().split(",");

        List<String> typeList=new ArrayList<>();

        for (String typeName:typeArray){

            typeList.add(typeName);

        }


        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        MultiItemSelectedAdapter multiItemSelectedAdapter = new MultiItemSelectedAdapter(listView, this, data, typeList);
        listView.setAdapter(multiItemSelectedAdapter);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked rows come back in ascending order as indexes into data.
                int[] selectedIds = getListSelectededItemIds(listView);

                // More than three picks shows a toast and keeps the dialog open. No picks closes
                // it and sends nothing, and the header gets the unchanged builder text.
                if (selectedIds.length > 3) {
                    showToast(R.string.max_goods_at);
                } else if (selectedIds.length > 0) {
                    // For example, rows 0 and 2 of [A, B, C] build "A,B,", and the next step
                    // removes the trailing comma to give "A,B".
                    typeNameBuilder=new StringBuilder();
                    for (int i = 0; i < selectedIds.length; i++) {
                        typeNameBuilder.append(data.get(selectedIds[i])).append(",");
                    }

                    typeNameBuilder.replace(typeNameBuilder.length() - 1, typeNameBuilder.length(), "");

                    tv_good_in.setText(typeNameBuilder);
                    // The new specialities are sent together with the current background, city and
                    // bio, because phoEdit takes all four.
                    ServerApis.phoEdit(mPhotoUrlPath,service_city,typeNameBuilder.toString(),inshort);
                    dialog.dismiss();
                } else {
                    tv_good_in.setText(typeNameBuilder);
                    dialog.dismiss();
                }
            }
        });
        // The custom view is set after show(), replacing the content the AlertDialog builds when
        // it is shown. The window's gravity and size are adjusted after that.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Collects checked positions into an array the size of the list, then trims it to the checked
     * count. For example, with 5 rows and rows 1 and 3 checked, ids is [1,3,0,0,0] and the result
     * is [1,3]. When every row is checked, the full array is returned without copying, and an
     * empty list gives a zero-length array.
     */
    public int[] getListSelectededItemIds(ListView listView) {
        int[] ids = new int[listView.getCount()];
        int checkedTotal = 0;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                ids[checkedTotal++] = i;
            }
        }

        int[] selectedIds = ids;
        if (checkedTotal < listView.getCount()) {
            selectedIds = new int[checkedTotal];
            System.arraycopy(ids, 0, selectedIds, 0, checkedTotal);
        }

        return selectedIds;
    }

    @OnClick({R.id.photo_home_meal_add,R.id.toolbar_right_image})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.photo_home_meal_add:
                startActivity(CreateNewSetActivity.class);
                break;
            case R.id.toolbar_right_image:
                String shareUrl = "http://www.photoshare.example/";
                // The avatar and share paths are server-relative and get the server base prefixed,
                // as in the header.
                if(phoBean!=null){
                     shareUrl = ServerApis.server("http://203.0.113.10") + phoBean.getShareUrl();
                }
                String title = getString(R.string.app_name);
                String text="";
                if(phoBean!=null){
                     title = phoBean.getNickname();
                     text = phoBean.getInshort();
                }

                // Opens the share panel with five targets. Results go to the app-wide share
                // listener held by AppUtil.
                ShareAction shareAction = new ShareAction(act)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                        .withTitle(title)
                        .withText(text)
                        .setCallback(AppUtil.getInstance().umShareListener)
                        .withTargetUrl(shareUrl);

                if(phoBean!=null){
                    // An image is attached only when a profile is loaded, because it comes from
                    // the photographer's avatar.
                    shareAction.withMedia(new UMImage(this,ServerApis.server("http://203.0.113.10")+phoBean.getAvatar()));
                }

                shareAction.open();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled by request code. Other results are checked only for
        // a crop failure.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_CROP:
                    // 获取裁切后的图片Uri
                    Uri resultUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    // 获取裁切后的图片本地路径
                    String localPath = FileUtils.getPath(PhotographerHomeActivity.this, resultUri);
                    // 压缩选中的图片
                    Bitmap bmp = BitmapLoader.getBitmapFromFile(localPath, 720, 1280);

                    // Both crop starts write to the same cache file, croppedAvatar, which is read
                    // back here, limited to 720x1280 and saved again. The returned path is shown
                    // at once and uploaded. The upload reply then triggers phoEdit in onEvent.
                    mPhotoLocalPath = BitmapLoader.saveBitmapToLocal(PhotographerHomeActivity.this,bmp);
                    // 显示图片

                    id_mine_photo_back.setImageURI(Uri.parse("file://"+mPhotoLocalPath));
                    // 上传图片
                    ServerApis.uploadPicture(new File(mPhotoLocalPath));
                    break;
                // The picked Uri is turned into a file Uri when a local path can be resolved.
                // Otherwise the original Uri goes to the crop.
                case REQUEST_CHOOSE_PICTURE_AND_CROP: {
                    Uri sourceUri = data.getData();
                    // 获取图片本地路径
                    String pickerPath = FileUtils.getPath(this, sourceUri);
                    if (pickerPath != null) {
                        // 加载成功
                        sourceUri = Uri.parse("file://" + pickerPath);
                    }
                    // 设置裁剪输出文件Uri，创建临时的缓存裁切图片
                    Uri dummyUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    // 裁剪图片后回调到此Activity
                    int cutImageHeight = SizeUtils.dp2px(PhotographerHomeActivity.this, 220);
                    // The crop aspect is screen width to 220dp, so the result fits the header
                    // background.
                    Crop.of(sourceUri, dummyUri).withAspect(ScreenUtils.getScreenWidth(PhotographerHomeActivity.this), cutImageHeight).start(this);
                    break;
                }

                case REQUEST_CHOOSE_CAMERA_AND_CROP: {
                    // With no recorded camera path there is no photo to crop, so the method shows
                    // a toast and returns.
                    if (TextUtils.isEmpty(mCameraPicturePath)) {
                        ToastUtils.show(PhotographerHomeActivity.this, R.string.camera_not_prepared);
                        return;
                    }
                    Uri pickUri = Uri.parse("file://" + mCameraPicturePath);
                    Uri dummyUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    int cutImageHeight = SizeUtils.dp2px(PhotographerHomeActivity.this, 220);
                    Crop.of(pickUri, dummyUri).withAspect(ScreenUtils.getScreenWidth(PhotographerHomeActivity.this), cutImageHeight).start(this);
                    break;
                }
                case CODE_CITY_SELECTED:
                    String cityName;
                    cityName=data.getStringExtra("cityName");

                    tv_city.setText(cityName);
                    // The id, not the displayed name, is stored and sent to the server.
                    service_city=data.getStringExtra("cityId");
                    ServerApis.phoEdit(mPhotoUrlPath,service_city,typeNameBuilder.toString(),inshort);
                    break;
                case CODE_DELETE_MEAL:
                    // Finds the index of the first meal whose id matches the returned one. It
                    // stays -1 when none matches.
                    String mealId=data.getStringExtra("tag_meal_id");
                    int position=-1;
                    for (int i = 0; i < mData.size(); i++) {

                        HomeDataPojo.MealListBean.ListBeanX listbean=mData.get(i);

                        if(listbean.getId().equals(mealId)){
                            position=i;
                            break;
                        }

                    }
                    if(position>0){
                        mAdapter.notifyItemRemoved(position);
                    }
                    break;
                default:
                    break;

            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // A crop that is cancelled without data has nothing to report. Only an out-of-memory
            // error produces a message.
            if (data == null) {
                return;
            }
            Throwable error = Crop.getError(data);
            if (error != null && error instanceof OutOfMemoryError) {
                // 裁切的图片的尺寸超过了程序分配的内存大小，弹一个Toast提示用户
                Toast.makeText(this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Each choice dismisses the dialog before starting the camera or the gallery. Both paths come
     * back through onActivityResult and end in a crop.
     */
    private void showPicDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
        TextView camera = (TextView) view.findViewById(R.id.dialog_pick_camera);
        TextView picture = (TextView) view.findViewById(R.id.dialog_pick_picture);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CameraUtils.openPhotos(PhotographerHomeActivity.this, REQUEST_CHOOSE_PICTURE_AND_CROP);
            }
        });

        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void takePhoto() {
        // The photo is written to external storage, so nothing starts unless the storage is
        // mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dir = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
            File destDir = new File(dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // The file is named by the current time, with the year, then month and day, then a
            // 1-24 hour, minutes and seconds.
            String timeStamp = DateFormat.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(dir, timeStamp);
            mCameraPicturePath = file.getAbsolutePath();
            try {
                // ActivityNotFoundException means no app can handle the camera request, so a toast
                // is shown instead.
                CameraUtils.openCamera(this, REQUEST_CHOOSE_CAMERA_AND_CROP, file);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // 如果没有相机，则提示用户信息
                ToastUtils.show(this, R.string.camera_not_prepared);
            }
        } else {
            ToastUtils.show(this, R.string.sdcard_not_exist_toast);
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // The base class handles the event first, and this method then reacts by event type and
        // API path.
        super.onEvent(apiCommonEvent);
        // The types are startLoading, loadingComplete and loadingError. Each is then split by API
        // path.
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/phoDetail":
                    case "/mealList":
                        progressView.showProgress();
                        break;
                    default:
                        break;
                }
                break;
            case "loadingComplete":
                // Progress is hidden on completion of any API, although only the profile and
                // meal-list calls show it.
                progressView.hideProgress();
                if (apiCommonEvent.api.equals("/phoDetail")) {
                    String result = apiCommonEvent.getStringExtra("result", "");
                    LogUtils.i("摄影师详情==" + result);
                    // setPageInfo ignores a null result or a result without a photographer object.
                    PhotoDetailPojo photoDetail = PhotoDetailPojo.parseResponseToPojo(result);
                    setPageInfo(photoDetail);
                } else if (apiCommonEvent.api.equals("/mealList")) {
                    // 加载成功
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        RecyclerViewStateUtils.setFooterViewState(loadmore_recyclerview, LoadingFooter.State.Normal);
                        String result = apiCommonEvent.getStringExtra("result", "");
                        Gson gson=new Gson();
                        HomeDataPojo.MealListBean mealListBean=gson.fromJson(result,HomeDataPojo.MealListBean.class);

                        // A refresh replaces the list, while a load-more reply is appended to it.
                        // Both branches take totalPage from the reply.
                        mData.clear();
                        mData.addAll(mealListBean.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage=mealListBean.getPage();
                    } else {
                        // 滚动到底部
                        RecyclerViewStateUtils.setFooterViewState(loadmore_recyclerview, LoadingFooter.State.Normal);


                        String result = apiCommonEvent.getStringExtra("result", "");
                        Gson gson=new Gson();
                        HomeDataPojo.MealListBean mealListBean=gson.fromJson(result,HomeDataPojo.MealListBean.class);
                        mData.addAll(mealListBean.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage=mealListBean.getPage();

                    }
                }else if (apiCommonEvent.api.equals("/pho/phoEdit")) {

                    // The success toast shows only while the page is visible.
                    if(isResume){
                        showToast(R.string.mine_update_tips_update_success);
                    }


                }else if (apiCommonEvent.api.equals("/file/image")) {

                    // The uploaded picture's URL is recorded and saved with phoEdit only while
                    // isResume is true.
                    if(isResume){
                        UploadPicturePojo uploadPicturePojo=new Gson().fromJson(apiCommonEvent.getStringExtra("result",""),UploadPicturePojo.class);
                        mPhotoUrlPath =uploadPicturePojo.getSrc();
                        ServerApis.phoEdit(mPhotoUrlPath,service_city,typeNameBuilder.toString(),inshort);
                    }


                }else if (apiCommonEvent.api.equals("/pho/mealAdd")) {
                    // After a meal is added, the list reloads from page 1 as a refresh.
                    page=1;
                    ServerApis.getMealList(page, 15, myId, false, true);

                }else if (apiCommonEvent.api.equals("/pho/mealDel")) {
                    // Scans every entry, so the last match wins. When no entry matches, the list
                    // is still redrawn.
                    String mealId=apiCommonEvent.getStringExtra("mealId","");
                    int deletePosition=-1;
                    for (int i = 0; i < mData.size(); i++) {
                        String meal=mData.get(i).getId();
                         if(meal.equals(mealId)){
                            deletePosition=i;
                        }
                    }
                    if (deletePosition >= 0) {
                        mData.remove(deletePosition);
                    }
                    mAdapter.notifyDataSetChanged();


                }
                break;
            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/phoDetail":
                    case "/mealList":
                        // A failed meal page is given back and the footer offers a retry. A failed
                        // profile offers it only when the device is offline.
                        if (apiCommonEvent.api.equals("/mealList")) {
                            page--;
                        }
                        if (apiCommonEvent.api.equals("/mealList") || !AppUtil.getInstance().isNetworkAvailable()) {
                            RecyclerViewStateUtils.setFooterViewState(this, loadmore_recyclerview, 15, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                        // The server's info message is shown when present. Otherwise a generic
                        // retry message is shown.
                        String errorMeal = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(errorMeal)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(errorMeal);
                        }
                        break;
                    // A failed profile edit only shows a message, and the header keeps the text
                    // already set locally.
                    case "/pho/phoEdit":
                        String error = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(error)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(error);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    private void showInshortDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_has_edittext_one_bottom_button, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        // Touching outside closes the dialog like the button does, and the dismiss listener below
        // hides the keyboard.
        dialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tip = (TextView) view.findViewById(R.id.tip);
        final Button ok = (Button) view.findViewById(R.id.ok);
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        //用当前简介作为edittext的提示
        if (!TextUtils.isEmpty(inshort)) {
            // The current bio is shown only as a hint, so submitting blank input means "keep it"
            // rather than "clear it".
            editText.setHint(inshort);
        }

        title.setText(R.string.dialog_title_inshort);
        tip.setVisibility(View.GONE);
        ok.setText(R.string.dialog_btn_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Blank input with an existing bio restores that text and closes without a
                // request.
                if (!TextUtils.isEmpty(inshort) && TextUtils.isEmpty(content)) {
                    tv_tips.setText(inshort);
                    dialog.dismiss();
                    return;
                }
                // With neither input nor a stored bio, the placeholder is shown and the dialog
                // stays open.
                if (TextUtils.isEmpty(content)) {
                    tv_tips.setText(R.string.please_input);
                } else {

                    tv_tips.setText(content);
                    inshort = content;
                    //发送请求，保存
                    ServerApis.phoEdit(mPhotoUrlPath,service_city,typeNameBuilder.toString(),inshort);
                    dialog.dismiss();
                }
            }
        });
        // Runs on every kind of dismissal, so the soft keyboard is closed whether the dialog ends
        // by the button or by an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeWindowSoftInput(ok);
            }
        });
        dialog.show();
    }
    private void setPageInfo(PhotoDetailPojo photoDetail) {
          // Does nothing unless the reply carries a photographer object.
          if(photoDetail!=null&&photoDetail.getPho()!=null){
              phoBean=photoDetail.getPho();

              toolbar_title.setText(phoBean.getNickname());
              // An empty background path falls back to a bundled drawable through a res: Uri built
              // from its resource id.
              mPhotoUrlPath =phoBean.getPho_bg();

                  if(!TextUtils.isEmpty(mPhotoUrlPath)){
                      id_mine_photo_back.setImageURI(Uri.parse(ServerApis.server("http://203.0.113.10")+phoBean.getPho_bg()));
                  }else{
                      Uri uri=new Uri.Builder().scheme("res").path(
                              String.valueOf(R.drawable.icon_bg)).build();
                      id_mine_photo_back.setImageURI(uri);
                  }
              simple_photo.setImageURI(Uri.parse(ServerApis.server("http://203.0.113.10")+phoBean.getAvatar()));
              tv_nickname.setText(phoBean.getNickname());

              service_city=phoBean.getService_city();
              // The city id is mapped to a name for display. An id with no name shows the hint
              // text instead.
              String cityname=AppUtil.getInstance().findCityNameById(service_city);

              if(!TextUtils.isEmpty(cityname)){
                  tv_city.setText(cityname);
              }else{
                  tv_city.setText(R.string.create_set_hint);
              }

              // With no speciality on the profile, the builder stays empty and only the header
              // shows the placeholder text, so later phoEdit calls send no speciality.
              typeNameBuilder=new StringBuilder();

              // A non-empty good_at string becomes the builder's content, which the types dialog
              // later splits on commas.
              if(!TextUtils.isEmpty(phoBean.getGood_at())){
                  typeNameBuilder.append(phoBean.getGood_at());
                  tv_good_in.setText(typeNameBuilder);
              }else{
                  tv_good_in.setText(R.string.please_input);
              }
            // The bio may come back empty. Both the dialog and phoEdit then work with that empty
            // value.
            inshort = phoBean.getInshort();
             if(!TextUtils.isEmpty(inshort)){
                 tv_tips.setText(inshort);
             }else{
                 tv_tips.setText(R.string.please_input);
             }

          }
    }


    /**
     * Retry from the footer requests the page after the last one received.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The footer shows Loading again, so scroll-triggered load-more waits until this retry
            // ends.
            RecyclerViewStateUtils.setFooterViewState(PhotographerHomeActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.Loading, null);
            // For example, after a failed request for page 3, loadingError has set page back to 2,
            // so ++page asks for 3 again. The fourth argument is true only on this retry path.
            ServerApis.getMealList(++page, 15, myId, true, false);
        }
    };

}
