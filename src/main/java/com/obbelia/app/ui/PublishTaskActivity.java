/*
 * Form for publishing a task: title, type, city and district, start date and time, price, note,
 * contact, phone and up to six photos, sent together when the send button is pressed. Sending has
 * two stages driven by API events: while mPhotoUrlList is empty, uploadPictureFirst uploads the
 * local photo files; onEvent turns the "/file/image" result into cloud URLs and calls publishTask,
 * which checks the fields and posts the TaskAddPojo. Photos live in parallel lists (bmp, drr,
 * mPhotoPathList and PhotoActivity.bitmap) that share one index per photo, and gridviewInit
 * rebuilds the grid from them and drops any cached URLs. The city picker fetches a
 * province/city/area tree on a background thread and passes the text to the main-thread handler,
 * which parses it into nested lists and shows a three-level picker.
 */
package com.obbelia.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.ProvinceBean;
import com.obbelia.app.model.TaskAddPojo;
import com.obbelia.app.model.UploadMultiPicturePojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DateTimeUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.utils.ToastUtils;
import com.obbelia.app.utils.http.RestClient;
import com.obbelia.app.utils.image.Bimp;
import com.obbelia.app.utils.image.ImgFileUtils;
import com.obbelia.app.widget.common.CommonAdapter;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布任务
 * 预算价格，限制两位小数
 */
