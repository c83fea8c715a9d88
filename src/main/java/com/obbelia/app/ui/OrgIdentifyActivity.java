/*
 * Lets an organisation fill in a verification form, attach two photos and submit it, and shows an
 * earlier submission when one exists. Launched with verifyStatus "0", it requests the stored
 * details, and the reply arrives through onEvent, which calls setPageInfo to refill the form and
 * set the submit button's state. A photo tap records the slot in currentImg and offers camera or
 * gallery. onActivityResult then crops the picture, scales it and uploads it, and
 * processUploadResult stores the returned server path in the slot currentImg names. Submitting
 * reads the fields, checkNull validates them, and the model is posted; success or failure comes
 * back as an event.
 */
package com.obbelia.app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.obbelia.app.model.IdentifyPojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.model.postmodel.OrgIdentifyModel;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Network calls made through ServerApis return nothing directly. Their progress and results arrive
 * later in onEvent, keyed by the event type and the API path.
 */
public class OrgIdentifyActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.et_org_name)
    EditText et_org_name;
    @Bind(R.id.et_org_location)
    EditText et_org_location;
    @Bind(R.id.et_principal_name)
    EditText et_principal_name;
    @Bind(R.id.et_principal_idcard)
    EditText et_principal_idcard;
    @Bind(R.id.et_alipay_number)
    EditText et_alipay_number;
    @Bind(R.id.et_works_link)
    EditText et_works_link;
    @Bind(R.id.rl_your_city)
    RelativeLayout rl_your_city;
    @Bind(R.id.et_your_city)
    TextView et_your_city;
    @Bind(R.id.simple_photo1)
    SimpleDraweeView simple_photo1;
    @Bind(R.id.simple_photo2)
    SimpleDraweeView simple_photo2;
    @Bind(R.id.tv_see_example)
    TextView tv_see_example;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.tv_protocol)
    TextView tv_protocol;
    @Bind(R.id.btn_submit)
    Button btn_submit;
    /**
     * Refreshed from the trimmed text of the form each time commitIdentify runs, just before
     * validation; cityName is also written by the city picker result.
     */
    String orgName, orgaddress, realname, idno, alipay, worklink, cityName;
    /**
     * Set only by the city picker result or by setPageInfo, never from typed text. checkNull
     * rejects the form while it is empty, even when a city name is shown.
     */
    String cityId;
    private String verifyStatus;//从页面传过来的机构认证状态


    /**
     * These request codes are the keys onActivityResult switches on, together with
     * Crop.REQUEST_CROP.
     */
    private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 44066;
    private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 44067;
    private static final int REQUEST_SELECT_CITY = 44068;
    /**
     * Holds -1 until a photo slot is tapped. processUploadResult has no default case, so an upload
     * result that arrives while it holds -1 changes neither image.
     */
    private int currentImg = -1;
    private static final int photo1 = 1;
    private static final int photo2 = 2;
    /**
     * Path of the file the camera is asked to write, read back when the capture returns. Being
     * static, it keeps its value across a recreation of this activity within the same process;
     * currentImg relies on the saved-state bundle instead.
     */
    private static String mPhotoPath;
    /**
     * Server-side image paths returned by the upload or by a previous submission, not local files.
     * checkNull requires both before anything is posted.
     */
    private String imagePath1, imagePath2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_identify);
        ButterKnife.bind(this);
        // Restores the slot chosen before a recreation, so an upload that finishes afterwards
        // still lands in the tapped slot.
        if (savedInstanceState != null) {
            currentImg = savedInstanceState.getInt("currentImg", -1);
        }
        setSupportActionBar(toolbar);

        //设置页面标题
        toolbar_title.setText(R.string.activity_title_org_identify);

        //获取验证状态信息，初始化页面
        if (getIntent().hasExtra("verifyStatus")) {
            verifyStatus = getIntent().getStringExtra("verifyStatus");
            // Only "0" starts a request, and its reply comes back as the "/pho/verPhoOrgDetail"
            // event. Every other value leaves the form empty with the button in its layout state.
            if (!TextUtils.isEmpty(verifyStatus)) {
                switch (verifyStatus) {
                    //拉取已提交的认证信息
                    case "0":
                        ServerApis.getOrgVertifyDetail();
                        break;
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                }
            }
        }
    }

    @OnClick({R.id.rl_your_city, R.id.simple_photo1, R.id.simple_photo2, R.id.tv_see_example, R.id.btn_submit, R.id.tv_protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_your_city:
                Intent intent = new Intent(this, CitySelectActivity.class);
                // The picker's reply comes back under REQUEST_SELECT_CITY with cityName and cityId
                // extras.
                intent.putExtra("tag_contant_all", false);
                startActivityForResult(intent, REQUEST_SELECT_CITY);
                break;
            case R.id.simple_photo1:
                // The slot must be recorded before the picture flow starts, because the upload
                // result arriving later only knows the slot through this field.
                currentImg = photo1;
                createSelectPictureDialog();
                break;
            case R.id.simple_photo2:
                currentImg = photo2;
                createSelectPictureDialog();
                break;
            case R.id.tv_see_example:
                showExampleDialog();
                break;
            case R.id.tv_protocol:
                Intent webIntent = new Intent(act, UserProtocolActivity.class);
                startActivity(webIntent);
                break;
            //提交审核
            case R.id.btn_submit:
                commitIdentify();

                break;
        }
    }

    /**
     * Builds a two-choice dialog: the camera entry calls takePhoto, and the gallery entry opens
     * the photo picker with REQUEST_CHOOSE_PICTURE_AND_CROP. Each option dismisses the dialog
     * before leaving the screen.
     */
    public void createSelectPictureDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
        final Dialog dialog = DialogUtils.createDialog(this, view);
        TextView camera = (TextView) view.findViewById(R.id.dialog_pick_camera);
        camera.setText(R.string.org_identify_open_camera);
        TextView picture = (TextView) view.findViewById(R.id.dialog_pick_picture);

        dialog.setCanceledOnTouchOutside(true);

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
                CameraUtils.openPhotos(act, REQUEST_CHOOSE_PICTURE_AND_CROP);
            }
        });

        dialog.show();
    }

    /**
     * Needs mounted external storage. It creates the capture directory if missing and names the
     * file with a timestamp to the second, so two captures within the same second get the same
     * name.
     */
    private void takePhoto() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final String dir = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
            File destDir = new File(dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            DateFormat df = new DateFormat();
            final String fileName = df.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            final File file = new File(dir, fileName);
            // Stored before the camera is launched, so onActivityResult can find the capture. If
            // launching fails, the path stays set.
            mPhotoPath = file.getAbsolutePath();
            try {
                CameraUtils.openCamera(act, REQUEST_CHOOSE_CAMERA_AND_CROP, file);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                ToastUtils.show(this, R.string.camera_not_prepared);
            }
        } else {
            ToastUtils.show(this, R.string.sdcard_not_exist_toast);
        }
    }

    /**
     * 认证示例 dialog
     */
    private void showExampleDialog() {
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_org_identify_example, null);
        final Dialog dialog = DialogUtils.createDialog(act, view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Snapshots every field, then posts only if validation passes. Nothing is returned here: the
     * outcome arrives as the "/pho/verPhoOrg" event.
     */
    private void commitIdentify() {
        orgName = et_org_name.getText().toString().trim();
        orgaddress = et_org_location.getText().toString().trim();
        realname = et_principal_name.getText().toString().trim();
        idno = et_principal_idcard.getText().toString().trim();
        alipay = et_alipay_number.getText().toString().trim();
        worklink = et_works_link.getText().toString().trim();
        cityName = et_your_city.getText().toString().trim();

        if (checkNull()) {
            OrgIdentifyModel identifyModel = new OrgIdentifyModel(orgName, orgaddress, realname,
                    idno, alipay, worklink, cityId, imagePath1, imagePath2);
            ServerApis.pho_org_identify(act, identifyModel);
        }
    }

    /**
     * Checks the rules in form order and stops at the first failure, so at most one toast is shown
     * per tap. Optional fields are skipped only when empty.
     */
    private boolean checkNull() {
        boolean flag = true;
        if (isNull(orgName)) {
            flag = false;
            showToast(R.string.org_error_tip1);
        } else if (isNull(orgaddress)) {
            flag = false;
            showToast(R.string.org_error_tip2);
        } else if (isNull(realname)) {
            flag = false;
            showToast(R.string.org_error_tip3);
        } else if (isNull(idno)) {
            flag = false;
            showToast(R.string.org_error_tip4);
        } else if (idno.length() > 15 && !RegularUtils.isIDCard18(idno)) {
            flag = false;
            showToast(R.string.submit_error_tip_correct);
        } else if (idno.length() <= 15 && !RegularUtils.isIDCard15(idno)) {
            flag = false;
            showToast(R.string.submit_error_tip_correct);
        } else if (isNull(alipay)) {
            flag = false;
            showToast(R.string.org_error_tip5);
        } else if (!TextUtils.isEmpty(worklink)
                && !RegularUtils.isUrl(worklink)) {
            flag = false;
            showToast(R.string.submit_error_tip9);
        } else if (isNull(cityName) || isNull(cityId)) {
            flag = false;
            showToast(R.string.org_error_tip7);
        } else if (isNull(imagePath1)) {
            flag = false;
            showToast(R.string.org_error_tip8);
        } else if (isNull(imagePath2)) {
            flag = false;
            showToast(R.string.org_error_tip9);
        } else if (checkbox.isChecked() == false) {
            flag = false;
            showToast(R.string.org_error_tip10);

        }

        return flag;
    }

    /**
     * True for null or empty. Because the inputs were trimmed, whitespace-only text also counts as
     * empty.
     */
    private boolean isNull(String str) {
        return TextUtils.isEmpty(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, except that a failed crop can still report an error
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PICTURE_AND_CROP:
                    Uri source = data.getData();
                    // Uses a plain file URI when the gallery URI resolves to a path, and otherwise
                    // crops from the URI as given.
                    String path = FileUtils.getPath(this, source);
                    if (path != null) {
                        source = Uri.parse("file://" + path);
                    }
                    // Both photo slots crop into this one cache file, so only the slot in
                    // currentImg tells the two results apart.
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));

                    Crop.of(source, destination)
                            .withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                            .start(this);

                    break;
                case REQUEST_CHOOSE_CAMERA_AND_CROP:
                    // An empty path means no capture was set up in this process, so the crop is
                    // skipped.
                    if (TextUtils.isEmpty(mPhotoPath)) {
                        ToastUtils.show(this, R.string.camera_not_prepared);
                    } else {
                        Uri source1 = Uri.parse("file://" + mPhotoPath);
                        Uri destination1 = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                        Crop.of(source1, destination1)
                                .withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                                .start(this);
                    }
                    break;
                // Reads the fixed crop file, decodes it with 720 and 1280 passed as bounds, saves
                // the bitmap as a new local file and uploads that file. The server path returns
                // later in the "/file/image" event.
                case Crop.REQUEST_CROP:


                    Uri croppedAvatarUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    String croppedAvatarPath = FileUtils.getPath(this, croppedAvatarUri);
                    Bitmap bitmap = BitmapLoader.getBitmapFromFile(croppedAvatarPath, 720, 1280);

                    String path_small = BitmapLoader.saveBitmapToLocal(this, bitmap);
                    ServerApis.uploadPicture(new File(path_small));
                    break;
                // Both extras are stored, because checkNull needs the id as well as the displayed
                // name.
                case REQUEST_SELECT_CITY:
                    cityName = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("cityId");
                    et_your_city.setText(cityName);
                    break;
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (data != null) {
                Throwable throwable = Crop.getError(data);
                if (throwable instanceof OutOfMemoryError) {
                    Toast.makeText(this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.dismiss();
                switch (apiCommonEvent.api) {
                    //上传图片
                    case "/file/image":
                        processUploadResult(apiCommonEvent);
                        break;
                    //机构认证
                    case "/pho/verPhoOrg":
                        ToastUtils.showToast(act, R.string.submit_toast);
                        // Tells listeners elsewhere that a submission succeeded before this screen
                        // closes.
                        new UINotifyEvent("identifyEvent").postEvent();
                        finish();

                        break;
                    //机构详情
                    case "/pho/verPhoOrgDetail":
                        String result = apiCommonEvent.getStringExtra("result", "");
                        if (!TextUtils.isEmpty(result)) {

                            Gson gson = new Gson();
                            // Parsed only when the result is non-empty, so an empty reply leaves
                            // the form as it was.
                            IdentifyPojo identifyPojo = gson.fromJson(result, IdentifyPojo.class);
                            setPageInfo(identifyPojo);
                        }

                        break;
                }
                break;
            case "loadingError":

                switch (apiCommonEvent.api) {
                    //机构认证
                    case "/pho/verPhoOrg":
                        // A failed submission also notifies listeners, with the server's message,
                        // and closes the screen after a toast. The server's text is preferred and
                        // the generic retry message is the fallback.
                        new UINotifyEvent("identifyEvent_fail").setMessage(apiCommonEvent.getStringExtra("info", "")).postEvent();
                        String errTip = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(errTip)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(errTip);
                        }
                        finish();
                        break;
                    case "/file/image":
                    case "/pho/verPhoOrgDetail":
                        // Upload and detail failures keep the screen open, so the user can retry.
                        progressView.dismiss();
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
     * Refills the form from a stored submission and keeps its server image paths, so resubmitting
     * passes the image checks without a new upload. The status string sets the button: "0", "1"
     * and "3" disable it, and only "2" enables it. Any other value leaves it as it was.
     */
    private void setPageInfo(IdentifyPojo info) {
        et_org_name.setText(info.getOrgname());
        et_org_location.setText(info.getOrg_address());
        et_principal_name.setText(info.getRealname());
        et_principal_idcard.setText(info.getIdno());
        et_alipay_number.setText(info.getAlipay());
        et_works_link.setText(info.getWorklink());
        // The shown name is looked up from the stored id, and cityId is kept for validation.
        et_your_city.setText(AppUtil.getInstance().findCityNameById(info.getCity()));
        cityId = info.getCity();
        String image1 = info.getImage1();
        String image2 = info.getImage2();
        imagePath1 = image1;
        imagePath2 = image2;

        simple_photo1.setImageURI(ServerApis.getAbsoluteImageUri(image1));
        simple_photo2.setImageURI(ServerApis.getAbsoluteImageUri(image2));

        if (info.getStatus().equals("0")) {
            btn_submit.setEnabled(false);
            btn_submit.setBackgroundResource(R.drawable.global_button_white);
            btn_submit.setText(R.string.pho_identify_ready);

        } else if (info.getStatus().equals("1")) {
            btn_submit.setEnabled(false);
            btn_submit.setText(R.string.pho_identify_success);

        } else if (info.getStatus().equals("2")) {
            btn_submit.setEnabled(true);
            btn_submit.setText(R.string.pho_identify_failed);
        } else if (info.getStatus().equals("3")) {
            btn_submit.setEnabled(false);
            btn_submit.setBackgroundResource(R.drawable.global_button_white);
            btn_submit.setText(R.string.pho_identify_cancel);
        }


    }

    /**
     * The reply holds a server-relative path. It is stored for submission and turned into an
     * absolute URI for display in the slot named by currentImg.
     */
    private void processUploadResult(APICommonEvent apiCommonEvent) {
        String result = apiCommonEvent.getStringExtra("result", "");
        Gson gson = new Gson();
        UploadPicturePojo picturePojo = gson.fromJson(result, UploadPicturePojo.class);
        String imagePath = picturePojo.getImage();

        switch (currentImg) {
            case photo1:
                imagePath1 = imagePath;
                simple_photo1.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                break;
            case photo2:
                imagePath2 = imagePath;
                simple_photo2.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                break;
        }
    }

    /**
     * The slot tapped last outlives a recreation while the camera or gallery app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentImg", currentImg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground, passing tv_protocol as
        // the view.
        closeWindowSoftInput(tv_protocol);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields after the base teardown.
        ButterKnife.unbind(this);
    }
}
