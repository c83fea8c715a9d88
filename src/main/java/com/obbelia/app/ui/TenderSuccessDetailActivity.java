/*
 * Shows one bid on a photography task. It reads a detailId from the launching Intent, asks the
 * server for the join detail, and fills the screen when the matching event arrives. onCreate
 * inflates the layout, binds the views, then calls initResources, which starts the request. The
 * reply comes back through onEvent as APICommonEvent messages keyed by type and api path. A
 * successful reply is parsed with Gson and handed to initTenderDetail, which writes the bid,
 * bidder and task fields into the bound views.
 */
package com.obbelia.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.TenderDetailPojo;
import com.obbelia.app.serverapis.ServerApis;

public class TenderSuccessDetailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.tv_baojia)
    TextView tv_baojia;
    @Bind(R.id.tv_city_name)
    TextView tv_city_name;
    @Bind(R.id.tv_sete_shuoming)
    TextView tv_sete_shuoming;
    @Bind(R.id.tv_sete_name)
    TextView tv_sete_name;
    @Bind(R.id.tv_sete_phone)
    TextView tv_sete_phone;
    @Bind(R.id.item_task_commodity_name)
    TextView item_task_commodity_name;
    @Bind(R.id.item_task_image)
    ImageView item_task_image;
    @Bind(R.id.item_task_commodity_price)
    TextView item_task_commodity_price;
    @Bind(R.id.item_task_commodity_type_count)
    TextView item_task_commodity_type_count;
    @Bind(R.id.item_task_commodity_people)
    TextView item_task_commodity_people;
    @Bind(R.id.item_task_commodity_time)
    TextView item_task_commodity_time;
    @Bind(R.id.item_task_commodity_location)
    TextView item_task_commodity_location;
    @Bind(R.id.publish_task_send)
    Button publish_task_send;
    private String teseShuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_success_detail);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout. It has to come before initResources, which uses toolbar.
        ButterKnife.bind(this);
        initResources();
    }

    private void initResources() {
        setSupportActionBar(toolbar);
        // The id comes from the launching Intent under the key detailId and is passed straight to
        // the request.
        String detailId =getIntent().getStringExtra("detailId");
        ServerApis.joinDetail(detailId);
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.type){
            // Progress is shown only when the join-detail request starts. The error and complete
            // branches below hide it for any request, before they check the api path.
            case "startLoading":
                if(apiEvent.api.equals("/pho/taskJoinDetail")){
                    progressView.showProgress();
                }
                break;
            case "loadingError":
                progressView.hideProgress();
                if(apiEvent.api.equals("/pho/taskJoinDetail")){
                    // An empty or missing info string falls back to the generic try-later message.
                    String errorInfo=apiEvent.getStringExtra("info","");
                    if(TextUtils.isEmpty(errorInfo)){
                        showToast(R.string.try_later);
                    }else{
                        showToast(errorInfo);
                    }
                }
                break;
            case "loadingComplete":
                progressView.hideProgress();
                if(apiEvent.api.equals("/pho/taskJoinDetail")){
                    // The result extra holds the JSON body, which is parsed into TenderDetailPojo
                    // and then displayed.
                    TenderDetailPojo tenderDetailPojo = new Gson().fromJson(apiEvent.getStringExtra("result", ""), TenderDetailPojo.class);
                    initTenderDetail(tenderDetailPojo);
                }
                break;
        }
    }

    private void initTenderDetail(TenderDetailPojo tenderDetailPojo) {
        // Every value shown comes from the join record: its user is the bidder, and its task is
        // the task that was bid on.
        TenderDetailPojo.JoinBean join = tenderDetailPojo.getJoin();
        toolbar_title.setText(getString(R.string.title_tender_detail,join.getUser().getNickname()));
        TenderDetailPojo.JoinBean.TaskBean task = join.getTask();
        // All four icons are loaded up front, though at most one of them is set as the image
        // background.
        Drawable icon_portralit = getResources().getDrawable(R.drawable.icon_portralit);
        Drawable icon_commercial = getResources().getDrawable(R.drawable.icon_commercial);
        Drawable icon_dpcumentary = getResources().getDrawable(R.drawable.icon_dpcumentary);
        Drawable icon_other = getResources().getDrawable(R.drawable.icon_other);
        // The task's type name picks the icon. The four checks are independent ifs, and a name
        // that matches none of them leaves the background unchanged.
        if(task.getTypeName().equals("人像摄影")){
            item_task_image.setBackground(icon_portralit);

        }if(task.getTypeName().equals("商业摄影")){
            item_task_image.setBackground(icon_commercial);
        }
        if(task.getTypeName().equals("纪实摄影")){
            item_task_image.setBackground(icon_dpcumentary);
        }
        if(task.getTypeName().equals("其他摄影")){
            item_task_image.setBackground(icon_other);
        }
        item_task_commodity_name.setText(task.getTitle());
        item_task_commodity_price.setText(getString(R.string.format_task_price,task.getPrice()));
        item_task_commodity_type_count.setText(getString(R.string.format_task_type_count, task.getTypeName(), task.getNum()));
        item_task_commodity_people.setText(getString(R.string.format_join_number, task.getJoin_num()));
        item_task_commodity_time.setText(getString(R.string.format_task_time,task.getBeginTime()));
        item_task_commodity_location.setText(task.getCityName());
        tv_baojia.setText(join.getPrice());
        // The bid address is split on single spaces and only the first piece is shown as the city,
        // so an address like "CityA DistrictB" shows "CityA".
        String[] split =join.getAddress().split(" ");
        tv_city_name.setText(split[0]);
        tv_sete_name.setText(join.getUser().getNickname());
        tv_sete_phone.setText(join.getUser().getMobile());
        tv_sete_shuoming.setText(join.getNote());
        // The same bid price appears in tv_baojia and in the button label.
        String price = join.getPrice();
        publish_task_send.setText(getString(R.string.button_baojia_tender_already,price));
    }
}