public class PublishTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.publish_task_title)
    EditText publish_task_title;
    @Bind(R.id.publish_task_type)
    TextView publish_task_type;
    @Bind(R.id.publish_task_city)
    TextView publish_task_city;
    @Bind(R.id.publish_task_begin_time)
    TextView publish_task_begin_time;//约拍时间
    @Bind(R.id.publish_task_price)
    EditText publish_task_price;//预算
    @Bind(R.id.publish_task_note)
    TextView publish_task_note;//备注
    @Bind(R.id.publish_task_contact)
    TextView publish_task_contact;//联系人
    @Bind(R.id.publish_task_telephone)
    TextView publish_task_telephone;//联系电话

    @Bind(R.id.user_agreement)
    TextView user_agreement;


    @Bind(R.id.checkBox)
    CheckBox checkBox;

    @Bind(R.id.ll_task_note)
    LinearLayout ll_task_note;

    @Bind(R.id.publish_task_send)
    Button publish_task_send;




    /**
     * Replaced with a new picker each time the city fetch succeeds, so it always shows the most
     * recently parsed tree.
     */
    OptionsPickerView pvOptions;
    private float dp;
    private GridView gridview;
    private GridAdapter adapter;
    /**
     * Framed thumbnails shown in the grid. Index i here matches index i in drr, mPhotoPathList and
     * PhotoActivity.bitmap, and the delete button depends on that to remove one photo from all
     * four lists at once.
     */
    public List<Bitmap> bmp = new ArrayList<>();
    /**
     * Source file paths of the picked or captured photos. onActivityResult caps this list at six
     * entries.
     */
    public List<String> drr = new ArrayList<>();


    List<String> urList =new ArrayList<>();

    private SimpleDraweeView currentDeleteView;

    private StylesAdapter stylesAdapter;

    private LinkedList<String> typesName;//摄影类型

    /**
     * provinceBeanList, cityList, districtList and districtIdList are indexed as
     * [province][city][area]. districtIdList has the same shape as districtList and holds the area
     * ids, so one triple of picker indices selects both a name and its id.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();//省的集合

    /**
     * Scratch lists that parseJson reassigns on every loop pass before adding them to the nested
     * collections above.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> cityList = new ArrayList<>();//城市集合
    ArrayList<List<List<String>>> districtList = new ArrayList<>();//区县集合
    ArrayList<List<List<String>>> districtIdList = new ArrayList<>();
    ArrayList<String> district;
    ArrayList<List<String>> districts;
    ArrayList<String> districtId;
    ArrayList<List<String>> districtsId;

    /**
     * Request codes for startActivityForResult. Each result is routed by matching one of these in
     * onActivityResult.
     */
    private static final int CODE_ADD_NOTE = 36;
    private static final int CODE_CITY_SELECTED = 35;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    private static final int SELECTIMG_SEARCH = 3;
    /**
     * Gallery and camera picks use separate codes so the result handler knows whether to read the
     * URI from the returned Intent or from mCameraPicturePath before cropping.
     */
    private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 44066;//调用系统相册
    private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 44067;//调用系统相机
    private static final int TAKE_PICTURE = 0;
    /**
     * Static so the path chosen in takePhoto is still available when the camera result reaches
     * onActivityResult.
     */
    private static String mCameraPicturePath;


    /**
     * The two-decimal cap in the price watcher's onTextChanged uses a literal 2, so changing this
     * constant alone does not change that limit.
     */
    private static final int DECIMAL_DIGITS = 2;
    private static final int RESULT_LOAD_IMAGE = 1;
    /**
     * Starts at "1" and is overwritten with a style's id whenever StylesAdapter binds the row at
     * mSelectedStylePosition.
     */
    private String mSelectedStyleId = "1";//选择类型的id
    private List<CategoryPojo.CategoryBean.TaskBean.StylesBean> mStyleDatas = new ArrayList<>();//拍摄风格
    /**
     * Stays at 1 until the user picks an entry in the type dialog. publishTask sends it as a
     * string.
     */
    private int mSelctedTypeId = 1;//摄影类型的id
    private TaskAddPojo taskAddPojo = new TaskAddPojo();//发布任务的请求实体
    private ArrayList<String> mPhotoPathList = new ArrayList<>();//图片的本地路径
    private List<String> mPhotoUrlList = new ArrayList<>();//图片的云端Url
    /**
     * publishTask replaces this with a date-only or date-and-time pattern depending on what the
     * begin-time text contains.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");


    /**
     * The starting id is used to look up the displayed city name in initResource. The district
     * picker later overwrites it with an area id.
     */
    private String cityId = "52";
    private String currentCityName = "北京";
    private int mSelectedStylePosition = 0;
    private List<CategoryPojo.CategoryBean.TaskBean.TypesBean> _typeBeans = new ArrayList<>();
    private String taskNote="";


    /**
     * Values of Message.what that the city-fetch thread sends to the handler.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 0;
    private final int ERRORCODE = 2;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and may touch views with data from the fetch thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case FAILURE:
                    Toast.makeText(PublishTaskActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

                case SUCCESS:

                    pvOptions = new OptionsPickerView(PublishTaskActivity.this);
                    // parseJson must fill the four nested lists before setPicker reads them, which
                    // is why it runs first.
                    parseJson(msg.obj.toString());

                    //选项选择器;
                    pvOptions.setPicker(provinceBeanList, cityList, districtList,true);
                    // 关闭循环滚动
                    pvOptions.setCyclic(false, false, false);
                    // Opens on the first province, its first city and that city's first area.
                    pvOptions.setSelectOptions(0, 0,0);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2,int options3) {

                            //返回的分别是三个级别的选中位置
                            String address = provinceBeanList.get(options1).getPickerViewText()
                                    + " " + cityList.get(options1).get(option2)
                                    + " " + districtList.get(options1).get(option2).get(options3);

                            // Reads the id at the same three indices from the parallel id list, so
                            // the stored cityId is the chosen area's id.
                            cityId = districtIdList.get(options1).get(option2).get(options3);


                            publish_task_city.setText(address);
                        }
                    });
                    // Every tap on the city field fetches and parses the tree again and then shows
                    // a fresh picker.
                    pvOptions.show();
                    break;

                //反馈码非200
                case ERRORCODE:
                    Toast.makeText(PublishTaskActivity.this, "获取的CODE码不为200！", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };







    //加载实际布局、绑定View或者控制器等基础性资源
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before ButterKnife.bind, initResource uses the
        // bound views, and Init looks up the grid view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_task);
        ButterKnife.bind(this);
        initResource();//初始化资源
        Init();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_publish_task);
        //初始化城市
        currentCityName = AppUtil.getInstance().findCityNameById(cityId);
        if (TextUtils.isEmpty(currentCityName)) {
            publish_task_city.setText(R.string.create_set_hint);
        } else {
            publish_task_city.setText(currentCityName);
        }



        //编辑框的输入限制
        publish_task_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12.345" has length 6 with the dot at index 2, so 6 - 1 - 2 = 3 > 2.
                // The text is cut to subSequence(0, 5), which is "12.34", and the cursor moves to
                // the end. setText fires this watcher again, but the shortened text no longer
                // matches.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        publish_task_price.setText(s);
                        publish_task_price.setSelection(s.length());
                    }
                }
                // substring(0) is the whole string, so this matches only when the trimmed text is
                // exactly ".". It becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    publish_task_price.setText(s);
                    publish_task_price.setSelection(2);
                }

                // For "05" the second character is not a dot, so the text is cut back to "0".
                // "0.5" is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        publish_task_price.setText(s.subSequence(0, 1));
                        publish_task_price.setSelection(1);

                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String[] splitArray = s.toString().split("\\.");
                    if (splitArray.length > 1) {
                        String dotValue = splitArray[1];
                        int diff = (dotValue.length() - DECIMAL_DIGITS);
                    }
                } catch (Exception e) {
                    // If splitting the text throws, the send button's label is reset to the
                    // publish text.
                    publish_task_send.setText(R.string.publish_task);
                }
            }
        });

        // The getCategory().getTask() chain has no null checks, so the cached category profile
        // must already be loaded when this screen opens.
        CategoryPojo categoryPojo = AppUtil.getInstance().getCategoryProfile();

        _typeBeans.clear();
        _typeBeans.addAll(categoryPojo.getCategory().getTask().getTypes());

        // Type names in the same order as _typeBeans. The type dialog shows them, and a pick is
        // mapped back to a type by matching its name.
        typesName = new LinkedList<>();
        for (CategoryPojo.CategoryBean.TaskBean.TypesBean _t : _typeBeans) {
            typesName.add(_t.getName());
        }




        //获取风格数据
        mStyleDatas = categoryPojo.getCategory().getTask().getStyles();

        // The adapter's convert writes mSelectedStyleId while it binds the selected row. That is
        // how a style choice reaches publishTask.
        stylesAdapter = new StylesAdapter(this, mStyleDatas);
    }


    /**
     * These ids match the click listeners set up in the view binder. Both lists must change
     * together when a clickable view is added.
     */
    @OnClick({R.id.user_agreement, R.id.publish_task_send, R.id.publish_task_type_layout, R.id.publish_task_city_layout,
            R.id.publish_task_city, R.id.publish_task_begin_time_layout, R.id.publish_task_begin_time,R.id.ll_task_note,
            R.id.publish_task_note})

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.user_agreement:
                Intent userProtocol = new Intent(PublishTaskActivity.this,UserProtocolActivity.class);
                startActivity(userProtocol);
                break;
            //点击发单时上传图片
            case R.id.publish_task_send:

                // At least one photo is required before anything is uploaded or validated.
                if (mPhotoPathList.size() == 0) {
                    showToast(R.string.upload_photo_hint);
                    break;
                }


                // URLs left from an earlier upload are reused and publishing goes straight ahead.
                // gridviewInit empties the list whenever photos change, and after a successful
                // publish it is cleared as well. Otherwise the upload runs first and onEvent calls
                // publishTask once the URLs arrive.
                if (mPhotoUrlList.size() > 0) {
                    publishTask();
                } else {
                    uploadPictureFirst();
                }
                break;
            case R.id.publish_task_type_layout:

                // The dialog returns a position in typesName. Because the loop matches by name,
                // the first type with that name wins if two types share one.
                showListDialog(typesName, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //select and set the name
                        for (CategoryPojo.CategoryBean.TaskBean.TypesBean _t : _typeBeans) {
                            if (_t.getName().equals(typesName.get(i))) {
                                mSelctedTypeId = _t.getId();
                                publish_task_type.setText(_t.getName());
                                break;
                            }
                        }
                    }
                });
                break;
            case R.id.publish_task_city_layout:
            case R.id.publish_task_city:

                // Closes the soft keyboard so it does not cover the picker that opens after the
                // fetch.
                hideInput(PublishTaskActivity.this, publish_task_city);

                // The HTTP call runs on its own thread because Android does not allow network
                // access on the main thread. Results come back only through handler messages.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            // 联网
                            URL url = new URL(ServerApis.server("http://203.0.113.19") + "/tCitys?sid="+ Globals.SID );
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            // A 5-second connect timeout. No read timeout is set here.
                            conn.setConnectTimeout(5000);

                            int code = conn.getResponseCode();

                            // Only a 200 status sends the body to the SUCCESS case as msg.obj. Any
                            // other status shows the ERRORCODE toast.
                            if (code == 200) {
                                InputStream is = conn.getInputStream();
                                String result =RestClient.getStringFromInputStream(is);
                                android.os.Message msg = new android.os.Message();
                                msg.obj = result;
                                msg.what = SUCCESS;
                                handler.sendMessage(msg);
                            } else {

                                android.os.Message msg = new android.os.Message();
                                msg.what = ERRORCODE;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            android.os.Message msg = new android.os.Message();
                            msg.what = FAILURE;
                            handler.sendMessage(msg);
                        }
                    }

                }.start();

                break;

            case R.id.publish_task_begin_time_layout:
            case R.id.publish_task_begin_time:
                DateTimeUtils.showDatePickerDialog(PublishTaskActivity.this, this.getFragmentManager(), "begin_date", new DatePickerDialog.OnDateSetListener() {


                    @Override
                    //DatePickerDialog日期选择控件
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

                        // A result of -1 rejects the date. The result is kept in timeFlag so that,
                        // when it is 0, the time picker also checks the chosen time with
                        // compairTime.
                        timeFlag = DateTimeUtils.compairDate(year, month, day);
                        if (timeFlag == -1) {
                            showToast(R.string.time_error_tip3);
                        } else {
                            // publishTask reads the start time back from the text view and never
                            // from startTime.
                            startTime.append(year).append(month).append(day);


                            // The month is shown with +1, so a picker month of 0 and day 5 appear
                            // as ".01.05". The trailing space lets the later "HH:mm" append
                            // produce text in the form "yyyy.MM.dd HH:mm", which publishTask
                            // parses.
                            publish_task_begin_time.setText(new StringBuilder().append(DateTimeUtils.pad(year)).append(".").append(DateTimeUtils.pad(month + 1)).append(".").append(DateTimeUtils.pad(day)).append(" "));

                            publish_task_begin_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                            // The time picker opens 500 ms after the date is accepted, so the two
                            // dialogs appear one after the other.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //timepicker

                                    DateTimeUtils.showTimePickerDialog24h(PublishTaskActivity.this, PublishTaskActivity.this.getFragmentManager(), "begin_time", new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                            // When timeFlag is 0, a compairTime result of -1 or 0
                                            // rejects the time, shows the error toast and empties
                                            // both the text and startTime. A valid time is
                                            // appended as zero-padded "HH:mm".
                                            if (timeFlag == 0) {
                                                if (DateTimeUtils.compairTime(hourOfDay, minute) == -1 || DateTimeUtils.compairTime(hourOfDay, minute) == 0) {
                                                    showToast(R.string.time_error_tip3);
                                                    startTime.delete(0, startTime.length());
                                                    publish_task_begin_time.setText("");
                                                } else {
                                                    startTime.append(hourOfDay).append(minute);
                                                    publish_task_begin_time.append(new StringBuilder().append(DateTimeUtils.pad(hourOfDay)).append(":").append(DateTimeUtils.pad(minute)));

                                                    publish_task_begin_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                                                    // -2 is the resting value the field starts with.
                                                    // Resetting it means the next date choice starts
                                                    // without a leftover flag.
                                                    timeFlag = -2;
                                                }
                                            } else {
                                                startTime.append(hourOfDay).append(minute);
                                                publish_task_begin_time.append(new StringBuilder().append(DateTimeUtils.pad(hourOfDay)).append(":").append(DateTimeUtils.pad(minute)));

                                                publish_task_begin_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                                                timeFlag = -2;
                                            }
                                        }
                                    });
                                }
                            }, 500);

                        }
                    }
                });

                break;
            case R.id.ll_task_note:
            case R.id.publish_task_note:
                // The current note is passed in so the note editor opens pre-filled. The edited
                // note returns through the CODE_ADD_NOTE case in onActivityResult.
                startActivityForResult(new Intent(this, AddTaskNoteActivity.class).putExtra(AddTaskNoteActivity.TAG_NOTE, taskNote), CODE_ADD_NOTE);
                break;

            default:
                break;
        }
    }

    StringBuilder startTime = new StringBuilder();

    private int timeFlag = -2;

    /**
     * A bottom-style chooser: the camera entry calls takePhoto and the gallery entry opens the
     * photo picker with the crop request code. After show() the dialog window is widened to the
     * full display width and its content is replaced with the inflated layout.
     */
    public void createSelectPictureDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
        TextView camera = (TextView) view.findViewById(R.id.dialog_pick_camera);
        TextView picture = (TextView) view.findViewById(R.id.dialog_pick_picture);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        camera.setText(R.string.org_identify_open_camera);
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
                CameraUtils.openPhotos(PublishTaskActivity.this, REQUEST_CHOOSE_PICTURE_AND_CROP);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(view);
    }

    /**
     * Needs mounted external storage. It makes the Camera folder if needed and names the file with
     * the "yyyy_MMdd_kkmmss" pattern plus ".jpg". The absolute path goes into mCameraPicturePath
     * before the camera opens, so the result handler can find the capture.
     */
    private void takePhoto() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dir = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
            File destDir = new File(dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            DateFormat format = new DateFormat();
            CharSequence time = format.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(dir, time.toString());
            mCameraPicturePath = file.getAbsolutePath();
            try {
                CameraUtils.openCamera(PublishTaskActivity.this, REQUEST_CHOOSE_CAMERA_AND_CROP,file);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                ToastUtils.show(PublishTaskActivity.this, R.string.camera_not_prepared);
            }
        } else {
            ToastUtils.show(PublishTaskActivity.this, R.string.sdcard_not_exist_toast);
        }
    }


    /**
     * Uploads mPhotoPathList, which holds the framed 480x480 copies saved by BitmapLoader, not the
     * originals. The result comes back as an APICommonEvent for "/file/image".
     */
    private void uploadPictureFirst() {
        ServerApis.uploadPicture(mPhotoPathList);
    }

    /**
     * Checks fields in a fixed order (title, price, style id, begin time, note, phone, agreement
     * checkbox) and stops at the first failure with a field error or toast. Only when every check
     * passes does postTaskAdd run.
     */
    private void publishTask() {
        String title = publish_task_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            publish_task_title.setError(getString(R.string.biaoti_error));
        } else {
            taskAddPojo.setTitle(title);
            String price = publish_task_price.getText().toString();
            if (TextUtils.isEmpty(price)) {
                publish_task_price.setError(getString(R.string.please_input_yusuanjia));
            } else {
                taskAddPojo.setPrice(price);

                if (TextUtils.isEmpty(mSelectedStyleId)) {
                    showToast(R.string.selecte_style_error);
                } else {
                    if (TextUtils.isEmpty(publish_task_begin_time.getText().toString())) {
                        showToast(R.string.yuepai_time_error);
                    } else {
                        //抓拍时间格式处理
                        String begin_time = publish_task_begin_time.getText().toString();
                        // The pattern follows the text: a colon means "yyyy.MM.dd HH:mm",
                        // otherwise "yyyy.MM.dd". SimpleDateFormat.parse(String) ignores the
                        // trailing space left by the date picker.
                        if (begin_time.contains(":")) {
                            simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                        } else {
                            simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                        }
                        Date beginDate=null;
                        long beginTime=0;
                        try {
                            beginDate = simpleDateFormat.parse(begin_time);
                            beginTime = beginDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The note is read from the TextView that the note editor's result fills,
                        // and it also refreshes taskNote for the next time the editor opens.
                        taskNote = publish_task_note.getText().toString().trim();
                        if(TextUtils.isEmpty(taskNote)){
                            showToast(R.string.task_note_empty);
                        }else{

                            taskAddPojo.setBegin_time(beginTime);
                            taskAddPojo.setType(String.valueOf(mSelctedTypeId));
                            taskAddPojo.setCity(cityId);
                            taskAddPojo.setNote(taskNote);
                            // These are the cloud URLs collected in onEvent from the upload
                            // response, not local paths.
                            taskAddPojo.setImages(mPhotoUrlList);


                            // The contact name is sent as typed and not checked. Only the phone
                            // number is checked.
                            String name = publish_task_contact.getText().toString();
                            taskAddPojo.setContacts(name);
                            String telephone = publish_task_telephone.getText().toString();
                            if (RegularUtils.isMobileSimple(telephone)) {
                                taskAddPojo.setPhone(telephone);
                                if(!checkBox.isChecked()){
                                    showToast("请同意摄影师平台服务协议");
                                } else {
                                    // This post fires "startLoading" and "loadingComplete" or
                                    // "loadingError" events for "/user/taskAdd", which onEvent
                                    // uses to drive the progress view.
                                    ServerApis.postTaskAdd(taskAddPojo);
                                }
                            } else {
                                showToast(R.string.task_phone_error);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),
                0);
    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // The base class handles the event first, then this screen reacts by event type and API
        // path.
        super.onEvent(apiCommonEvent);

        switch (apiCommonEvent.type) {
            case "startLoading":
                if (apiCommonEvent.api.equals("/user/taskAdd")) {
                    // The progress view covers only the task post and not the picture upload.
                    progressView.showProgress();
                }
                if (apiCommonEvent.api.equals("/file/image")) {
                }
                break;
            case "loadingComplete":
                if (apiCommonEvent.api.equals("/user/taskAdd")) {
                    progressView.hideProgress();
                    // Clearing the URLs makes any later send upload the photos again.
                    mPhotoUrlList.clear();
                    showToast(R.string.publish_task_success);
                }
                if (apiCommonEvent.api.equals("/file/image")) {
                    // The upload response shape depends on how many files were sent: more than one
                    // path gives a map of images under "list", and one path gives a single object
                    // with src.
                    if (mPhotoPathList.size() > 1) {
                        //多图
                        UploadMultiPicturePojo uploadMultiPicturePojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), UploadMultiPicturePojo.class);
                        Map<String, UploadMultiPicturePojo.Image> list = uploadMultiPicturePojo.getList();
                        for (Map.Entry<String, UploadMultiPicturePojo.Image> _m : list.entrySet()) {
                            mPhotoUrlList.add(_m.getValue().getSrc());
                        }
                    } else {
                        //单图
                        UploadPicturePojo uploadPicturePojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), UploadPicturePojo.class);
                        mPhotoUrlList.add(uploadPicturePojo.getSrc());
                    }
                    // publishTask checks the form again here. If a check fails now, the collected
                    // URLs stay, so the next send skips the upload.
                    publishTask();
                }
                break;
            case "loadingError":
                if (apiCommonEvent.api.equals("/user/taskAdd")) {
                    // The server's "info" text is shown when present, and a generic try-later
                    // message otherwise.
                    String error = apiCommonEvent.getStringExtra("info", "");
                    if (TextUtils.isEmpty(error)) {
                        showToast(R.string.try_later);
                    } else {
                        showToast(error);
                    }
                    progressView.hideProgress();
                }
                if (apiCommonEvent.api.equals("/file/image")) {
                }
                break;
            default:
                break;
        }
    }


    /**
     * 根据图片数量设置gridview的宽度
     */
    public void Init() {
        // dp is the R.dimen.dp dimension in pixels. A grid cell is (int)(dp * 8.3) pixels wide.
        dp = this.getResources().getDimension(R.dimen.dp);
        gridview = (GridView) findViewById(R.id.gridview);
        gridviewInit();
        final View decorView = getWindow().getDecorView();
        final WindowManager wm = getWindowManager();
        // Runs on every layout pass of the window and compares the visible frame height to the
        // display height.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int displayheight = wm.getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int dynamicHight = rect.bottom - rect.top;
                float ratio = (float) dynamicHight / displayheight;

            }
        });
    }

    /**
     * Rebuilds the one-row photo grid from bmp. Below six photos an extra add slot follows them,
     * so 3 photos give 4 columns and a width of 4 * (int)(dp * 8.3). Six photos give 6 columns and
     * no add slot.
     */
    public void gridviewInit() {
        // 图片有增删时，之前上传得到的云端Url已不对应，发单时重新上传
        mPhotoUrlList.clear();
        adapter = new GridAdapter(this);
        adapter.setSelectedPosition(0);
        int size;
        if (bmp.size() < 6) {
            size = bmp.size() + 1;
        } else {
            size = bmp.size();
        }
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        // The grid width is set to exactly columns times cell width, and with NO_STRETCH every
        // item stays in one row at a fixed size.
        int width = size * ((int) (dp * 8.3f));
        params.width = width;
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(((int) (dp * 8.3f)));
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Photos fill positions 0 to bmp.size() - 1, so the position equal to bmp.size() is the
        // add slot.
        if (i == bmp.size()) { //添加上传图片的按钮
            String sdcardState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                new PopupWindows(PublishTaskActivity.this, gridview);
            } else {
                Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
            }
        } else { //所有图片的展示
            Intent intent = new Intent(PublishTaskActivity.this, PhotoActivity.class);
            // PhotoActivity gets only the index. It reads the images from its shared static bitmap
            // list, which holds the same photos in the same order.
            intent.putExtra("ID", i);
            startActivity(intent);
        }
    }

    /**
     * Shows itself as soon as it is built: full screen, anchored to the bottom and focusable. A
     * background drawable is set so that outside touches can close it.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);

            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.dialog_pick_camera);
            Button bt2 = (Button) view.findViewById(R.id.dialog_pick_picture);
            Button bt3 = (Button) view.findViewById(R.id.dialog_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Camera capture returns with TAKE_PICTURE.
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // A gallery pick returns with RESULT_LOAD_IMAGE and is resolved to a file path
                    // through MediaStore.
                    startActivityForResult(albumIntent, RESULT_LOAD_IMAGE);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Reads the activity's bmp list directly, so the grid must be rebuilt (gridviewInit) after any
     * change to the photos.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;           //视图容器
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public int getCount() {
            // The same count rule as gridviewInit: an extra add slot while there are fewer than
            // six photos.
            return (bmp.size() < 6) ? bmp.size() + 1 : bmp.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        // 设置选中的position
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int sign = position;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_upload_image, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add slot shows the add-picture icon and hides the delete button.
            if (position == bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic));
                holder.bt.setVisibility(View.GONE);
                if (position == 6) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(bmp.get(position));
                // Removes the photo at this index from all four parallel lists and recycles its
                // thumbnail, then rebuilds the grid. The rebuild also clears the cached cloud
                // URLs.
                holder.bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoActivity.bitmap.remove(sign);
                        bmp.get(sign).recycle();
                        bmp.remove(sign);
                        drr.remove(sign);
                        mPhotoPathList.remove(sign);
                        gridviewInit();
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }
    }

    /**
     * Creates tempImage/<currentTimeMillis>.JPEG on external storage and saves it to path and
     * photoUri, which the TAKE_PICTURE result reads. If storage is not mounted, file stays null
     * and the camera is not launched.
     */
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，没有tempImage文件夹时创建
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // 以当前时间命名照片文件
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri photoUri;
    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first switch runs only on RESULT_OK. The second switch below runs for every result,
        // and each of its cases checks resultCode itself.
        if (resultCode == RESULT_OK) { //判断是否拍摄或选择图片成功
            switch (requestCode) {
                case CODE_CITY_SELECTED:  //选择城市
                    // The city chooser returns the display name and the id in the "cityName" and
                    // "cityId" extras.
                    String cityName = data.getStringExtra("cityName");
                    publish_task_city.setText(cityName);
                    cityId = data.getStringExtra("cityId");
                    break;
                case CODE_ADD_NOTE://备注
                    // The note editor returns its text under "tag_note". The text becomes both the
                    // displayed note and the value passed back in the next time.
                    taskNote = data.getStringExtra("tag_note");
                    publish_task_note.setText(taskNote);
                    break;
                //调用自制选择相册裁剪图片
                case REQUEST_CHOOSE_PICTURE_AND_CROP:

                    Uri sourceUri = data.getData();
                    final String path = FileUtils.getPath(this, sourceUri);
                    if (path != null) {
                        sourceUri = Uri.parse("file://" + path);
                    }
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
                    int dimension = SizeUtils.dp2px(this, 200);
                    Crop.of(sourceUri, destinationUri).withAspect(ScreenUtils.getScreenWidth(this),dimension).start(this);
                    break;

                case REQUEST_CHOOSE_CAMERA_AND_CROP:
                    // Needs the path saved by takePhoto. Without it the crop is skipped and a
                    // camera-not-ready toast is shown.
                    if (TextUtils.isEmpty(mCameraPicturePath)) {
                        ToastUtils.show(PublishTaskActivity.this, R.string.camera_not_prepared);
                        break;
                    }
                    sourceUri = Uri.parse("file://" + mCameraPicturePath);
                    destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));

                    dimension = SizeUtils.dp2px(this, 200);
                    Crop.of(sourceUri, destinationUri).withAspect(ScreenUtils.getScreenWidth(this), dimension).start(this);

                    break;
            }
        } else if (Crop.REQUEST_CROP == requestCode && data != null) {
            Throwable error = Crop.getError(data);
            if (error != null && error instanceof OutOfMemoryError) {
                Toast.makeText(this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
            }
        }

        switch (requestCode) {
            case TAKE_PICTURE:
                // Allows at most six photos. The full bitmap goes to PhotoActivity.bitmap, and a
                // framed 480x480 copy with a border of dp * 1 goes to bmp and is saved to a file
                // whose path is added to mPhotoPathList. All lists grow by one so their indices
                // stay aligned.
                if (drr.size() < 6 && resultCode == RESULT_OK) {
                    drr.add(photoUri.getPath());
                    Bitmap bitmap = Bimp.getLoacalBitmap(drr.get(drr.size() - 1));
                    PhotoActivity.bitmap.add(bitmap);
                    LogUtils.i("图片地址" + drr.get(drr.size() - 1).toString());
                    bitmap = Bimp.createFramedPhoto(480, 480, bitmap, (int) (dp * 1));
                    bmp.add(bitmap);

                    //bitmap转换成path
                    String thumbnail = BitmapLoader.saveBitmapToLocal(this, bitmap);
                    mPhotoPathList.add(thumbnail);
                    gridviewInit();
                }
                break;
            case RESULT_LOAD_IMAGE:
                if (drr.size() < 6 && resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(selectedImage,
                                filePathColumn, null, null, null);
                        if (cursor != null) {
                            // The file path is read from the MediaStore DATA column of the first
                            // row and appended to drr.
                            int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            drr.add(cursor.getString(colunm_index));
                        }
                        Bitmap bitmap = Bimp.getLoacalBitmap(drr.get(drr.size() - 1));
                        PhotoActivity.bitmap.add(bitmap);
                        LogUtils.i("图片地址" + drr.get(drr.size() - 1).toString());
                        bitmap = Bimp.createFramedPhoto(480, 480, bitmap, (int) (dp * 1));
                        bmp.add(bitmap);

                        //bitmap转换成path
                        String thumbnail = BitmapLoader.saveBitmapToLocal(this, bitmap);
                        mPhotoPathList.add(thumbnail);
                        gridviewInit();
                    }
                }
                break;

            //裁剪
            case CUT_PHOTO_REQUEST_CODE:
                // Loads from the last drr entry, which startPhotoZoom appends before the crop, and
                // then builds the same grid entry as the other photo cases.
                if (resultCode == RESULT_OK && data != null) {
                    Bitmap bitmap = Bimp.getLoacalBitmap(drr.get(drr.size() - 1));
                    PhotoActivity.bitmap.add(bitmap);
                    LogUtils.i("图片地址" + drr.get(drr.size() - 1).toString());
                    bitmap = Bimp.createFramedPhoto(480, 480, bitmap, (int) (dp * 1));
                    bmp.add(bitmap);

                    //bitmap转换成path
                    String thumbnail = BitmapLoader.saveBitmapToLocal(this, bitmap);
                    mPhotoPathList.add(thumbnail);
                    gridviewInit();
                }
                break;

            case SELECTIMG_SEARCH:
                if (resultCode == RESULT_OK && data != null) {
                    String topic = data.getStringExtra("topic");
                    String str = "#" + topic + "#";
                }
                break;
        }
    }

    /**
     * Appends a timestamped path under ImgFileUtils.SDPATH to drr, creating the folder first if
     * isFileExist reports it missing. The CUT_PHOTO_REQUEST_CODE result later loads from that last
     * entry.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String address = sDateFormat.format(new java.util.Date());
            if (!ImgFileUtils.isFileExist("")) {
                ImgFileUtils.createSDDir("");
            }
            drr.add(ImgFileUtils.SDPATH + address + ".JPEG");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // 清除缓存
        ImgFileUtils.deleteDir(ImgFileUtils.SDPATH);
        ImgFileUtils.deleteDir(ImgFileUtils.SDPATH1);
        for (int i = 0; i < bmp.size(); i++) {
            bmp.get(i).recycle();
        }
        for (int i = 0; i < PhotoActivity.bitmap.size(); i++) {
            PhotoActivity.bitmap.get(i).recycle();
        }
        PhotoActivity.bitmap.clear();
        bmp.clear();
        drr.clear();
        super.onDestroy();
    }


    /**
     * Expects {"province":[{"name","citys":[{"name","area":[{"name","id"}]}]}]}. Each province
     * adds exactly one entry to each top-level list, so the picker can index all of them with the
     * same position. A JSONException is only logged.
     */
    public void parseJson(String jsonData) {
        // 重新解析前清空上次的数据
        provinceBeanList.clear();
        cityList.clear();
        districtList.clear();
        districtIdList.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("province");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject provinceObject = jsonArray.optJSONObject(i);

                String province = provinceObject.getString("name");

                // The province name is added before its cities are read. The matching city and
                // area entries are added after the inner loops finish.
                provinceBeanList.add(new ProvinceBean(province));


                JSONArray citysArray = provinceObject.optJSONArray("citys");

                cities = new ArrayList<>();
                districts = new ArrayList<>();
                districtsId = new ArrayList<>();

                for (int j = 0; j < citysArray.length(); j++) {
                    JSONObject cityObject = citysArray.optJSONObject(j);
                    String city = cityObject.optString("name");
                    cities.add(city);


                    district = new ArrayList<>();
                    districtId = new ArrayList<>();
                    JSONArray areaArray = cityObject.optJSONArray("area");

                    for (int k = 0; k < areaArray.length(); k++) {
                        JSONObject areaObject = areaArray.getJSONObject(k);
                        String areaName = areaObject.getString("name");
                        String areaId = areaObject.getString("id");

                        district.add(areaName);
                        districtId.add(areaId);

                    }
                    districts.add(district);
                    districtsId.add(districtId);
                }
                districtList.add(districts);
                districtIdList.add(districtsId);
                cityList.add(cities);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Style cards: tapping a card records its position and redraws the list, and the redraw writes
     * the selected style's id into mSelectedStyleId. Tapping the image of the already selected
     * style opens a full-image viewer with that single URL.
     */
    public class StylesAdapter extends CommonAdapter<CategoryPojo.CategoryBean.TaskBean.StylesBean> {


        public StylesAdapter(Context context, List<CategoryPojo.CategoryBean.TaskBean.StylesBean> datas) {
            super(context, datas, R.layout.item_publish_task_styles);
        }

        @Override
        public void convert(com.obbelia.app.widget.common.ViewHolder holder, final CategoryPojo.CategoryBean.TaskBean.StylesBean stylesBean, final int position) {
            holder.setText(R.id.photo_name, stylesBean.getName());
            // The view's tag holds the style id as a string.
            holder.getView(R.id.photo_name).setTag(String.valueOf(stylesBean.getId()));
            holder.getView(R.id.item_rootview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedStylePosition = position;//获得选择的位置

                    StylesAdapter.this.notifyDataSetChanged();//选择后重绘
                }
            });
            SimpleDraweeView simpleDraweeView = holder.getView(R.id.photo_bg);

            final ImageView iv_bg = holder.getView(R.id.iv_bg);

            // show the style selected
            if (position == mSelectedStylePosition) {
                // The id follows the selection only when the selected row is bound, so it changes
                // after notifyDataSetChanged redraws the list.
                mSelectedStyleId = String.valueOf(stylesBean.getId());
                iv_bg.setSelected(true);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time because this listener stays on a recycled
                        // view even after the selection has moved to another row.
                        if (position == mSelectedStylePosition) {
                            Intent intent = new Intent(act, BitImageScanActivity.class);
                            ArrayList<String> images = new ArrayList<>();
                            images.add(ServerApis.server("http://203.0.113.19") + stylesBean.getImage());
                            intent.putStringArrayListExtra("IMAGEURL", images);
                            startActivityWithZoom(intent);
                        }
                    }
                });
            } else {
                iv_bg.setSelected(false);
            }

            //设置图片
            String imageUrl = stylesBean.getImage();
            // The style image is loaded through ServerApis.getAbsoluteImageUri, while the
            // full-size viewer builds its own URL from ServerApis.server.
            simpleDraweeView.setImageURI(ServerApis.getAbsoluteImageUri(imageUrl));

        }
    }


}
