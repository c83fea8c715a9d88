/*
 * Builds and publishes a circle post from a type radio, a title, body text and up to nine gallery
 * pictures. publish checks the form, then either submits at once or uploads the pictures one at a
 * time through uploadNext. Each UPLOAD_PICTURE reply appends the server path and starts the next
 * upload; after the last one, submit builds the txt array and calls ServerApis.addCircleData.
 * uploadingIndex is the shared state: it stays non-negative while uploads run, blocks publishing
 * and picture deletion, and marks upload replies as this screen's own. submit and uploadFailed
 * reset it to -1.
 */
package com.obbelia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布到圈子（圈子页的发布按钮打开）：选类型（帖子 "1"、作品 "2"；体验 "3" 要关联套餐，这里不发），写标题和正文，配图。
 * 配图逐张上传（/file/image），全部传完后正文和图片按圈子详情的格式（txt：[{text}, {ima}, …]）
 * 由 ServerApis.addCircleData 提交。继承早先的发布界面 PulishCircleActivity，换成完整的表单。
 */
public class CircleAddActivity extends PulishCircleActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker, checked again in onActivityResult.
     */
    private static final int CODE_PICK_PICTURE = 51;
    /**
     * Checked only when the add button is tapped, before the picker opens.
     */
    private static final int MAX_PICTURES = 9;

    Toolbar toolbar;
    TextView toolbar_title;
    TextView toolbar_right;
    RadioGroup rg_type;
    EditText et_title;
    EditText et_content;
    LinearLayout ll_pictures;

    /**
     * Local file paths in the order picked; uploads walk this list by index.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * Server paths from finished uploads, in the same order as picturePaths because only one
     * upload runs at a time.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * 正在上传第几张（从 0 开始），-1 表示没有在上传；图片一张一张传，保证顺序
     */
    private int uploadingIndex = -1;
    /**
     * Starts as a post; the radio listener changes it only on a new check, and an unknown id keeps
     * the previous value.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_add);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_right = (TextView) findViewById(R.id.tv_circle_publish);
        rg_type = (RadioGroup) findViewById(R.id.rg_circle_type);
        et_title = (EditText) findViewById(R.id.et_circle_title);
        et_content = (EditText) findViewById(R.id.et_circle_content);
        ll_pictures = (LinearLayout) findViewById(R.id.ll_circle_pictures);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.circle_add_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_right.setOnClickListener(this);
        findViewById(R.id.tv_circle_add_picture).setOnClickListener(this);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_circle_type_tie:
                        type = "1";
                        break;
                    case R.id.rb_circle_type_work:
                        type = "2";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_circle_add_picture:
                if (picturePaths.size() >= MAX_PICTURES) {
                    showToast(getString(R.string.circle_picture_max, MAX_PICTURES));
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CODE_PICK_PICTURE);
                }
                break;
            case R.id.tv_circle_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent is ignored.
        if (requestCode == CODE_PICK_PICTURE && resultCode == RESULT_OK && data != null) {
            String path = FileUtils.getPath(this, data.getData());
            if (path == null) {
                showToast(R.string.set_picture_fail);
                return;
            }
            picturePaths.add(path);
            addPictureView(path);
        }
    }

    private void addPictureView(final String path) {
        final ImageView imageView = new ImageView(this);
        // The thumbnail side is 72dp in pixels, e.g. 144 px at density 2, with an 8dp gap to the
        // right.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size, with no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit within twice the thumbnail size, e.g. a
        // 4000x3000 photo with size 144 needs sample 16, since 250x187 fits within 288.
        while (options.outWidth / sample > size * 2 || options.outHeight / sample > size * 2) {
            sample *= 2;
        }
        // Fresh options, so the second pass decodes pixels instead of bounds only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No deletion while uploading, since removing a path would shift the indices that
                // uploadNext walks.
                if (uploadingIndex >= 0) {
                    return;
                }
                new AlertDialog.Builder(act)
                        .setMessage(R.string.circle_picture_delete)
                        .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the first equal path, so an image picked twice keeps one
                                // copy.
                                picturePaths.remove(path);
                                ((ViewGroup) imageView.getParent()).removeView(imageView);
                            }
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }
        });
        // 加号始终在最后
        ll_pictures.addView(imageView, ll_pictures.getChildCount() - 1);
    }

    private void publish() {
        // Ignored while pictures are uploading; the final request is guarded instead by disabling
        // the publish button.
        if (uploadingIndex >= 0) {
            return;
        }
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            showToast(R.string.circle_need_title);
            return;
        }
        // The body may be empty only when at least one picture is attached.
        if (TextUtils.isEmpty(et_content.getText().toString().trim()) && picturePaths.isEmpty()) {
            showToast(R.string.circle_need_content);
            return;
        }
        closeWindowSoftInput(et_content);
        // Cleared so that a retry after a failed upload starts over and uploads every picture
        // again.
        uploadedPaths.clear();
        if (picturePaths.isEmpty()) {
            submit();
        } else {
            uploadNext(0);
        }
    }

    private void uploadNext(int index) {
        // Set before the request so the reply is recognised as this screen's upload.
        uploadingIndex = index;
        // The progress stays shown across all uploads; only a failure or the CIRCLE_ADD reply
        // hides it.
        progressView.showProgress();
        ServerApis.uploadPicture(new File(picturePaths.get(index)));
    }

    /**
     * 正文（换行转成 <br/>）在前，图片按选择的顺序跟在后面
     */
    private void submit() {
        // Reset first, so any later upload reply is ignored and the form can be published again
        // after an error.
        uploadingIndex = -1;
        JsonArray txt = new JsonArray();
        String content = et_content.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            JsonObject text = new JsonObject();
            // The text is HTML-escaped and then newlines become breaks, e.g. "a<b\nc" becomes
            // "a&lt;b<br/>c".
            text.addProperty("text", TextUtils.htmlEncode(content).replace("\n", "<br/>"));
            txt.add(text);
        }
        for (String path : uploadedPaths) {
            JsonObject ima = new JsonObject();
            ima.addProperty("ima", path);
            txt.add(ima);
        }
        // The title is sent trimmed, and txt as a JSON string, e.g. [{"text":"hi"},{"ima":"p1"}].
        ServerApis.addCircleData(type, "", et_title.getText().toString().trim(), txt.toString());
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.api) {
            case ServerApis.UPLOAD_PICTURE:
                // 只处理自己发出的上传
                if (uploadingIndex < 0) {
                    break;
                }
                if ("loadingComplete".equals(apiEvent.type)) {
                    UploadPicturePojo picturePojo = new Gson().fromJson(apiEvent.getStringExtra("result", ""), UploadPicturePojo.class);
                    // A reply without an image path counts as a failed upload.
                    if (picturePojo == null || TextUtils.isEmpty(picturePojo.getImage())) {
                        uploadFailed("");
                        break;
                    }
                    uploadedPaths.add(picturePojo.getImage());
                    // E.g. with three pictures, the replies for indices 0 and 1 start uploads 1
                    // and 2, and the reply for 2 calls submit.
                    if (uploadingIndex + 1 < picturePaths.size()) {
                        uploadNext(uploadingIndex + 1);
                    } else {
                        submit();
                    }
                } else if ("loadingError".equals(apiEvent.type)) {
                    uploadFailed(apiEvent.getStringExtra("info", ""));
                }
                break;
            case ServerApis.CIRCLE_ADD:
                switch (apiEvent.type) {
                    case "startLoading":
                        progressView.showProgress();
                        // Disabled during the request so the post cannot be sent twice; it is
                        // enabled again only on error.
                        toolbar_right.setEnabled(false);
                        break;
                    case "loadingComplete":
                        progressView.hideProgress();
                        showToast(R.string.circle_published);
                        finish();
                        break;
                    case "loadingError":
                        progressView.hideProgress();
                        toolbar_right.setEnabled(true);
                        String info = apiEvent.getStringExtra("info", "");
                        showToast(TextUtils.isEmpty(info) ? getString(R.string.try_later) : info);
                        break;
                }
                break;
        }
    }

    private void uploadFailed(String info) {
        // Stops the chain; the paths already uploaded are discarded on the next publish, which
        // starts again from the first picture.
        uploadingIndex = -1;
        progressView.hideProgress();
        showToast(TextUtils.isEmpty(info) ? getString(R.string.circle_upload_fail) : info);
    }
}
