/*
 * Shows a form that submits an invitation for a meal. The activity is opened with the meal id,
 * contact, minimum count and price as extras; it fills the contact fields and recomputes the order
 * button's total as the quantity changes. Tapping a time view opens a date dialog and then, 300 ms
 * later, a 24-hour time dialog, and timeFlag carries the date check between the two callbacks.
 * Tapping the city row fetches a province, city and area JSON list on a background thread and
 * hands it to the main-thread handler, which parses it into parallel nested lists for a
 * three-column picker. The order button validates every field and passes them to
 * ServerApis.inviteMeal; progress and completion arrive through onEvent, and a named UI event
 * closes the screen.
 */
package com.obbelia.app.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.CityPojo;
import com.obbelia.app.model.ProvinceBean;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.DateTimeUtils;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.http.RestClient;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交邀约
 */
public class SubmitInviteActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    /**
     * Intent extra keys. initResource requires all of them except PRICE and finishes the activity
     * when any required one is missing.
     */
    public static final String MEAL_ID = "meal_id";
    public static final String CONTACT_NAME = "contactName";
    public static final String CONTACT_MOBILE = "contactMobile";
    public static final String MIN_NUM = "min_num";
    public static final String PRICE = "price";

    private String meal_id;
    /**
     * Start with the values from the extras; goPay overwrites them with whatever the user typed.
     */
    String contactName;
    String contactMobile;
    /**
     * Set by goPay to the city label and the time label joined by a space.
     */
    String address;
    @Bind(R.id.invite_contact)
    EditText invite_contact;
    @Bind(R.id.invite_mobile)
    EditText invite_mobile;
    @Bind(R.id.invite_liuyan)
    EditText invite_liuyan;
    @Bind(R.id.invite_jianshu)
    EditText invite_jianshu;
    @Bind(R.id.invite_region_spinner)
    TextView invite_region_spinner;
    @Bind(R.id.invite_cityname)
    TextView invite_cityname;
    @Bind(R.id.invite_time)
    TextView invite_time;
    @Bind(R.id.btn_order)
    Button btn_order;

    /**
     * Filled from the AppUtil lookup in initResource or from the result extras in
     * onActivityResult.
     */
    private String mSelectedCityName;
    private String mSelectedRegionName;
    /**
     * Request code that onActivityResult accepts for a city-selection result.
     */
    private static final int CODE_CITY_SELECTED = 35;

    /**
     * Kept index-aligned with mDistriceBeans: entry i is the name of district bean i, and both
     * lists are refilled together.
     */
    private List<String> mRegionItems = new ArrayList<String>();
    private List<CityPojo.DistrictBean> mDistriceBeans = new ArrayList<CityPojo.DistrictBean>();

    /**
     * goPay replaces this with a date-only or a date-and-time pattern, depending on the time text,
     * before parsing.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Replaced with the chosen area's id when an entry is picked in the options picker.
     */
    private String cityId="52"; //城市ID
    private String price;
     /**
      * Default quantity; replaced by the MIN_NUM extra when the activity opens with all required
      * extras.
      */
     String minNum = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in it.
        setContentView(R.layout.activity_submit_invite);
        ButterKnife.bind(this);
        initResource();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_submit_invite);
        Intent intent = getIntent();
        // PRICE is not part of this check, so price may be null; the quantity watcher then always
        // lands in its catch branch and shows the plain title.
        if ((intent.hasExtra(CONTACT_NAME) && intent.hasExtra(CONTACT_MOBILE) && intent.hasExtra(MEAL_ID) && intent.hasExtra(MIN_NUM))) {
            meal_id = intent.getStringExtra(MEAL_ID);
            contactName = intent.getStringExtra(CONTACT_NAME);
            contactMobile = intent.getStringExtra(CONTACT_MOBILE);
            minNum = intent.getStringExtra(MIN_NUM);
            price = intent.getStringExtra(PRICE);
            invite_jianshu.setHint("请填写数量");
            invite_contact.setText(contactName);
            invite_mobile.setText(contactMobile);

            // The initial city label comes from AppUtil.currentCityId, not from the cityId field,
            // and falls back to a hint string when no name is found.
            mSelectedCityName = AppUtil.getInstance().findCityNameById(AppUtil.currentCityId);
            if (TextUtils.isEmpty(mSelectedCityName)) {
                invite_cityname.setText(R.string.create_set_hint);
            } else {
                invite_cityname.setText(mSelectedCityName);
            }
            invite_jianshu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: price "12.5" and quantity "3" give 37.5f; scaling to 2 places
                    // half-up gives 37.50, and floatValue turns it into 37.5, which goes into the
                    // button text. Non-numeric text makes Integer.valueOf throw, and the catch
                    // resets the button to its title.
                    if (s.length()>0){
                        try {
                            // The product is a float, so BigDecimal receives the float's binary
                            // value: price "0.1" times 3 is slightly above 0.3, and the 2-place
                            // rounding turns it back into 0.3.
                            float totalPrice=Float.valueOf(price)*Integer.valueOf(s.toString());
                            BigDecimal bigDecimal=new BigDecimal(totalPrice);
                            btn_order.setText(getString(R.string.format_submit_invite, String.valueOf(bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue())));
                        }catch (Exception e){
                            btn_order.setText(R.string.title_submit_invite);
                        }

                    }else {
                        // Clearing the field only sets the hint again; the button keeps the last
                        // total it showed.
                        invite_jianshu.setHint("请填写数量");
                    }
                }
            });


            // Cleared before refilling so a second call cannot duplicate districts; mRegionItems
            // is rebuilt right after so the two lists stay aligned.
            mDistriceBeans.clear();
            mDistriceBeans.addAll(AppUtil.getInstance().findRegionByCityId(AppUtil.currentCityId));
            mRegionItems.clear();
            for (CityPojo.DistrictBean district : mDistriceBeans) {
                mRegionItems.add(district.getName());
            }
        } else {
            // Missing required extras end the screen at once, after the toast.
            showToast(R.string.check_meal_info);
            finish();
        }
    }

    @OnClick({R.id.btn_order, R.id.invite_cityname_layout, R.id.invite_time_layout, R.id.invite_region_spinner_layout, R.id.invite_time})
    public void onClick(View view) {
        // Only the ids listed in @OnClick reach this method, each through a debounced listener.
        switch (view.getId()) {
            case R.id.btn_order:
                goPay();
                break;
            case R.id.invite_time_layout:
            case R.id.invite_time:
                DateTimeUtils.showDatePickerDialog(this, getFragmentManager(), "begin_date", new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // The compairDate result is kept in a field because the time callback runs
                        // later: -1 rejects the date here, 0 makes the time callback also compare
                        // hour and minute, and any other value lets every time pass.
                        timeFlag = DateTimeUtils.compairDate(year, monthOfYear, dayOfMonth);
                        if (timeFlag == -1) {
                            showToast(R.string.time_error_tip1);
                        } else {
                            // The date is written with a trailing space so the time callback can
                            // append HH:mm, giving the yyyy.MM.dd HH:mm form that goPay parses;
                            // monthOfYear is zero-based, so month index 4 is written as 05.
                            invite_time.setText(String.valueOf(new StringBuilder().append(DateTimeUtils.pad(year)).append(".").append(DateTimeUtils.pad(monthOfYear + 1)).append(".").append(DateTimeUtils.pad(dayOfMonth)).append(" ")));
                            invite_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                            // The time dialog is posted through the main-thread handler and opens
                            // 300 ms after a date is accepted.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DateTimeUtils.showTimePickerDialog24h(SubmitInviteActivity.this, getFragmentManager(), "begin_time", new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                                            if (timeFlag == 0) {
                                                // When the flag is 0, a comparison result of -1 or 0
                                                // rejects the time and resets the label to the
                                                // select-time text, which also drops the date that
                                                // was just written.
                                                if (DateTimeUtils.compairTime(hourOfDay, minute) == -1 || DateTimeUtils.compairTime(hourOfDay, minute) == 0) {
                                                    showToast(R.string.time_error_tip1);
                                                    invite_time.setText(R.string.selected_time);
                                                } else {
                                                    invite_time.append(String.valueOf(new StringBuilder().append(DateTimeUtils.pad(hourOfDay)).append(":").append(DateTimeUtils.pad(minute))));
                                                    invite_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                                                    // After a time is accepted, timeFlag goes back to
                                                    // -2, its initial value.
                                                    timeFlag = -2;
                                                }
                                            } else {
                                                invite_time.append(String.valueOf(new StringBuilder().append(DateTimeUtils.pad(hourOfDay)).append(":").append(DateTimeUtils.pad(minute))));
                                                invite_time.setTextColor(getResources().getColor(R.color.global_text_hint_color));
                                                timeFlag = -2;
                                            }
                                        }
                                    });
                                }
                            }, 300);

                        }
                    }
                });

                break;
            case R.id.invite_cityname_layout:
                // The keyboard is hidden before the fetch, so it does not cover the picker that
                // opens when the data arrives.
                hideInput(SubmitInviteActivity.this, invite_cityname);
                // The request blocks, so it runs on a plain thread; results return only as handler
                // messages, which keeps every view change on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The server base from ServerApis, the city path and the session id as
                            // a query parameter form the request URL.
                            String path = ServerApis.server("http://203.0.113.19") + "/tCitys?sid=" + Globals.SID;
                            URL url = new URL(path);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            // Only connecting is limited, to 5000 ms; no read timeout is set.
                            connection.setConnectTimeout(5000);
                            int code = connection.getResponseCode();
                            // Any status other than 200 sends ERRORCODE without reading the body;
                            // any exception, including a connect timeout, sends FAILURE.
                            if (code == 200) {
                                InputStream inputStream = connection.getInputStream();
                                // 把流转换成字符串
                                String result = RestClient.getStringFromInputStream(inputStream);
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
                    }
                }.start();
                break;
            case R.id.invite_region_spinner_layout:
                // This only warns when the city label is empty; otherwise this case does nothing.
                if (TextUtils.isEmpty(invite_cityname.getText().toString())) {
                    showToast(R.string.please_select_city_first);
                }
                break;
        }
    }

    /**
     * v only supplies the window token; the keyboard attached to that window is hidden.
     */
    public void hideInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘
    }

    /**
     * 去付款
     */
    private void goPay() {
        // The checks run in order: quantity, message, name, mobile, time, city. The first failure
        // returns, so only one error shows at a time. The quantity is sent as the raw string.
        String count = invite_jianshu.getText().toString();
        try {
            if (TextUtils.isEmpty(count)) {
                invite_jianshu.setError(getString(R.string.please_input));
                return;
            }
        } catch (Exception e) {
            invite_jianshu.setError(getString(R.string.tip_input_integer));
            return;
        }
        String desc = invite_liuyan.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            invite_liuyan.setError(getString(R.string.please_input));
            return;
        }
        contactName = invite_contact.getText().toString();
        if (TextUtils.isEmpty(contactName)) {
            invite_contact.setError(getString(R.string.please_input));
            return;
        }
        contactMobile = invite_mobile.getText().toString();
        if (TextUtils.isEmpty(contactMobile)) {
            invite_mobile.setError(getString(R.string.please_input));
            return;
        }
        // A non-empty mobile number must also pass RegularUtils.isMobileSimple before submission
        // continues.
        if (!RegularUtils.isMobileSimple(contactMobile)) {
            showToast(R.string.invite_error1);
            return;
        }
        String begin_time = invite_time.getText().toString();//yyyy.mm.dd hh:mm
        // A label without a dot means no date has been picked yet.
        if (!begin_time.contains(".")) {
            showToast(R.string.time_error1);
            return;
        }
        long beginTime = 0;
        try {
            // If the time dialog was dismissed, the label holds only the date and its trailing
            // space; the date-only pattern parses the leading date, and the trailing text is
            // ignored by parse.
            if (!begin_time.contains(":")) {
                simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            }
            Date beginDate = simpleDateFormat.parse(begin_time);
            beginTime = beginDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // address is built before the city check below, from the city label, a space and the time
        // label.
        address = invite_cityname.getText().toString() + " " + invite_time.getText().toString();
        if (TextUtils.isEmpty(invite_cityname.getText().toString())) {
            showToast("请填写地址");
            return;
        }
        // beginTime is in epoch milliseconds, read in the device's default time zone because
        // SimpleDateFormat uses that zone.
        ServerApis.inviteMeal(meal_id, beginTime, address, desc, count, contactName, contactMobile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with CODE_CITY_SELECTED are used; data is read without a null
        // check, so such a result must carry the cityName and cityId extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CITY_SELECTED) {
                mSelectedCityName = data.getStringExtra("cityName");
                invite_cityname.setText(mSelectedCityName);
                // This local cityId hides the field, so the field keeps its previous value; the
                // local is used only to reload the district lists.
                String cityId = data.getStringExtra("cityId");
                mDistriceBeans.clear();
                mDistriceBeans.addAll(AppUtil.getInstance().findRegionByCityId(cityId));

                mRegionItems.clear();
                for (CityPojo.DistrictBean district : mDistriceBeans) {
                    mRegionItems.add(district.getName());
                }
            }
        }
    }

    /**
     * startLoading shows the progress view; loadingComplete hides it and shows the success toast.
     * Other types are handled only by the base class.
     */
    @Override
    public void onEvent(final APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.hideProgress();
                showToast("邀约成功");
                break;
        }
    }

    /**
     * Only this one event name closes the screen; all other events go only to the base class.
     */
    @Override
    public void onUIEvent(UINotifyEvent event) {
        super.onUIEvent(event);
        switch (event.getEvent()) {
            case "event_alipay_success":
                finish();
                break;
        }
    }


     /**
      * -2 means no date is pending; between the date and time callbacks the field holds
      * compairDate's result.
      */
     int timeFlag = -2;
    /**
     * Built in a field initializer on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // A new picker is built for every successful fetch; parseJson clears and
                    // refills the shared lists before setPicker reads them.
                    pvOptions = new OptionsPickerView(SubmitInviteActivity.this);
                    parseJson(msg.obj.toString());
                    pvOptions.setPicker(provinceBeanList, cityList, districtList, true);
                    // No column wraps around, and every column starts at its first entry.
                    pvOptions.setCyclic(false, false, false);
                    pvOptions.setSelectOptions(0, 0, 0);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // All lists share the same indices: options1 picks the province,
                            // option2 the city within it, options3 the area within that city, and
                            // districtIdList at the same indices gives the area id. For example,
                            // 1,0,2 gives the second province, its first city and that city's
                            // third area.
                            String str = provinceBeanList.get(options1).getPickerViewText() + " " + cityList.get(options1).get(option2) + " "
                                    + districtList.get(options1).get(option2).get(options3);
                            cityId = districtIdList.get(options1).get(option2).get(options3);
                            invite_cityname.setText(str);
                        }
                    });
                    pvOptions.show();
                    break;
                case FAILURE:
                    Toast.makeText(SubmitInviteActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case ERRORCODE:
                    Toast.makeText(SubmitInviteActivity.this, "获取的CODE码不为200！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * The msg.what values the fetch thread sends. As final fields with constant initializers, they
     * can serve as case labels in the handler above.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 0;
    private final int ERRORCODE = 2;
    OptionsPickerView pvOptions;
    /**
     * Parallel lists rebuilt by parseJson, indexed by province: its bean, its city names, per city
     * its area names, and per city the matching area ids.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<List<List<String>>> districtList = new ArrayList<>();
    ArrayList<List<List<String>>> districtIdList = new ArrayList<>();
    /**
     * Working references for parseJson. Each is pointed at a fresh list before it is filled, so
     * lists already added to the outer lists keep their contents.
     */
    ArrayList<String> cities;
    ArrayList<String> district;
    ArrayList<String> districtId;
    ArrayList<List<String>> districts;
    ArrayList<List<String>> districtsId;

    /**
     * 解析收到的城市json串
     */
    public void parseJson(String str) {
        // 重新解析前清空上次的数据
        provinceBeanList.clear();
        cityList.clear();
        districtList.clear();
        districtIdList.clear();
        // Expected shape: an object with a province array; each province has a name and a citys
        // array, and each city has a name and an area array of objects with name and id.
        try {
            JSONObject provinceJson = new JSONObject(str);
            JSONArray provinceArray = provinceJson.optJSONArray("province");
            // optJSONArray returns null for an absent key, so a response without the province,
            // citys or area array throws NullPointerException at length(), which the JSONException
            // catch does not handle.
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceJSon = provinceArray.optJSONObject(i);
                String name = provinceJSon.getString("name");
                ProvinceBean bean = new ProvinceBean(name);
                provinceBeanList.add(bean);
                // json中获取城市字串
                JSONArray cityArray = provinceJSon.optJSONArray("citys");
                cities = new ArrayList<String>();// 城市的ArrayList
                districts = new ArrayList<List<String>>();// 区域的ArrayList
                districtsId = new ArrayList<List<String>>();//区域Id
                // 遍历省份下的城市
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityJSon = cityArray.optJSONObject(j);
                    String cityName = cityJSon.optString("name");
                    cities.add(cityName);
                    // 获取城市下的区域字串
                    district = new ArrayList<String>();// 区域的ArrayList
                    districtId = new ArrayList<String>();// 区域Id
                    JSONArray areaArray = cityJSon.optJSONArray("area");
                    for (int k = 0; k < areaArray.length(); k++) {
                        // A missing area name or id throws JSONException and ends parsing;
                        // provinceBeanList then already holds the current province while cityList
                        // does not.
                        JSONObject areaJson = areaArray.getJSONObject(k);
                        String areaName = areaJson.getString("name");
                        String areaId = areaJson.getString("id");
                        district.add(areaName);
                        districtId.add(areaId);
                    }
                    districts.add(district);
                    districtsId.add(districtId);
                }
                // Added once per province, after all its cities, so these lists keep the same
                // index as provinceBeanList.
                districtList.add(districts);
                districtIdList.add(districtsId);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
