/*
 * Shows a photography task passed in through the launching Intent and collects a bid for it:
 * price, address, note, phone and contact name. onCreate binds the views, and initResources fills
 * the task summary and adds a price-input filter that also relabels the send button. Tapping the
 * city row downloads a province, city and district list on a worker thread and hands the JSON to
 * the main-thread handler, which parses it into three nested lists for a picker that writes the
 * chosen address back. The send button runs doTender, which checks the form in order, fills one
 * shared TenderJoinAddPojo and submits it, and onEvent reacts to the loading events for that
 * request.
 */
package com.obbelia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.CityPojo;
import com.obbelia.app.model.ProvinceBean;
import com.obbelia.app.model.TenderJoinAddPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.http.RestClient;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishTenderActivity extends BaseActivity{
    private float mTotalPrice;
    //价格小数点限制
    private static final int DECIMAL_DIGITS = 2;

    @Bind(R.id.tv_goods_name)
    TextView tv_goods_name;
    @Bind(R.id.tv_goods_price)
    TextView tv_goods_price;
    @Bind(R.id.tv_goods_type)
    TextView tv_goods_type;
    @Bind(R.id.tv_goods_tender_count)
    TextView tv_goods_tender_count;
    @Bind(R.id.tv_goods_time)
    TextView tv_goods_time;
    @Bind(R.id.tv_goods_location)
    TextView tv_goods_location;
    @Bind(R.id.baojia)
    EditText baojia;
    @Bind(R.id.cityname)
    TextView tv_cityName;

    String commodityName;
    String commodityPrice;
    String commodityType;
    String commodityCity;
    String commodityBegintime;
    String commodityIcon;
    String joinNumber;
    String tese;

    @Bind(R.id.region_spinner)
    TextView region_spinner;

    /**
     * Region text that doTender reads from region_spinner; the region click writes it back into
     * that same view.
     */
    private String mRegionName;

    @Bind(R.id.tender_shuoming_edit)
    TextView tender_shuoming_edit;

    @Bind(R.id.publish_tender_send)
    Button publish_tender_send;
    @Bind(R.id.tender_phone)
    TextView tender_phone;
    @Bind(R.id.tender_name)
    TextView tender_name;

    private List<CategoryPojo.CategoryBean.JoinBean.AftersBean> aftersBeanList;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.iv_task_image) ImageView iv_task_image;

    private static final int CODE_CITY_SELECTED = 35;
    private static final int CODE_TESE = 36;


    /**
     * One request object for the whole screen, reused across send attempts: doTender overwrites
     * its fields on each try, and the task id set in initResources stays.
     */
    private TenderJoinAddPojo tenderJoinAddPojo;
    private List<String> aftersNames ;
    private String taskId;
    /**
     * mDistriceBeans and mRegionItems are parallel lists, rebuilt together in onActivityResult, so
     * index i of each refers to the same district.
     */
    private List<CityPojo.DistrictBean> mDistriceBeans;
    private List<String> mRegionItems;
    /**
     * Non-empty only after onActivityResult or doTender has set it; the region click refuses to
     * act while it is empty.
     */
    private String mSelectedCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender);
        // Binding must follow setContentView so the required views exist, and must come before
        // initResources, which writes to them.
        ButterKnife.bind(this);

        initResources();

    }

    private void initResources() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_tender);
        //初始化数据
        mDistriceBeans = new ArrayList<>();
        mRegionItems = new ArrayList<>();
        tenderJoinAddPojo = new TenderJoinAddPojo();
        aftersNames = new ArrayList<>();
        Intent intent=getIntent();
        commodityName  = intent.getStringExtra("commodityName");
        commodityPrice  = intent.getStringExtra("commodityPrice");
        commodityType   = intent.getStringExtra("commodityType");
        commodityCity  = intent.getStringExtra("commodityCity");
        commodityBegintime  = intent.getStringExtra("commodityBegintime");
        commodityIcon  = intent.getStringExtra("commodityIcon");
        joinNumber  = intent.getStringExtra("joinNumber");
        // The task id is the only extra copied into the request; the other extras only feed the
        // summary views.
        taskId = intent.getStringExtra("taskId");
        tenderJoinAddPojo.setTask_id(taskId);

        Drawable icon_portralit = getResources().getDrawable(R.drawable.icon_portralit);
        Drawable icon_commercial = getResources().getDrawable(R.drawable.icon_commercial);
        Drawable icon_dpcumentary = getResources().getDrawable(R.drawable.icon_dpcumentary);
        Drawable icon_other = getResources().getDrawable(R.drawable.icon_other);
        // The four checks are independent exact matches on the type text, so a type that matches
        // none leaves the image with its layout background; all four drawables are loaded although
        // at most one is used.
        if(commodityType.equals("人像摄影")){
            iv_task_image.setBackground(icon_portralit);
        }
        if(commodityType.equals("商业摄影")){
            iv_task_image.setBackground(icon_commercial);
        }
        if(commodityType.equals("纪实摄影")){
            iv_task_image.setBackground(icon_dpcumentary);
        }
        if(commodityType.equals("其他摄影")){
            iv_task_image.setBackground(icon_other);
        }
        tv_goods_name.setText(commodityName);
        // Price, type and join count go through format strings, while name, time and city are
        // shown as passed.
        tv_goods_price.setText(getString(R.string.format_task_price, commodityPrice));
        tv_goods_type.setText(getString(R.string.format_task_detail_type, commodityType));
        tv_goods_tender_count.setText(getString(R.string.format_task_join_number, joinNumber));
        tv_goods_time.setText(commodityBegintime);
        tv_goods_location.setText(commodityCity);



        // Collects the name of each after-entry from the cached category profile into aftersNames,
        // in the same order as aftersBeanList.
        CategoryPojo categoryPojo = AppUtil.getInstance().getCategoryProfile();
        aftersBeanList = categoryPojo.getCategory().getJoin().getAfters();
        for (CategoryPojo.CategoryBean.JoinBean.AftersBean aftersBean : aftersBeanList){
            aftersNames.add(aftersBean.getName());
        }

        //过滤小数点
        baojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the fraction at DECIMAL_DIGITS places: in "12.345" the dot is at index 2
                // and 6 - 1 - 2 = 3 digits follow, so the text is cut to its first 2 + 2 + 1 = 5
                // characters, "12.34", and the cursor moves to the end. setText runs this watcher
                // again with the shorter text.
                if(s.toString().contains(".")){
                    if(s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS){
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS +1);
                        baojia.setText(s);
                        baojia.setSelection(s.length());
                    }
                }

                // substring(0) returns the whole trimmed text, so this matches only when the
                // entire input is a dot; it becomes "0." with the cursor after the dot.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0"+s;
                    baojia.setText(s);
                    baojia.setSelection(2);
                }

                // Blocks leading zeros: "05" starts with 0 and its second character is not a dot,
                // so it is cut back to "0"; "0.5" passes unchanged.
                if (s.toString().startsWith("0")&&s.toString().trim().length()>1) {
                    if(!s.toString().substring(1, 2).equals(".")){
                        baojia.setText(s.subSequence(0, 1));
                        baojia.setSelection(1);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Returns without touching the label while more than two fraction digits are
                    // present, e.g. "1.234" splits into "1" and "234", giving diff = 3 - 2 = 1.
                    String[] splitArray = s.toString().split("\\.");
                    if (splitArray.length > 1) {
                        String dotValue = splitArray[1];
                        int diff = dotValue.length() - 2;
                        if (diff > 0) {
                            return;
                        }
                    }
                    // Parses the price and rounds it half-up to two places for the button label,
                    // e.g. "12.5" shows as "12.5" because floatValue drops trailing zeros. Empty
                    // or unparsable text throws, and the label falls back to the plain send text.
                    float price = Float.valueOf(s.toString());
                    BigDecimal bd = new BigDecimal(price);
                    publish_tender_send.setText(getString(R.string.button_baojia_tender_immediately, String.valueOf(bd.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue())));
                } catch (Exception e) {
                    publish_tender_send.setText(R.string.tender_immediately);
                }
            }
        });
    }

    /**********************************************地点选择**********************************************************************/
    private Handler handler = new Handler(){
        // Runs on the main thread, so the worker thread started by the city row posts its outcome
        // here and the picker and toasts are handled on the UI thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FAILURE:
                    Toast.makeText(PublishTenderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    // Each successful download builds a new picker; parseJson first empties the
                    // shared lists, so the picker sees only this response.
                    pvOptions = new OptionsPickerView(PublishTenderActivity.this);
                    parseJson(msg.obj.toString());
                    // The lists are indexed by province, then city within it, then district within
                    // that city, which is how the listener below reads them back. Cycling is off
                    // and selection starts at the first entry of each level.
                    pvOptions.setPicker(provinceBeanList, cityList, districtList, true);
                    pvOptions.setCyclic(false, false, false);
                    pvOptions.setSelectOptions(0, 0, 0);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2,
                                                    int options3) {

                            // Joins province, city and district with single spaces; options (0, 1,
                            // 2) read the third district of the second city of the first province.
                            String address = provinceBeanList.get(options1).getPickerViewText() +" "
                                    + cityList.get(options1).get(option2) + " "
                                    + districtList.get(options1).get(option2).get(options3);



                            tv_cityName.setText(address);

                        }
                    });
                    pvOptions.show();
                    break;
                case ERRORCODE:
                    Toast.makeText(PublishTenderActivity.this, "获取的CODE码不为200！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Picker data filled by parseJson: for province i and city j, cityList.get(i).get(j) is the
     * city name and districtList.get(i).get(j) lists its district names, with districtIdList
     * holding the district ids in the same positions.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
    ArrayList<List<String>> cityList = new ArrayList<List<String>>();
    ArrayList<List<List<String>>> districtList = new ArrayList<List<List<String>>>();
    ArrayList<List<List<String>>> districtIdList = new ArrayList<List<List<String>>>();
    /**
     * Scratch references that parseJson points at a fresh list on each loop pass, so every
     * province and city owns its own list.
     */
    ArrayList<String> cities;
    ArrayList<String> districtId;
    ArrayList<String> district;
    ArrayList<List<String>> districts;
    ArrayList<List<String>> districtsId;
    /**
     * Message codes shared by the download thread and the handler.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 0; // 网络请求失败
    private final int ERRORCODE = 2; // 网络返回的CODE码为失败
    OptionsPickerView pvOptions;

    // 解析JSON数据
    public void parseJson(String result) {
        // 重新解析前清空上次的数据
        provinceBeanList.clear();
        cityList.clear();
        districtList.clear();
        districtIdList.clear();
        // Expects a root object whose "province" array holds objects with "name" and "citys"; each
        // city has "name" and an "area" array of objects with "name" and "id". On a JSONException
        // the lists keep what was added before the failing element, and the handler still shows
        // the picker with it.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray provinceJsonArray = jsonObject.optJSONArray("province");
            for (int i = 0; i < provinceJsonArray.length(); i++) {
                JSONObject provinceElement = provinceJsonArray.optJSONObject(i);
                String provinceName = provinceElement.getString("name");
                provinceBeanList.add(new ProvinceBean(provinceName));
                JSONArray cityJSONArray = provinceElement.optJSONArray("citys");
                cities = new ArrayList<String>();
                districts = new ArrayList<List<String>>();
                districtsId = new ArrayList<List<String>>();
                for (int j = 0; j < cityJSONArray.length(); j++) {
                    JSONObject cityElement = cityJSONArray.optJSONObject(j);
                    String cityName = cityElement.optString("name");
                    cities.add(cityName);
                    district = new ArrayList<String>();
                    districtId = new ArrayList<String>();
                    JSONArray areaJSONArray = cityElement.optJSONArray("area");
                    for (int k = 0; k < areaJSONArray.length(); k++) {
                        JSONObject jsonObject1 = areaJSONArray.getJSONObject(k);
                        String areaName = jsonObject1.getString("name");
                        String areaId = jsonObject1.getString("id");
                        district.add(areaName);
                        districtId.add(areaId);
                    }
                    districts.add(district);
                    districtsId.add(districtId);
                }
                // The province's city and district lists are appended together, matching the
                // ProvinceBean added above, which keeps all four lists aligned by province index.
                districtList.add(districts);
                districtIdList.add(districtsId);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.cityname_layout,R.id.region_spinner,R.id.tender_phone,R.id.publish_tender_send})
    public void onClick(View view) {
        // One handler for every clickable view, chosen by id; an id with no case, such as
        // tender_phone, leaves the switch without effect.
        switch (view.getId()) {
            case R.id.cityname_layout:
                // Closes the keyboard first, then downloads the city data on a new thread, because
                // network calls are not allowed on the main thread.
                hideInput(this, tv_cityName);
                new Thread() {
                    public void run() {
                        try {
                            // Requests the city list with the current session id and a connect
                            // timeout of 5 * 1000 = 5000 ms. Only status 200 counts as success,
                            // any other status is sent as ERRORCODE, and any thrown exception,
                            // including a timeout, as FAILURE.
                            String path = ServerApis.server("http://203.0.113.10") + "/tCitys?sid="+ Globals.SID;
                            URL url = new URL(path);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(5 * 1000);
                            if (conn.getResponseCode() == 200) {
                                InputStream is = conn.getInputStream();
                                String result = RestClient.getStringFromInputStream(is);
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = SUCCESS;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = ERRORCODE;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = FAILURE;
                            handler.sendMessage(msg);
                        }
                    };
                }.start();
                break;
            case R.id.region_spinner:
                // Requires a city first, which onActivityResult or an earlier send attempt must
                // have set; it then shows mRegionName, the text doTender last read from this view.
                if (TextUtils.isEmpty(mSelectedCityName)) {
                    showToast(R.string.please_select_city_first);
                    return;
                }
                region_spinner.setText(mRegionName);
                break;
            case R.id.publish_tender_send:
                doTender();
                break;
        }
    }
    public void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 执行竞标操作 */
    private void doTender() {

        // Checks in a fixed order and stops at the first failure: price, city, note, phone, then
        // name. Each passing step writes its value into tenderJoinAddPojo before the next check,
        // so a later failure leaves earlier fields set until the next attempt overwrites them.
        String baojia_price = baojia.getText().toString();

        if(TextUtils.isEmpty(baojia_price)){
            baojia.setError(getString(R.string.please_input));
        }else{
            tenderJoinAddPojo.setPrice(String.valueOf(baojia_price));
            mRegionName = region_spinner.getText().toString();
            mSelectedCityName = tv_cityName.getText().toString();
            // City and region are joined with no separator, e.g. "A" and "B" give "AB", and the
            // address is stored before the empty-city check below.
            String address = mSelectedCityName + mRegionName;
            tenderJoinAddPojo.setAddress(address);
            if (TextUtils.isEmpty(mSelectedCityName)) {
                showToast("请选择地址");
                return;
            }
            tese = tender_shuoming_edit.getText().toString();

            if (TextUtils.isEmpty(tese)) {
                showToast(R.string.please_input_tese);
            } else {
                tenderJoinAddPojo.setNote(tese);
                String tv_tender_phone = tender_phone.getText().toString();

                // Only a phone accepted by RegularUtils.isMobileSimple lets the flow go on to the
                // name check and submission.
                if(RegularUtils.isMobileSimple(tv_tender_phone)){
                    tenderJoinAddPojo.setPhone(tv_tender_phone);

                    String tv_tender_name = tender_name.getText().toString();


                    if (TextUtils.isEmpty(tv_tender_name)) {
                        showToast("请填写姓名");
                        return;
                    }
                    tenderJoinAddPojo.setContacts(tv_tender_name);

                    // Submits the bid; progress, success and error come back through onEvent for
                    // the /pho/taskJoinAdd api.
                    ServerApis.joinAddTask(tenderJoinAddPojo);
                }else{
                    showToast(R.string.task_phone_error);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful CODE_CITY_SELECTED result; both district lists are cleared
        // before refilling, so choosing another city replaces them instead of extending them.
        if (resultCode == RESULT_OK && requestCode == CODE_CITY_SELECTED) {
            mSelectedCityName = data.getStringExtra("cityName");
            tv_cityName.setText(mSelectedCityName);
            String cityId = data.getStringExtra("cityId");
            mDistriceBeans.clear();
            mDistriceBeans.addAll(AppUtil.getInstance().findRegionByCityId(cityId));
            mRegionItems.clear();
            for (CityPojo.DistrictBean districtBean : mDistriceBeans) {
                mRegionItems.add(districtBean.getName());
            }
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // After the base handling, only the /pho/taskJoinAdd api is acted on, except that
        // loadingError and loadingComplete hide the progress view for any api.
        switch (apiCommonEvent.type) {
            case "loadingError":
                progressView.hideProgress();
                if (apiCommonEvent.api.equals("/pho/taskJoinAdd")) {
                    String info = apiCommonEvent.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        showToast(R.string.try_later);
                    } else {
                        // Prefers the server's info text and falls back to a generic retry message
                        // when it is empty.
                        showToast(info);
                    }
                }
                break;
            case "loadingComplete":
                progressView.hideProgress();
                if (apiCommonEvent.api.equals("/pho/taskJoinAdd")) {
                    showToast(R.string.toast_terder_success);
                    // Disables sending after a successful bid, so this screen cannot submit the
                    // same form again.
                    publish_tender_send.setEnabled(false);
                }
                break;
            case "startLoading":
                // Shows progress, then falls through into default, which only breaks.
                if (apiCommonEvent.api.equals("/pho/taskJoinAdd")) {
                    progressView.showProgress();
                }
            default:
                break;
        }


    }
}
