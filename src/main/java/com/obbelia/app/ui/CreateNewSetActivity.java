/*
 * Collects a package's fields, a background picture and local sample pictures, then opens the
 * preview screen with them. The background is uploaded as soon as it is picked. waitingBgUpload
 * marks that upload as pending, and the UPLOAD_PICTURE reply fills bgImagePath. goPreview refuses
 * to go on until that path exists and every required field is set. It turns the fields into a
 * MealDetailPojo.MealBean through a JsonObject and passes it, with the server background path and
 * the sample file paths, to PreviewSetDetailActivity. The form stays open underneath and closes
 * itself when the PHO_ADD_MEAL reply reports success.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.MealDetailPojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建套餐：填写套餐内容（ServerApis.createNewMeal 发送的各项），选背景图（选好即上传）和样片（本地图片），
 * 然后进入套餐预览（PreviewSetDetailActivity，tag_from "from_create"），在预览里上传样片并提交。
 * 摄影师主页和个人主页的“创建套餐”打开。
 */
public class CreateNewSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Distinct request codes let onActivityResult tell the two picker results and the city result
     * apart.
     */
    private static final int CODE_PICK_BG = 41;
    private static final int CODE_PICK_SAMPLE = 42;
    private static final int CODE_CITY_SELECTED = 43;
    /**
     * Checked only when the add button is tapped, before the picker opens.
     */
    private static final int MAX_SAMPLES = 9;

    Toolbar toolbar;
    TextView toolbar_title;
    ImageView iv_bg;
    TextView tv_bg_hint;
    EditText et_title;
    EditText et_tag;
    TextView tv_city;
    TextView tv_type;
    EditText et_scene;
    EditText et_after;
    EditText et_num;
    EditText et_makeup;
    EditText et_model;
    EditText et_price;
    EditText et_min_buy_num;
    EditText et_contacts;
    EditText et_phone;
    EditText et_flow;
    EditText et_note;
    LinearLayout ll_samples;
    Button btn_preview;

    /**
     * 背景图上传后服务端给的路径；预览按服务端路径显示它，提交时原样作为 meal_bg
     */
    private String bgImagePath = "";
    /**
     * 正在等自己发出的背景图上传结果；预览界面上传样片时本界面也会收到 "/file/image"，不能当成背景图
     */
    private boolean waitingBgUpload = false;
    /**
     * Local file paths in the order picked, passed unchanged to the preview.
     */
    private ArrayList<String> samplePaths = new ArrayList<>();
    /**
     * The ids go into the meal's city and type fields, and the names into cityName and typeName.
     * All of them stay empty until chosen, and an empty id blocks the preview.
     */
    private String cityId = "";
    private String cityName = "";
    private String typeId = "";
    private String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_set);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        iv_bg = (ImageView) findViewById(R.id.iv_set_bg);
        tv_bg_hint = (TextView) findViewById(R.id.tv_set_bg_hint);
        et_title = (EditText) findViewById(R.id.et_set_title);
        et_tag = (EditText) findViewById(R.id.et_set_tag);
        tv_city = (TextView) findViewById(R.id.tv_set_city);
        tv_type = (TextView) findViewById(R.id.tv_set_type);
        et_scene = (EditText) findViewById(R.id.et_set_scene);
        et_after = (EditText) findViewById(R.id.et_set_after);
        et_num = (EditText) findViewById(R.id.et_set_num);
        et_makeup = (EditText) findViewById(R.id.et_set_makeup);
        et_model = (EditText) findViewById(R.id.et_set_model);
        et_price = (EditText) findViewById(R.id.et_set_price);
        et_min_buy_num = (EditText) findViewById(R.id.et_set_min_buy_num);
        et_contacts = (EditText) findViewById(R.id.et_set_contacts);
        et_phone = (EditText) findViewById(R.id.et_set_phone);
        et_flow = (EditText) findViewById(R.id.et_set_flow);
        et_note = (EditText) findViewById(R.id.et_set_note);
        ll_samples = (LinearLayout) findViewById(R.id.ll_set_samples);
        btn_preview = (Button) findViewById(R.id.btn_set_preview);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.set_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The whole background frame is clickable, not just the image.
        findViewById(R.id.fl_set_bg).setOnClickListener(this);
        findViewById(R.id.tv_set_add_sample).setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        btn_preview.setOnClickListener(this);

        // 联系人、电话默认用当前用户的昵称和手机号
        UserProfilePojo profile = AppUtil.getInstance().getCurrentUserProfile();
        // Without a cached profile the contact fields stay empty and must be filled in by hand.
        if (profile != null) {
            et_contacts.setText(profile.getNickname());
            et_phone.setText(profile.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_set_bg:
                pickPicture(CODE_PICK_BG);
                break;
            case R.id.tv_set_add_sample:
                if (samplePaths.size() >= MAX_SAMPLES) {
                    showToast(getString(R.string.set_sample_max, MAX_SAMPLES));
                } else {
                    pickPicture(CODE_PICK_SAMPLE);
                }
                break;
            case R.id.tv_set_city:
                Intent cityIntent = new Intent(this, CitySelectActivity.class);
                // The city picker is told this extra is false; the picked city comes back in
                // onActivityResult.
                cityIntent.putExtra("tag_contant_all", false);
                startActivityForResult(cityIntent, CODE_CITY_SELECTED);
                break;
            case R.id.tv_set_type:
                showTypeDialog();
                break;
            case R.id.btn_set_preview:
                goPreview();
                break;
        }
    }

    /**
     * Both pickers open the gallery; only the request code tells which result it is.
     */
    private void pickPicture(int requestCode) {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(albumIntent, requestCode);
    }

    /**
     * 拍摄类型取自分类数据（category.task.types）
     */
    private void showTypeDialog() {
        // Category data is read from the app-wide cache.
        CategoryPojo categoryPojo = AppUtil.getInstance().getCategoryProfile();
        if (categoryPojo == null || categoryPojo.getCategory() == null
                || categoryPojo.getCategory().getTask() == null
                || categoryPojo.getCategory().getTask().getTypes() == null) {
            // 分类还没取到：去取一次，下次再点就有了
            ServerApis.getCategory();
            showToast(R.string.try_later);
            return;
        }
        // Final so the click listener can map the chosen row back to its type; the rows are in the
        // same order as names.
        final List<CategoryPojo.CategoryBean.TaskBean.TypesBean> types = categoryPojo.getCategory().getTask().getTypes();
        List<String> names = new ArrayList<>();
        for (CategoryPojo.CategoryBean.TaskBean.TypesBean type : types) {
            names.add(type.getName());
        }
        showListDialog(names, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored in its string form.
                typeId = String.valueOf(types.get(position).getId());
                typeName = types.get(position).getName();
                // The label shows the chosen name; choosing again overwrites both the id and the
                // name.
                tv_type.setText(typeName);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or city choice leaves the form as it was, whatever the request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case CODE_CITY_SELECTED:
                // If the result leaves out these extras they become null, and a null cityId counts
                // as unset in goPreview.
                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");
                tv_city.setText(cityName);
                break;
            case CODE_PICK_BG: {
                String path = FileUtils.getPath(this, data.getData());
                if (path == null) {
                    // A URI that resolves to no file path leaves the previous background
                    // untouched.
                    showToast(R.string.set_picture_fail);
                    break;
                }
                // The preview thumbnail is no larger than 720 px a side; the upload sends the
                // original file.
                iv_bg.setImageBitmap(decodeThumbnail(path, 720));
                tv_bg_hint.setVisibility(View.GONE);
                // The old path is cleared so the preview cannot use the previous background while
                // the new one uploads.
                bgImagePath = "";
                // Set before the request, so its startLoading reply is already handled.
                waitingBgUpload = true;
                ServerApis.uploadPicture(new File(path));
                break;
            }
            case CODE_PICK_SAMPLE: {
                String path = FileUtils.getPath(this, data.getData());
                if (path == null) {
                    showToast(R.string.set_picture_fail);
                    break;
                }
                // Kept in pick order; the preview receives the samples in this order.
                samplePaths.add(path);
                addSampleView(path);
                break;
            }
        }
    }

    /**
     * Picks a power-of-two sample so both sides fit maxSize, e.g. 3000x2000 with maxSize 720:
     * 3000/4 is 750, still too big, so sample 8 gives 375x250.
     */
    private Bitmap decodeThumbnail(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
            sample *= 2;
        }
        // New options, so the second pass decodes pixels with the chosen sample.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 样片缩略图，点一下可以删掉
     */
    private void addSampleView(final String path) {
        final ImageView imageView = new ImageView(this);
        // 72dp in pixels, e.g. 216 px at density 3; here the thumbnail is decoded to fit size
        // itself rather than twice it.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(decodeThumbnail(path, size));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Samples stay local until the preview uploads them, so deleting one only touches
                // the list and this view.
                new AlertDialog.Builder(act)
                        .setMessage(R.string.set_sample_delete)
                        .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the first equal path, so a picture picked twice loses
                                // one copy.
                                samplePaths.remove(path);
                                ((ViewGroup) imageView.getParent()).removeView(imageView);
                            }
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }
        });
        // 加号按钮始终在最后
        ll_samples.addView(imageView, ll_samples.getChildCount() - 1);
    }

    /**
     * Returns trimmed text, so fields holding only whitespace count as empty in the checks below.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void goPreview() {
        // The checks run in order and stop at the first problem, so only one toast shows, e.g. a
        // missing title and city reports only the title.
        if (waitingBgUpload) {
            showToast(R.string.set_bg_uploading);
            return;
        }
        // Empty either because no background was picked or because its upload failed.
        if (TextUtils.isEmpty(bgImagePath)) {
            showToast(R.string.set_need_bg);
            return;
        }
        if (TextUtils.isEmpty(text(et_title))) {
            showToast(R.string.set_need_title);
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            showToast(R.string.set_need_city);
            return;
        }
        if (TextUtils.isEmpty(typeId)) {
            showToast(R.string.set_need_type);
            return;
        }
        if (TextUtils.isEmpty(text(et_price))) {
            showToast(R.string.set_need_price);
            return;
        }
        // Both contact fields are filled in from the profile but can be cleared, so they are
        // checked too.
        if (TextUtils.isEmpty(text(et_contacts)) || TextUtils.isEmpty(text(et_phone))) {
            showToast(R.string.set_need_contact);
            return;
        }
        if (samplePaths.isEmpty()) {
            showToast(R.string.set_need_sample);
            return;
        }

        // 套餐内容按服务端的字段名组成 MealBean（与 /mealDetail 返回的 meal 同一结构）
        JsonObject meal = new JsonObject();
        meal.addProperty("title", text(et_title));
        // 标签以英文逗号分隔，中文逗号也算
        meal.addProperty("tag", text(et_tag).replace('，', ','));
        meal.addProperty("city", cityId);
        meal.addProperty("cityName", cityName);
        meal.addProperty("type", typeId);
        meal.addProperty("typeName", typeName);
        meal.addProperty("scene", text(et_scene));
        meal.addProperty("after", text(et_after));
        meal.addProperty("num", text(et_num));
        meal.addProperty("makeup", text(et_makeup));
        meal.addProperty("model", text(et_model));
        meal.addProperty("price", text(et_price));
        // An empty minimum purchase defaults to "1"; the other fields, price included, go as typed
        // text.
        meal.addProperty("min_buy_num", TextUtils.isEmpty(text(et_min_buy_num)) ? "1" : text(et_min_buy_num));
        meal.addProperty("contacts", text(et_contacts));
        meal.addProperty("phone", text(et_phone));
        meal.addProperty("flow", text(et_flow));
        meal.addProperty("note", text(et_note));
        // meal_bg carries the server path, already checked as non-empty above.
        meal.addProperty("meal_bg", bgImagePath);
        // Gson maps the properties onto MealBean fields by name and skips any the class does not
        // have.
        MealDetailPojo.MealBean mealBean = new Gson().fromJson(meal, MealDetailPojo.MealBean.class);

        // The preview gets the server path of the background but local paths for the samples,
        // which it uploads before submitting.
        Intent intent = new Intent(this, PreviewSetDetailActivity.class);
        intent.putExtra(PreviewSetDetailActivity.TAG_FROM, PreviewSetDetailActivity.FROM_CREATE);
        intent.putExtra(PreviewSetDetailActivity.TAG_BG_IMAGEPATH, bgImagePath);
        intent.putStringArrayListExtra(PreviewSetDetailActivity.TAG_SAMPLE_IMAGEPATH, samplePaths);
        intent.putExtra(PreviewSetDetailActivity.TAG_MEAL_BEAN, mealBean);
        // cityName is passed again separately as the service city.
        intent.putExtra(PreviewSetDetailActivity.TAG_SERVICE_CITY, cityName);
        startActivity(intent);
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.api) {
            case ServerApis.UPLOAD_PICTURE:
                // Uploads started elsewhere, such as the preview's sample uploads, arrive while
                // this screen is still registered.
                if (!waitingBgUpload) {
                    break;
                }
                switch (apiEvent.type) {
                    case "startLoading":
                        progressView.showProgress();
                        break;
                    case "loadingComplete":
                        progressView.hideProgress();
                        // Cleared on both outcomes, so goPreview stops reporting an upload in
                        // progress.
                        waitingBgUpload = false;
                        UploadPicturePojo picturePojo = new Gson().fromJson(apiEvent.getStringExtra("result", ""), UploadPicturePojo.class);
                        if (picturePojo != null && !TextUtils.isEmpty(picturePojo.getImage())) {
                            bgImagePath = picturePojo.getImage();
                        } else {
                            // On failure the thumbnail stays but bgImagePath stays empty, so
                            // goPreview asks for a background again.
                            showToast(R.string.set_bg_upload_fail);
                        }
                        break;
                    case "loadingError":
                        progressView.hideProgress();
                        waitingBgUpload = false;
                        String info = apiEvent.getStringExtra("info", "");
                        // The server message comes first; otherwise the generic upload failure
                        // text is shown.
                        showToast(TextUtils.isEmpty(info) ? getString(R.string.set_bg_upload_fail) : info);
                        break;
                }
                break;
            case ServerApis.PHO_ADD_MEAL:
                // 预览里提交成功后预览自己关闭，这张表单也不再需要
                if ("loadingComplete".equals(apiEvent.type)) {
                    // This screen still receives the reply because BaseActivity keeps it
                    // registered until onDestroy while the preview is on top.
                    finish();
                }
                break;
        }
    }
}
