/*
 * Shows a meal package preview in one of two modes, chosen by the TAG_FROM extra. Create mode
 * renders locally chosen sample pictures and meal data passed in the intent, then publishes the
 * meal. Detail mode loads an existing meal by id and offers sharing, joining and, for its owner,
 * deletion. Server calls go through ServerApis, and their outcomes arrive as APICommonEvent
 * instances in onEvent, which routes each API path to a handler. Publishing is a chain: confirm
 * uploads each sample picture, each upload result is collected, and once all have returned the
 * meal is created and the screen finishes.
 */
package com.obbelia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MealDetailPojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.image.ImageUtils;
import com.obbelia.app.widget.DownloadAppPop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreviewSetDetailActivity extends BaseActivity {
    private static final int DOWNLOAD_POP = 32;
    /**
     * These are the extra keys and values callers use to start this screen. TAG_FROM must hold
     * FROM_CREATE or FROM_DETAIL; any other value, or no value, leaves the screen showing only its
     * bare layout.
     */
    public static final String TAG_FROM = "tag_from";
    public static final String FROM_CREATE = "from_create";
    public static final String TAG_BG_IMAGEPATH = "tag_bg_imagepath";
    public static final String TAG_SAMPLE_IMAGEPATH = "tag_sample_imagepath";
    public static final String TAG_MEAL_BEAN = "tag_meal_bean";
    public static final String TAG_DELETE = "tag_delete";
    public static final String TAG_SERVICE_CITY = "tag_service_city";
    public static final String FROM_DETAIL = "from_detail";
    public static final String TAG_MEAL_ID = "tag_meal_id";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.toolbar_right_image)
    ImageView toolbar_right_image;
    @Bind(R.id.toolbar_delete_image)
    ImageView toolbar_delete_image;
    @Bind(R.id.bg_image)
    SimpleDraweeView bg_image;
    @Bind(R.id.ll_upload_pics)
    LinearLayout ll_upload_pics;
    @Bind(R.id.btn_confirm)
    Button btn_confirm;
    @Bind(R.id.tv_meal_title)
    TextView tv_meal_title;
    @Bind(R.id.ll_tags)
    LinearLayout ll_tags;
    @Bind(R.id.set_price)
    TextView set_price;
    @Bind(R.id.tv_city)
    TextView tv_city;
    @Bind(R.id.tv_style)
    TextView tv_style;
    @Bind(R.id.tv_note)
    TextView tv_note;
    @Bind(R.id.tv_location)
    TextView tv_location;
    @Bind(R.id.tv_join_in)
    TextView tv_join_in;

    /**
     * Holds the mode string read once in initResource, and most later steps branch on it. It is
     * null if the extra was absent, and then no mode branch in this class matches.
     */
    private String from;
    private String bgImagePath;
    /**
     * Holds local file paths in create mode. They are decoded from storage for display, and each
     * file is uploaded separately on confirm.
     */
    private ArrayList<String> sampleImagePath;
    /**
     * Collects the server paths returned by the picture uploads, in the order their completion
     * events arrive. It is recreated on each confirm, so a new attempt counts from zero.
     */
    private ArrayList<String> uploadImagePath;
    private LayoutInflater inflater;
    Intent fromIntent;
    /**
     * Starts as an empty bean and is replaced by the TAG_MEAL_BEAN extra in create mode. It is the
     * payload that createNewMeal sends.
     */
    MealDetailPojo.MealBean mealBean = new MealDetailPojo.MealBean();
    private MyHandler myHandler = new MyHandler(this);
    private DownloadAppPop downloadAppPop;
    private String shareUrl;
    private String teseShuoming;
    /**
     * Comes from TAG_DELETE. The delete icon appears only when this is true and the logged-in user
     * owns the meal.
     */
    private boolean canDelete = false;
    /**
     * Holds the loaded meal's owner data, used for the share title, the share picture and the
     * joined count. It stays null until initMealInfo runs.
     */
    MealDetailPojo.MealBean.PhoBean phoBean;
    private String mealId;
    /**
     * price and minNUm are copied from the meal in initMealInfo and forwarded as extras to the
     * invite screen.
     */
    private String price;
    String minNUm;
    /**
     * Read once in onCreate, this profile supplies the contact name and mobile for the invite
     * screen. Empty strings are sent when it is null.
     */
    private UserProfilePojo userProfilePojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_set);
        // Views must be bound before initResource, which writes to them at once.
        ButterKnife.bind(this);
        userProfilePojo = AppUtil.getInstance().getCurrentUserProfile();
        initResource();
    }

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep a
     * destroyed activity alive. If the activity has been collected, the message is ignored.
     * Otherwise any message shows the download popup anchored to the preview root view, with a
     * click listener that does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PreviewSetDetailActivity> controller;

        public MyHandler(PreviewSetDetailActivity controller) {
            this.controller = new WeakReference<PreviewSetDetailActivity>(controller);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            PreviewSetDetailActivity self = controller.get();
            if (null == self)
                return;
            self.downloadAppPop.show(self.findViewById(R.id.preview_rootview), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    /**
     * This is the second confirmation step after the custom dialog, and only its positive button
     * sends the delete request. The result is handled in onEvent under the /pho/mealDel path.
     */
    private void deleteMeal() {
        new AlertDialog.Builder(this).setTitle("删除").setMessage("确定删除该套餐吗？")
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ServerApis.deleteMeal(mealId);
                    }
                }).setNegativeButton(R.string.dialog_btn_cancel, null).create().show();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        inflater = LayoutInflater.from(act);
        downloadAppPop = new DownloadAppPop(this);
        fromIntent = getIntent();
        // Create mode fills the screen from the intent right away. Detail mode only requests the
        // meal here and fills the screen later, when the /mealDetail event arrives.
        if (fromIntent.hasExtra(TAG_FROM)) {
            from = fromIntent.getStringExtra(TAG_FROM);
            if (FROM_CREATE.equals(from)) {
                toolbar_title.setText(R.string.activity_title_set_preview);
                // Both modes set a fixed price text on the button here. initMealInfo later
                // replaces it with the meal's own price whenever it receives a non-null bean.
                btn_confirm.setText(getString(R.string.set_preview_btn_confirm, "50"));
                if (fromIntent.hasExtra(TAG_BG_IMAGEPATH)) {
                    bgImagePath = fromIntent.getStringExtra(TAG_BG_IMAGEPATH);
                }
                if (fromIntent.hasExtra(TAG_SAMPLE_IMAGEPATH)) {
                    sampleImagePath = fromIntent.getStringArrayListExtra(TAG_SAMPLE_IMAGEPATH);
                }
                if (fromIntent.hasExtra(TAG_MEAL_BEAN)) {
                    // If this extra holds null, the bean becomes null and initImagesAndData skips
                    // the meal fields.
                    mealBean = (MealDetailPojo.MealBean) fromIntent.getSerializableExtra(TAG_MEAL_BEAN);
                }
                if (fromIntent.hasExtra(TAG_SERVICE_CITY)) {
                    // In create mode the location comes from this extra. In detail mode it comes
                    // from the loaded meal's city name instead.
                    tv_location.setText(fromIntent.getStringExtra(TAG_SERVICE_CITY));
                }
                initImagesAndData();
            } else if (FROM_DETAIL.equals(from)) {
                toolbar_right_image.setVisibility(View.VISIBLE);
                toolbar_title.setText(R.string.activity_title_set_preview);
                btn_confirm.setText(getString(R.string.set_preview_btn_confirm1, "50"));
                if (fromIntent.hasExtra(TAG_MEAL_ID)) {
                    mealId = fromIntent.getStringExtra(TAG_MEAL_ID);
                    // Without a meal id no request is sent, and the screen keeps only the toolbar
                    // and button text set above.
                    ServerApis.getMealDetail(mealId);
                }
                if (fromIntent.hasExtra(TAG_DELETE)) {
                    canDelete = fromIntent.getBooleanExtra(TAG_DELETE, false);
                }
            }
        }
    }

    /**
     * Renders create mode. The background path is resolved to a server image URI, while each
     * sample path is decoded as a bitmap from local storage into a freshly inflated item appended
     * to ll_upload_pics.
     */
    private void initImagesAndData() {
        if (!TextUtils.isEmpty(bgImagePath)) {
            bg_image.setImageURI(ServerApis.getAbsoluteImageUri(bgImagePath));
        }
        if (sampleImagePath != null && sampleImagePath.size() > 0) {
            for (int i = 0; i < sampleImagePath.size(); i++) {
                String imagePath = sampleImagePath.get(i);
                View rootView = inflater.inflate(R.layout.layout_set_image_item, null);
                ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_upload_item);
                imageView.setImageBitmap(ImageUtils.getBitmapFromSDCard(imagePath));
                ll_upload_pics.addView(rootView);
            }
        }
        if (FROM_CREATE.equals(from) && mealBean != null) {
            initMealInfo(mealBean);
        }
    }

    /**
     * Both modes share this method: create mode calls it directly, and detail mode calls it from
     * processMealDetailResult. It records the share URL, price and minimum count for later clicks,
     * then fills the text fields. Its branches on from decide the button text, which views are
     * visible and the extra fields shown only in detail mode.
     */
    private void initMealInfo(MealDetailPojo.MealBean listBean) {
        if (listBean != null) {
            shareUrl = listBean.getShareUrl();
            price = listBean.getPrice();
            minNUm = listBean.getMin_buy_num();
            set_price.setText(getString(R.string.set_preview_price, listBean.getPrice()));
            tv_meal_title.setText(listBean.getTitle());

            if (FROM_CREATE.equals(from)) {
                btn_confirm.setText(getString(R.string.set_preview_btn_confirm, listBean.getPrice()));
                // The joined count is shown only in detail mode.
                tv_join_in.setVisibility(View.GONE);
            } else {
                btn_confirm.setText(getString(R.string.set_preview_btn_confirm1, listBean.getPrice()));
                if (AppUtil.getInstance().getCurrentUserProfile() != null) {
                    String currentUserId = AppUtil.getInstance().getCurrentUserProfile().getId();
                    String phoId = listBean.getPho_id();
                    // When the logged-in user's id matches the meal's pho_id, confirm is hidden,
                    // and the delete icon appears only if canDelete is also true. With no
                    // logged-in profile, the button keeps its layout visibility.
                    if (currentUserId.equals(phoId)) {
                        btn_confirm.setVisibility(View.GONE);
                        if (canDelete) {
                            toolbar_delete_image.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_confirm.setVisibility(View.VISIBLE);
                    }
                }
            }
            String tags = listBean.getTag();
            if (!TextUtils.isEmpty(tags)) {
                // Tags arrive as one comma-separated string; for example, "outdoor,night" yields
                // two inflated tag items. The container is cleared first so that a second call
                // does not duplicate them.
                String[] tagsStr = tags.split(",");
                ll_tags.removeAllViews();
                for (String s : tagsStr) {
                    View rootView = inflater.inflate(R.layout.layout_item_set_option, null);
                    TextView tv_item_desc = (TextView) rootView.findViewById(R.id.tv_item_desc);
                    tv_item_desc.setText(s);
                    ll_tags.addView(rootView);
                }
            }
            tv_city.setText(getString(R.string.set_preview_fuwu_city, listBean.getCityName()));
            tv_style.setText(getString(R.string.set_preview_paishe_type, listBean.getTypeName()));
            phoBean = listBean.getPho();
            if (FROM_DETAIL.equals(from)) {
                // Detail mode loads the background and every meal picture by server URI, whereas
                // create mode reads local files.
                bg_image.setImageURI(ServerApis.getAbsoluteImageUri(listBean.getMeal_bg()));
                if (!TextUtils.isEmpty(listBean.getCityName())) {
                    tv_location.setText(listBean.getCityName());
                } else {
                    // This fixed text is the fallback when the meal has no city name.
                    tv_location.setText("无");
                }
                tv_join_in.setText(getString(R.string.format_join_number, String.valueOf(phoBean.getInviteeNum())));
                List<String> images = listBean.getImages();
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        String imagePath = images.get(i);
                        View rootView = inflater.inflate(R.layout.layout_set_image_item, null);
                        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_upload_item);
                        imageView.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                        ll_upload_pics.addView(rootView);
                    }
                }
            }
            teseShuoming = listBean.getNote();
            tv_note.setText(teseShuoming);
        }
    }

    /**
     * This single handler serves the three views wired in PreviewSetDetailActivity$$ViewBinder and
     * dispatches on the view id.
     */
    @OnClick({ R.id.toolbar_right_image, R.id.toolbar_delete_image, R.id.btn_confirm })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (FROM_CREATE.equals(from)) {
                    // Each sample file is uploaded separately. The meal itself is created only
                    // once processUploadResult has counted as many results as there are sample
                    // paths.
                    if (checkNull()) {
                        uploadImagePath = new ArrayList<>();
                        for (String path : sampleImagePath) {
                            ServerApis.uploadPicture(new File(path));
                        }
                    }

                } else if (FROM_DETAIL.equals(from)) {
                    // Logged-in users go to the invite screen with this meal's id, minimum count
                    // and price. Others see a toast and are sent to sign in, started for a result
                    // with request code 16.
                    if (AppUtil.isLogin) {
                        Intent inviteIntent = new Intent(act, SubmitInviteActivity.class);
                        inviteIntent.putExtra("meal_id", mealId);
                        inviteIntent.putExtra("min_num", minNUm);
                        inviteIntent.putExtra("price", price);
                        if (userProfilePojo != null) {
                            inviteIntent.putExtra("contactName", userProfilePojo.getNickname());
                            inviteIntent.putExtra("contactMobile", userProfilePojo.getMobile());
                        } else {
                            inviteIntent.putExtra("contactName", "");
                            inviteIntent.putExtra("contactMobile", "");
                        }
                        startActivity(inviteIntent);
                    } else {
                        showToast(R.string.please_login_first);
                        Intent intent = new Intent(PreviewSetDetailActivity.this, SignInActivity.class);
                        intent.putExtra("login_first", "");
                        startActivityForResult(intent, 16);
                    }

                }
                break;
            case R.id.toolbar_right_image:
                String targetUrl;
                // Without a meal share URL a fixed site address is shared. Otherwise the share URL
                // is appended to the value ServerApis.server returns.
                if (TextUtils.isEmpty(shareUrl)) {
                    targetUrl = "http://www.photoshoot.example/";
                } else {
                    targetUrl = ServerApis.server("http://203.0.113.19") + shareUrl;
                }
                // The title is the owner's nickname, the text is the displayed meal title and the
                // image is the owner's avatar. Before the meal has loaded, the title and text fall
                // back to empty and the image is left out.
                ShareAction shareAction = new ShareAction(act)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA).withTitle(phoBean == null ? "" : phoBean.getNickname())
                        .setCallback(AppUtil.getInstance().umShareListener).withTargetUrl(targetUrl);
                if (!TextUtils.isEmpty(tv_meal_title.getText())) {
                    shareAction.withText(tv_meal_title.getText().toString());
                } else {
                    shareAction.withText("");
                }
                if (phoBean != null) {
                    shareAction.withMedia(new UMImage(this, ServerApis.server("http://203.0.113.19") + phoBean.getAvatar()));
                }
                shareAction.open();
                break;
            case R.id.toolbar_delete_image:
                // Deletion needs two confirmations: this custom dialog first, then the dialog
                // built in deleteMeal.
                showCancelTaskDialog();
                break;
        }
    }

    private void showCancelTaskDialog() {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
                PreviewSetDetailActivity.this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_has_two_button, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        title.setText(R.string.delete_meal_title);
        content.setText(R.string.delete_meal_content);
        ok.setText(R.string.delete_meal_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteMeal();
            }
        });
        cancel.setText(R.string.dialog_title_cancel_task_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before its content view and window layout are set. An AlertDialog
        // installs its own content when first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a one-button information dialog the same way as showCancelTaskDialog, taking both
     * texts from string resources.
     */
    private void showFuwuLiuchengDialog() {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
                PreviewSetDetailActivity.this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_only_one_bottom_button, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button ok = (Button) view.findViewById(R.id.ok);
        title.setText(R.string.look_detail);
        content.setText(R.string.fuwu_liucheng_hint);
        ok.setText(R.string.dialog_btn_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the same one-button dialog, using the note text captured by initMealInfo as its
     * content. That content is null until a meal has been shown.
     */
    private void showTeseShuomingDialog() {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
                PreviewSetDetailActivity.this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_only_one_bottom_button, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button ok = (Button) view.findViewById(R.id.ok);
        title.setText(R.string.tese_shuoming);
        content.setText(teseShuoming);
        ok.setText(R.string.dialog_btn_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false and shows a toast for the first missing input only. The background path is
     * checked before the sample list, so when both are missing only the background hint appears.
     */
    private boolean checkNull() {
        boolean flag = true;
        if (TextUtils.isEmpty(bgImagePath)) {
            flag = false;
            showToast(R.string.create_set_error_hint1);
        } else if (sampleImagePath == null || sampleImagePath.size() == 0) {
            flag = false;
            showToast(R.string.create_set_error_hint2);
        }
        return flag;
    }

    /**
     * Sends the meal bean with the background path as received and the uploaded server paths. It
     * is called when the upload count for a confirm reaches the number of sample paths.
     */
    private void createNewMeal() {
        ServerApis.createNewMeal(mealBean, bgImagePath, uploadImagePath);
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Events for other API paths match none of the inner cases, so only the four listed paths
        // act on this screen, apart from the progress dismissal below.
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/file/image":
                    case "/pho/mealAdd":
                    case "/mealDetail":
                    case "/pho/mealDel":
                        progressView.showProgress();
                        break;
                }
                break;
            case "loadingComplete":
                // Progress is dismissed for every completed request, before the path is checked.
                progressView.dismiss();
                switch (apiCommonEvent.api) {
                    case "/file/image":
                        processUploadResult(apiCommonEvent);
                        break;
                    case "/pho/mealAdd":
                        showToast(R.string.set_preview_send_success_tip);
                        String result = apiCommonEvent.getStringExtra("result", "");
                        finish();
                        break;
                    case "/mealDetail":
                        processMealDetailResult(apiCommonEvent);
                        break;
                    case "/pho/mealDel":
                        showToast(R.string.toast_delete_success);
                        // The caller receives RESULT_OK with the deleted meal's id under the
                        // tag_meal_id key.
                        setResult(RESULT_OK, new Intent().putExtra("tag_meal_id", mealId));
                        finish();
                        break;
                }
                break;
            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/file/image":
                    case "/pho/mealAdd":
                    case "/mealDetail":
                    case "/pho/mealDel":
                        // The server's info text is shown when present, otherwise a generic retry
                        // message. A failed upload adds no path, so the count in
                        // processUploadResult never completes and no meal is created for that
                        // confirm.
                        String error = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(error)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(error);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Parses one upload response and appends its image path. For example, with three sample paths
     * the third completed upload brings the size to 3 and triggers createNewMeal. Paths are
     * appended in arrival order, not in sample order.
     */
    private void processUploadResult(APICommonEvent apiCommonEvent) {
        String result = apiCommonEvent.getStringExtra("result", "");
        Gson gson = new Gson();
        UploadPicturePojo picturePojo = gson.fromJson(result, UploadPicturePojo.class);
        String imagePath = picturePojo.getImage();
        uploadImagePath.add(imagePath);
        if (uploadImagePath.size() == sampleImagePath.size()) {
            createNewMeal();
        }
    }

    /**
     * An empty result leaves the screen as initResource set it up.
     */
    private void processMealDetailResult(APICommonEvent apiCommonEvent) {
        String mealDetailResult = apiCommonEvent.getStringExtra("result", "");
        if (!TextUtils.isEmpty(mealDetailResult)) {
            MealDetailPojo mealDetailPojo = MealDetailPojo.parseResponseToPojo(mealDetailResult);
            initMealInfo(mealDetailPojo.getMeal());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }
}
