/*
 * Shows the user's profile and lets them change avatar, nickname, gender, city and birthday, then
 * sends each change to the server. Profile data comes either from a UserInfoPojo in the starting
 * intent or, without that extra, from ServerApis.getMineInfo, whose reply reaches onEvent and
 * setUserInfo. Dialogs, the date picker and the city screen first write the new value into its
 * text view, and updatePersonalInfo then reads every text view back to build one full PersonalInfo
 * request. The avatar goes from camera or gallery to crop to upload, and the upload reply sets the
 * avatar field and triggers the same update.
 */
package com.obbelia.app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.model.postmodel.PersonalInfo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DateTimeUtils;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;

public class MineUpdateInfoActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them together with
     * Crop.REQUEST_CROP, so each must be distinct from the others.
     */
    private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 44066;
    private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 44067;
    private static final int REQUEST_SELECT_CITY = 44068;
    /**
     * Absolute path of the file the camera is told to write. It is static, so it is shared by
     * every instance of the activity in the process and is read back when the camera result
     * arrives, but it is empty again after a process restart.
     */
    private static String mPhotoPath;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.item_portrait)
    RelativeLayout item_portrait;

    @Bind(R.id.item_nick_name)
    RelativeLayout item_nick_name;

    @Bind(R.id.item_gender)
    RelativeLayout item_gender;

    @Bind(R.id.item_city)
    RelativeLayout item_city;

    @Bind(R.id.item_phone)
    RelativeLayout item_phone;

    @Bind(R.id.simple_photo)
    SimpleDraweeView simple_photo;

    @Bind(R.id.tv_nickname)
    TextView tv_nickname;

    @Bind(R.id.tv_gender)
    TextView tv_gender;

    @Bind(R.id.tv_city)
    TextView tv_city;

    @Bind(R.id.tv_phone)
    TextView tv_phone;

    @Bind(R.id.tv_birthday)
    TextView tv_birthday;

    /**
     * Intent extra key under which a caller may pass a Serializable UserInfoPojo; initResource
     * fills the screen from it and skips the server fetch.
     */
    public static final String TAG_USERINFO = "tag_userinfo";

    private SharedPreferences _loginPrefrences;
    /**
     * Last profile received, from the intent or from the /user reply; the screen's values are
     * taken from it once and afterwards live in the text views.
     */
    private UserInfoPojo userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_update_info);
        // Binding must follow setContentView so the view lookups find the layout, and it must come
        // before initResource, which writes into the bound fields.
        ButterKnife.bind(this);
        _loginPrefrences = getSharedPreferences("pShare@sheying", MODE_PRIVATE);
        initResource();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.activity_title_mine_update);
        Intent fromIntent = getIntent();
        // When the extra is present but holds null, neither branch fills the screen and no fetch
        // is made, so the views keep their layout defaults.
        if(fromIntent.hasExtra(TAG_USERINFO)) {
            userinfo = (UserInfoPojo) fromIntent.getSerializableExtra(TAG_USERINFO);
            if(userinfo != null) {
                // avatar keeps the server-side relative path so later updates resend it unchanged;
                // the image itself is shown from the server base plus that path.
                avatar = userinfo.getUser().getAvatar();
                simple_photo.setImageURI(Uri.parse(ServerApis.server("http://203.0.113.19") +userinfo.getUser().getAvatar()));
                tv_nickname.setText(userinfo.getUser().getNickname());
                tv_gender.setText(userinfo.getUser().getSexName());
                tv_city.setText(AppUtil.getInstance().findCityNameById(userinfo.getUser().getCity()));
                tv_birthday.setText(userinfo.getUser().getBirthday());
                tv_phone.setText(userinfo.getUser().getMobile());
                // tv_city shows a name looked up from the id, but the update request sends cityId,
                // so the id is kept separately here.
                cityId = userinfo.getUser().getCity();
            }
        } else {
            // The reply arrives asynchronously in onEvent under the /user api and is applied by
            // setUserInfo.
            ServerApis.getMineInfo();
        }
    }

    /**
     * The binder forwards debounced clicks from all eight listed views here. Each case only opens
     * a dialog, picker or screen, and the server update happens later, once a value is chosen.
     */
    @OnClick({R.id.item_portrait, R.id.item_nick_name ,R.id.item_gender ,
            R.id.item_city, R.id.item_birthday, R.id.tv_birthday, R.id.btn_about_us, R.id.btn_exit})
    public void onClick(View view){
        switch ( view.getId() ) {
            case R.id.item_portrait:
                //修改头像
                createSelectPictureDialog();
                break;
            case R.id.item_nick_name:
                //修改昵称
                createUpdateNicknameDialog();
                break;
            case R.id.item_gender:
                //修改性别
                createSelectGenderDialog();
                break;
            case R.id.item_city:
                //修改所在城市
                Intent intent = new Intent(MineUpdateInfoActivity.this, CitySelectActivity.class);
                // The chosen city returns through onActivityResult under REQUEST_SELECT_CITY as
                // the cityName and cityId extras.
                intent.putExtra("tag_contant_all", false);
                startActivityForResult(intent, REQUEST_SELECT_CITY);
                break;
            case R.id.item_birthday:
            // Both the birthday row and its text view fall through to the same picker.
            case R.id.tv_birthday:
                //修改生日
                DateTimeUtils.showDatePickerDialog( MineUpdateInfoActivity.this, getFragmentManager(), "birthday", new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int y, int m, int d) {
                        //判断用户选择的日期，不符合要求则提示用户并且不进行下面的操作
                        if( DateTimeUtils.compairDate( y, m, d ) == 1 ) {
                            showToast( R.string.time_error_tip2 );
                        } else {
                            // The picker counts months from 0, hence m + 1. The text must be set
                            // before updatePersonalInfo, which reads it back from the view.
                            tv_birthday.setText(new StringBuilder()
                                    .append(DateTimeUtils.pad(y))
                                    .append("-")
                                    .append(DateTimeUtils.pad(m + 1))
                                    .append("-")
                                    .append(DateTimeUtils.pad(d)));
                            tv_birthday.setTextColor( MineUpdateInfoActivity.this.getResources().getColor( R.color.global_text_hint_color ) );
                            updatePersonalInfo();
                        }
                    }
                } );
                break;
            case R.id.btn_about_us:
                //关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.btn_exit:
                //退出
                logout();
                break;
        }
    }

    /**
     * The camera entry opens the camera and the picture entry the gallery; both paths end in the
     * crop step of onActivityResult.
     */
    public void createSelectPictureDialog (){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        TextView camera = (TextView) view.findViewById (R.id.dialog_pick_camera);
        TextView picture = (TextView) view.findViewById (R.id.dialog_pick_picture);
        // A tap outside the dialog closes it with no action taken.
        dialog.setCanceledOnTouchOutside(true);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the dialog before acting, so the dialog is gone when the
                // camera or gallery screen covers this one.
                dialog.dismiss();
                // 拍照
                takePhoto();
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 选择系统图库
                CameraUtils.openPhotos(MineUpdateInfoActivity.this, REQUEST_CHOOSE_PICTURE_AND_CROP);
            }
        });
        dialog.show();
    }

    /**
     * Prepares a target file for the camera and starts it. The path is remembered in mPhotoPath
     * because onActivityResult builds the camera URI from that field alone.
     */
    private void takePhoto() {
        // 判断是否挂载了SD卡
        String savePath = "";
        String storageState = Environment.getExternalStorageState();
        // savePath stays empty unless external storage is mounted, and the check below uses that
        // empty value to stop with a toast.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // 没有挂载SD卡，无法保存文件
        if (TextUtils.isEmpty(savePath)) {
            ToastUtils.show(this, R.string.sdcard_not_exist_toast);
            return;
        }

        DateFormat format = new DateFormat();
        // The file name is built from local time in the pattern yyyy_MMdd_kkmmss plus ".jpg" (hours
        // of the whole day, so a photo twelve hours later gets a name of its own).
        String timestamp = format.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA)).toString();
        String fileName = timestamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);

        // Stored before the launch so onActivityResult can build the camera URI from it; the path
        // stays stored even when the launch fails.
        mPhotoPath = out.getAbsolutePath();

        try {
            CameraUtils.openCamera(this, REQUEST_CHOOSE_CAMERA_AND_CROP, out);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtils.show(this, R.string.camera_not_prepared);
        }
    }


    /**
     * Asks for a new nickname. The confirm button trims the input and rejects an empty value with
     * a toast; otherwise it writes the value to tv_nickname before calling updatePersonalInfo.
     */
    public void createUpdateNicknameDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mine_update_input, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        final LinearLayout ll_content = (LinearLayout) view.findViewById (R.id.ll_content);
        DialogUtils.setDialogSize(this, 0.8f, -0.5f, ll_content);
        TextView tv_title = (TextView) view.findViewById (R.id.tv_title);
        final EditText et_content = (EditText) view.findViewById (R.id.et_content);
        TextView tv_explain = (TextView) view.findViewById (R.id.tv_explain);
        tv_title.setText(R.string.mine_update_dialog_nickname);
        tv_explain.setText(R.string.mine_update_dialog_nickname_explain);
        Button btn_confirm = (Button) view.findViewById (R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed both here and in the dismiss listener, so it also goes
                // away when the dialog is closed by a tap outside.
                closeWindowSoftInput(ll_content);
                dialog.dismiss();
                String newName = et_content.getText().toString().trim();
                if(TextUtils.isEmpty(newName)) {
                    showToast(R.string.mine_update_error_hint1);
                } else {
                    tv_nickname.setText(newName);
                    updatePersonalInfo();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeWindowSoftInput(ll_content);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The chosen gender is stored only as display text; updatePersonalInfo later turns the male
     * string into "1" and any other text into "0".
     */
    public void createSelectGenderDialog (){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        TextView btn_male = (TextView) view.findViewById (R.id.dialog_pick_male);
        TextView btn_female = (TextView) view.findViewById (R.id.dialog_pick_female);
        dialog.setCanceledOnTouchOutside(true);
        btn_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tv_gender.setText(R.string.mine_update_gender_male);
                updatePersonalInfo();
            }
        });
        btn_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tv_gender.setText(R.string.mine_update_gender_female);
                updatePersonalInfo();
            }
        });
        dialog.show();
    }

    /**
     * Works like the nickname dialog, but the value must be non-empty and pass
     * RegularUtils.isMobileSimple before it replaces tv_phone and is sent.
     */
    public void createUpdatePhoneDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mine_update_input, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        final LinearLayout ll_content = (LinearLayout) view.findViewById (R.id.ll_content);
        DialogUtils.setDialogSize(this, 0.8f, -0.5f, ll_content);
        TextView tv_title = (TextView) view.findViewById (R.id.tv_title);
        final EditText et_content = (EditText) view.findViewById (R.id.et_content);
        TextView tv_explain = (TextView) view.findViewById (R.id.tv_explain);
        tv_title.setText(R.string.mine_update_dialog_phone);
        tv_explain.setText(R.string.mine_update_dialog_phone_explain);
        Button btn_confirm = (Button) view.findViewById (R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindowSoftInput(ll_content);
                dialog.dismiss();
                String newTel = et_content.getText().toString().trim();
                if(TextUtils.isEmpty(newTel) || !RegularUtils.isMobileSimple(newTel)) {
                    showToast(R.string.mine_update_error_hint2);
                } else {
                    tv_phone.setText(et_content.getText().toString().trim());
                    updatePersonalInfo();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeWindowSoftInput(ll_content);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Results other than RESULT_OK are ignored, except a crop result that carries data. For that
     * result, an out-of-memory error gets a toast and any other error is dropped silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PICTURE_AND_CROP:
                    // A gallery URI is turned into a file URI when FileUtils can resolve a local
                    // path; otherwise the original URI goes to the crop step unchanged.
                    Uri picSourceUri = data.getData();
                    String path = FileUtils.getPath(this, picSourceUri);
                    if (path != null) {
                        picSourceUri = Uri.parse("file://" + path);
                    }

                    // Both picture sources crop into the same fixed cache file, croppedAvatar,
                    // which the REQUEST_CROP case reads back; each new crop replaces the previous
                    // one.
                    Uri falseAvatarFileUri = Uri.fromFile(new File(getCacheDir(),
                            "croppedAvatar"));
                    // The crop screen is bounded by the screen width and height, and its result
                    // returns under Crop.REQUEST_CROP.
                    Crop.of(picSourceUri, falseAvatarFileUri)
                            .withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                            .start(this);
                    break;
                case REQUEST_CHOOSE_CAMERA_AND_CROP:
                    // The path is empty when the process restarted while the camera was open,
                    // since the static value is lost; the user then sees the same toast as for a
                    // missing camera.
                    if (TextUtils.isEmpty(mPhotoPath)) {
                        ToastUtils.show(this, R.string.camera_not_prepared);
                        return;
                    }
                    Uri cameraUri = Uri.parse("file://" + mPhotoPath);

                    Uri croppedFileUri = Uri.fromFile(new File(getCacheDir(),
                            "croppedAvatar"));
                    Crop.of(cameraUri, croppedFileUri)
                            .withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                            .start(this);
                    break;
                case Crop.REQUEST_CROP:
                    Uri resultUri = Uri.fromFile(new File(getCacheDir(),
                            "croppedAvatar"));
                    // The cropped file is decoded with 720 and 1280 as size bounds, saved to a new
                    // local file and uploaded. The reply comes back in onEvent under /file/image,
                    // which finishes the avatar change.
                    Bitmap bitmap = BitmapLoader.getBitmapFromFile(FileUtils.getPath(this, resultUri), 720, 1280);
                    String imgPath = BitmapLoader.saveBitmapToLocal(this, bitmap);
                    ServerApis.uploadPicture(new File(imgPath));
                    break;
                case REQUEST_SELECT_CITY:
                    String cityName = data.getStringExtra("cityName");
                    // The id is kept for the request, while only the name is shown.
                    cityId = data.getStringExtra("cityId");
                    tv_city.setText(cityName);
                    updatePersonalInfo();
                    break;
                default:
                    // Any other OK result clears avatar, so the next update sends an empty avatar
                    // path unless an upload sets it again.
                    avatar = "";
                    break;
            }
        } else if (requestCode == Crop.REQUEST_CROP && data != null) {
            Throwable error = Crop.getError(data);
            if (error != null && error instanceof OutOfMemoryError) {
                Toast.makeText(this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The server call's completion arrives in onEvent under /logout, which signs out locally and
     * moves to the sign-in screen.
     */
    private void logout(){
        ServerApis.logout(act);
    }

    private String nickname ;
    private String tel ;
    /**
     * cityId and avatar hold values the text views cannot show, the city id and the server image
     * path; the other fields are overwritten from the views on every update.
     */
    private String cityId ;
    private String birthday;
    private String city;
    private String sex;
    private String avatar = "";

    /**
     * Sends the whole profile on every edit, reading nickname, birthday, gender and phone back
     * from the text views, so a view must already show the new value when this runs. For example,
     * a tv_gender showing the male string gives sex "1"; the female string, an empty view or any
     * other text gives "0".
     */
    private void updatePersonalInfo() {
        nickname = tv_nickname.getText().toString().trim();
        birthday = tv_birthday.getText().toString().trim();
        city = tv_city.getText().toString().trim();
        sex = tv_gender.getText().toString().trim();

        tel = tv_phone.getText().toString().trim();
        if(getString(R.string.mine_update_gender_male).equals(sex)) {
            sex = "1";
        } else {
            sex = "0";
        }

        // The city is sent as cityId, not as the city name read into city above.
        PersonalInfo info = new PersonalInfo(tel, nickname, avatar, birthday, cityId, sex);
        ServerApis.updatePersonalInfo(info);
    }

    /**
     * Drives the progress view from the request lifecycle and, on completion, maps the api path to
     * an action code: /logout 0, /user/profile 1, /file/image 2, /user 3. Any other path leaves
     * the code at -1, so only the progress view is dismissed.
     */
    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.dismiss();
                String result = "";
                int actionCode = -1;
                switch (apiCommonEvent.api) {
                    case "/logout":
                        actionCode = 0;
                        break;
                    case "/user/profile":
                        actionCode = 1;
                        break;
                    case "/file/image":
                        actionCode = 2;
                        break;
                    case "/user":
                        actionCode = 3;
                        break;
                }
                switch (actionCode) {
                    case 0:
                        AppUtil.isLogin = false;
                        ToastUtils.showToast(act, R.string.logout_success);
                        Intent intent = new Intent(act, SignInActivity.class);
                        // Clearing the task means back cannot return to this screen or any other
                        // activity of the old task after logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        ToastUtils.showToast(act, R.string.mine_update_tips_update_success);
                        // Tells other screens through UINotifyEvent that the profile changed.
                        new UINotifyEvent("event_update_info").postEvent();
                        break;
                    case 2:
                        result = apiCommonEvent.getStringExtra("result", "");
                        Gson gson = new Gson();
                        // The upload reply's image path becomes the new avatar. The
                        // updatePersonalInfo call that follows is what stores it in the profile,
                        // so the upload alone does not change it.
                        UploadPicturePojo picturePojo = gson.fromJson(result, UploadPicturePojo.class);
                        avatar = picturePojo.getImage();
                        simple_photo.setImageURI(ServerApis.getAbsoluteImageUri(avatar));
                        updatePersonalInfo();
                        break;
                    case 3:
                        result = apiCommonEvent.getStringExtra("result", "");
                        // Reply to the getMineInfo fetch that initResource starts when no profile
                        // came with the intent.
                        setUserInfo(result);
                        break;
                }
                break;
            case "loadingError":
                progressView.dismiss();
                break;
        }
    }

    /**
     * Fills the screen from a JSON profile the same way initResource does from the intent extra,
     * keeping avatar and cityId for later updates; a null parse result leaves everything
     * unchanged.
     */
    private void setUserInfo(String result){
        Gson gson = new Gson();
        userinfo = gson.fromJson(result, UserInfoPojo.class);
        if(userinfo != null) {
            avatar = userinfo.getUser().getAvatar();
            simple_photo.setImageURI(Uri.parse(ServerApis.server("http://203.0.113.19") +userinfo.getUser().getAvatar()));
            tv_nickname.setText(userinfo.getUser().getNickname());
            tv_gender.setText(userinfo.getUser().getSexName());
            tv_city.setText(AppUtil.getInstance().findCityNameById(userinfo.getUser().getCity()));
            tv_birthday.setText(userinfo.getUser().getBirthday());
            tv_phone.setText(userinfo.getUser().getMobile());
            cityId = userinfo.getUser().getCity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed, through the binder's
        // unbind.
        ButterKnife.unbind(this);
    }
}
