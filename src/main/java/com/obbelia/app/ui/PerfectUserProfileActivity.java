/*
 * Lets a user finish their profile: pick an avatar from the camera or gallery, crop it, enter a
 * nickname and birthday, then submit. Cropping always writes one cache file, which is decoded,
 * saved locally and its path kept in thumbnailPath. On submit, a saved avatar is first uploaded
 * through ServerApis, and the reply arrives later in onEvent, which continues in
 * perfectUserProfileAfterAvatar; without an avatar the form is sent at once. Third-party sign-ins
 * skip the profile request and hand the fields to FirstSignInVerificationActivity instead.
 */
package com.obbelia.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DateTimeUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class PerfectUserProfileActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.iv_photo)
    SimpleDraweeView iv_photo;
    @Bind(R.id.et_nickName)
    EditText et_nickName;
    @Bind(R.id.et_birthday)
    EditText et_birthday;

    /**
     * Set from the launching intent in initResource; it decides whether submitting posts the
     * profile or opens FirstSignInVerificationActivity.
     */
    private boolean isThirdParty = false;
    private String thirdType;
    private String thirdId;
    /**
     * Empty until a crop finishes; a non-empty path is what makes perfectUserProfile upload the
     * picture before sending the profile.
     */
    private String thumbnailPath = "";

    /**
     * These codes share one switch in onActivityResult with Crop.REQUEST_CROP, so all three must
     * stay distinct.
     */
    private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 0xAC22;
    private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 0xAC23;
    /**
     * Set by takePhoto just before the camera starts and read when its result returns; being
     * static, it outlives a recreated activity instance within the same process.
     */
    private static String mCameraPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_user_profile);
        // Binding must come before initResource, which uses toolbar and toolbar_title.
        ButterKnife.bind(this);

        initResource();
    }

    private void initResource() {

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.perfect_userprofile);

        if (getIntent().hasExtra("thirdParty")) {
            // Only reached when the extra exists, so this is always true whatever the extra's
            // value.
            isThirdParty = getIntent().hasExtra("thirdParty");
            thirdType = getIntent().getStringExtra("thirdType");
            thirdId = getIntent().getStringExtra("thirdId");
        }
    }

    /**
     * All three ids funnel here; the birthday is chosen through the et_birthday_hover view rather
     * than typed.
     */
    @OnClick({R.id.iv_photo,R.id.et_birthday_hover,R.id.btn_next_step})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                createSelectPictureDialog();
                break;
            case R.id.et_birthday_hover:
                DateTimeUtils.showDatePickerDialog(this, getFragmentManager(), "begin_date", new mirko.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(mirko.android.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear from the picker is zero-based, hence the +1. The text ends
                        // in a space, and because perfectUserProfile reads the field as is, that
                        // trailing space is sent with the birthday.
                        et_birthday.setText(new StringBuilder().append(DateTimeUtils.pad(year))
                                .append(".").append(DateTimeUtils.pad(monthOfYear + 1))
                                .append(".").append(DateTimeUtils.pad(dayOfMonth)).append(" "));
                        et_birthday.setTextColor(getResources().getColor(R.color.global_text_color));
                    }
                });

                break;
            case R.id.btn_next_step:
                perfectUserProfile();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed or cancelled gallery or camera result is ignored; only a non-OK crop result is
        // inspected below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PICTURE_AND_CROP:
                    // Obtain images from albums and cropped
                    Uri uri = data.getData();
                    String imagePath = FileUtils.getPath(this, uri);
                    if (imagePath != null) {
                        uri = Uri.parse("file://" + imagePath);
                    }
                    // Every crop writes to the same cache file, so a new crop replaces the last
                    // one; output is capped at the screen's width and height.
                    Uri outDir = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    Crop.of(uri, outDir).withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)).start(this);
                    break;
                case REQUEST_CHOOSE_CAMERA_AND_CROP:
                    // Take the photo and crop
                    if (TextUtils.isEmpty(mCameraPicturePath)) {
                        // Covers a result arriving with no recorded path, as when the process
                        // restarted and the static field was reset.
                        ToastUtils.show(this, R.string.camera_not_prepared);
                        break;
                    }
                    uri = Uri.parse("file://" + mCameraPicturePath);
                    outDir = Uri.fromFile(new File(this.getCacheDir(), "croppedAvatar"));
                    Crop.of(uri, outDir).withMaxSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)).start(this);
                    break;
                case Crop.REQUEST_CROP:
                    // Cropping completed
                    Uri outUri = Uri.fromFile(new File(this.getCacheDir(), "croppedAvatar"));
                    // Reads back the shared crop output, decodes it with the 720 and 1280 bounds
                    // passed to BitmapLoader and saves a copy whose path becomes thumbnailPath and
                    // the preview.
                    Bitmap bitmap = BitmapLoader.getBitmapFromFile(FileUtils.getPath(this, outUri), 720, 1280);
                    thumbnailPath = BitmapLoader.saveBitmapToLocal(this, bitmap);
                    iv_photo.setImageURI(Uri.parse("file://" + thumbnailPath));
                    break;
            }
        } else if (requestCode == Crop.REQUEST_CROP){
            // Cropping failed
            if (data != null){
                Throwable throwable = Crop.getError(data);
                // Only an out-of-memory crop error gets a message; other failures and
                // cancellations return silently.
                if (throwable !=null && throwable instanceof OutOfMemoryError) {
                    Toast.makeText(this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void createSelectPictureDialog() {
        // Offers camera and gallery through a custom layout; each option dismisses the dialog
        // before starting its action.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);

        TextView cameraTv = (TextView) viewDialog.findViewById(R.id.dialog_pick_camera);
        TextView pictureTv = (TextView) viewDialog.findViewById(R.id.dialog_pick_picture);

        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });

        pictureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CameraUtils.openPhotos(PerfectUserProfileActivity.this, REQUEST_CHOOSE_PICTURE_AND_CROP);
            }
        });
        // The custom view is set after show() so it replaces the dialog's default content, and the
        // window is then centred and sized to wrap that view.
        dialog.show();
        dialog.setContentView(viewDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void takePhoto() {
        // Photographing
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Requires mounted external storage; the folder is created on first use.
            String savePath = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            DateFormat dateFormat = new DateFormat();
            // Names the file from the current time down to the second in the "yyyy_MMdd_kkmmss"
            // pattern, so each second gives a distinct name.
            CharSequence dateString = dateFormat.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
            String fileName = dateString + ".jpg";
            File saveFile = new File(savePath, fileName);
            // Recorded before the camera opens because the camera's result intent is never read
            // for a path; onActivityResult rebuilds the URI from this field.
            mCameraPicturePath = saveFile.getAbsolutePath();
            try {
                CameraUtils.openCamera(this, REQUEST_CHOOSE_CAMERA_AND_CROP, saveFile);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show(this, R.string.camera_not_prepared);
            }
        } else {
            ToastUtils.show(this, R.string.sdcard_not_exist_toast);
        }
    }

    /**
     * 完善用户信息
     */
    private void perfectUserProfile() {
        // Nickname is the only required field; an empty one just shows a toast and sends nothing.
        String nickName = et_nickName.getText().toString();
        String birthday = et_birthday.getText().toString();

        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.please_enter_nickname);
        } else {
            if (TextUtils.isEmpty(birthday)) {
                birthday = "";
            }
            if (TextUtils.isEmpty(thumbnailPath)) {
                thumbnailPath = "";
            }

            // A chosen avatar is uploaded first and nothing more happens here; ServerApis reports
            // through onEvent, which posts the profile with the server's image src via
            // perfectUserProfileAfterAvatar.
            if (!TextUtils.isEmpty(thumbnailPath)) {
                File file = new File(thumbnailPath);
                ServerApis.uploadPicture(file);
            } else {
                // Without an avatar, third-party users go on to FirstSignInVerificationActivity
                // with an empty avatar and this screen closes.
                if (isThirdParty) {
                    Intent intent = new Intent(this, FirstSignInVerificationActivity.class);
                    intent.putExtra("thirdId", thirdId);
                    intent.putExtra("thirdType", thirdType);
                    intent.putExtra("birthday", et_birthday.getText().toString());
                    intent.putExtra("nickName", et_nickName.getText().toString());
                    intent.putExtra("avatar", thumbnailPath);
                    startActivity(intent);
                    finish();
                } else {
                    progressView.showProgress();
                    // Posts avatar, nickname, birthday and the session id from Globals.SID to
                    // /user/profile on the host that ServerApis.server returns.
                    OkHttpUtils.post()
                            .url(ServerApis.server("http://203.0.113.19") + "/user/profile")
                            .addParams("avatar", thumbnailPath)
                            .addParams("nickname", nickName)
                            .addParams("birthday", birthday)
                            .addParams("sid", Globals.SID)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    progressView.hideProgress();
                                    showToast(R.string.try_later);
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Success and a server-reported failure both end at
                                        // HomeActivity below; a failure only changes the toast,
                                        // which shows the server's "info" text when present.
                                        if (jsonObject != null && jsonObject.getInt("error") == 0) {
                                            showToast(R.string.perfect_success);
                                        } else {
                                            String info = jsonObject.optString("info");
                                            if (TextUtils.isEmpty(info)) {
                                                showToast(R.string.perfect_fail);
                                            } else {
                                                showToast(info);
                                            }
                                        }
                                        Intent intent = new Intent(PerfectUserProfileActivity.this, HomeActivity.class);
                                        // CLEAR_TASK with NEW_TASK empties the back stack, so Back
                                        // from the home screen does not return to this form.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        // Only a reply that is not JSON, or lacks an integer
                                        // "error", keeps the user on this screen.
                                        showToast(R.string.perfect_fail);
                                    }
                                    // Runs after either outcome, so the progress view is hidden
                                    // whether or not navigation started.
                                    progressView.hideProgress();
                                }
                            });

                }
            }
        }
    }

    /**
     * Second half of the avatar flow, called from onEvent with the uploaded image's src. It sends
     * the same fields as perfectUserProfile but reads nickname and birthday from the views again,
     * so edits made during the upload are included.
     */
    private void perfectUserProfileAfterAvatar(String avatar) {
        if (isThirdParty) {
            Intent intent = new Intent(this, FirstSignInVerificationActivity.class);
            intent.putExtra("thirdId", thirdId);
            intent.putExtra("thirdType", thirdType);
            intent.putExtra("birthday", et_birthday.getText().toString());
            intent.putExtra("nickName", et_nickName.getText().toString());
            intent.putExtra("avatar", avatar);
            startActivity(intent);
            finish();
        } else {

            progressView.showProgress();
            OkHttpUtils.post()
                    .url(ServerApis.server("http://203.0.113.19") + "/user/profile")
                    .addParams("avatar", avatar)
                    .addParams("nickname", et_nickName.getText().toString())
                    .addParams("birthday", et_birthday.getText().toString())
                    .addParams("sid", Globals.SID)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            progressView.hideProgress();
                            showToast(R.string.try_later);
                        }

                        @Override
                        public void onResponse(String response) {
                            // Unlike perfectUserProfile, progress is hidden before the response is
                            // parsed.
                            progressView.hideProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null && jsonObject.getInt("error") == 0) {
                                    showToast(R.string.perfect_success);
                                } else {
                                    String info = jsonObject.optString("info");
                                    if (TextUtils.isEmpty(info)) {
                                        showToast(R.string.perfect_fail);
                                    } else {
                                        showToast(info);
                                    }
                                }
                                Intent intent = new Intent(PerfectUserProfileActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(R.string.perfect_fail);
                            }

                        }
                    });
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Events carry a type string; this screen reacts to loading start, completion and error,
        // and ignores the rest.
        switch (apiCommonEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.hideProgress();

                // Only completion of the picture upload is handled; its JSON result is parsed into
                // UploadPicturePojo and its src becomes the avatar value.
                if (apiCommonEvent.api.equals("/file/image")) {
                    String result = apiCommonEvent.getStringExtra("result", "");
                    UploadPicturePojo uploadPictureModel = new Gson().fromJson(result, UploadPicturePojo.class);
                    perfectUserProfileAfterAvatar(uploadPictureModel.getSrc());
                }
                break;
            case "loadingError":
                progressView.hideProgress();
                // Shows the server's "info" when given, else a generic retry message.
                String info = apiCommonEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }
}
