/*
 * Shows a single work order for a photographer. onCreate reads the order id and list tab from the
 * intent, shows the tab's status at once, and requests the order detail; that result fills the
 * fields and the customer's name and phone. The receive and refuse buttons appear only for tab 0
 * and send their request after a confirm dialog. All progress, results and errors come back as
 * APICommonEvent through onEvent, keyed by API, and a successful decision hides the buttons and
 * updates the status text locally.
 */
package com.obbelia.app.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.OrderDetailPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseActivity;

import org.json.JSONObject;

/**
 * 摄影师的一张工作单：extra "tag_workorder_id"（订单 id）和 "tag_status"（来自工作单的第几个标签：
 * 0 待确认、1 进行中、2 已完成、3 已关闭）。内容取订单详情（/user/orderDetail）；
 * 待确认的可以接单（/pho/orderReceive）或拒绝（/pho/orderRefuse），结果由工作单列表刷新。
 */
public class MyWorkListDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG_WORKORDER_ID = "tag_workorder_id";
    public static final String TAG_STATUS = "tag_status";

    Toolbar toolbar;
    TextView toolbar_title;
    TextView tv_status;
    TextView tv_name;
    TextView tv_customer;
    TextView tv_customer_phone;
    TextView tv_time;
    TextView tv_address;
    TextView tv_desc;
    TextView tv_order_sn;
    TextView tv_add_time;
    TextView tv_total;
    LinearLayout ll_actions;
    Button btn_receive;
    Button btn_refuse;

    /**
     * Sent with every request and compared with the "orderId" extra of receive and refuse results.
     */
    private String orderId;
    /**
     * The index of the work list tab the screen was opened from, which picks the status text and
     * decides whether the actions show; it is not updated after a decision.
     */
    private int tab;
    /**
     * Filled only by showDetail and empty until the detail arrives, so tapping the phone before
     * then does nothing.
     */
    private String customerPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_list_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tv_status = (TextView) findViewById(R.id.tv_work_status);
        tv_name = (TextView) findViewById(R.id.tv_work_name);
        tv_customer = (TextView) findViewById(R.id.tv_work_customer);
        tv_customer_phone = (TextView) findViewById(R.id.tv_work_customer_phone);
        tv_time = (TextView) findViewById(R.id.tv_work_time);
        tv_address = (TextView) findViewById(R.id.tv_work_address);
        tv_desc = (TextView) findViewById(R.id.tv_work_desc);
        tv_order_sn = (TextView) findViewById(R.id.tv_work_order_sn);
        tv_add_time = (TextView) findViewById(R.id.tv_work_add_time);
        tv_total = (TextView) findViewById(R.id.tv_work_total);
        ll_actions = (LinearLayout) findViewById(R.id.ll_work_actions);
        btn_receive = (Button) findViewById(R.id.btn_work_receive);
        btn_refuse = (Button) findViewById(R.id.btn_work_refuse);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.work_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_receive.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);
        tv_customer_phone.setOnClickListener(this);

        orderId = getIntent().getStringExtra(TAG_WORKORDER_ID);
        // A missing tab extra defaults to 0, which shows the pending status and the action
        // buttons.
        tab = getIntent().getIntExtra(TAG_STATUS, 0);
        // Without an order id there is nothing to load, so the screen closes before any request is
        // made; the views above are already bound by then.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        showTabStatus();
        // 只有待确认的工作单可以接单或拒绝
        ll_actions.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        ServerApis.getOrderDetail(orderId);
    }

    private void showTabStatus() {
        int[] statusRes = {
                R.string.work_status_no_confirm,
                R.string.work_status_doing,
                R.string.work_status_done,
                R.string.work_status_close
        };
        // Out-of-range values such as 4 or -1 set nothing, leaving the status text as laid out.
        if (tab >= 0 && tab < statusRes.length) {
            tv_status.setText(statusRes[tab]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_work_receive:
                confirm(R.string.work_receive_confirm, true);
                break;
            case R.id.btn_work_refuse:
                confirm(R.string.work_refuse_confirm, false);
                break;
            case R.id.tv_work_customer_phone:
                if (!TextUtils.isEmpty(customerPhone)) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone)));
                }
                break;
        }
    }

    /**
     * Only the confirmed choice sends a request, and the on-screen change waits for the matching
     * event in onEvent.
     */
    private void confirm(int messageRes, final boolean receive) {
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (receive) {
                            ServerApis.receiveOrder(orderId);
                        } else {
                            ServerApis.refuseOrder(orderId);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    private void showDetail(String result) {
        OrderDetailPojo orderDetailPojo = OrderDetailPojo.parseResponseToPojo(result);
        // If parsing gives no order, every field keeps its previous text.
        if (orderDetailPojo == null || orderDetailPojo.getOrder() == null) {
            return;
        }
        OrderDetailPojo.OrderBean order = orderDetailPojo.getOrder();
        // type 1 套餐订单用套餐名，2 任务订单用任务名
        String name = "";
        // A type other than "1" or "2", or a missing meal or task, leaves the name empty.
        if ("1".equals(order.getType()) && order.getMeal() != null) {
            name = order.getMeal().getTitle();
        } else if ("2".equals(order.getType()) && order.getTask() != null) {
            name = order.getTask().getTitle();
        }
        tv_name.setText(getString(R.string.work_format_name, nonNull(name)));
        tv_time.setText(getString(R.string.work_format_time, nonNull(order.getBeginTime())));
        // Every occurrence of the text "null" is removed from the address, so an address that is
        // only "null" shows as empty.
        tv_address.setText(getString(R.string.work_format_address, nonNull(order.getAddress()).replace("null", "")));
        tv_desc.setText(getString(R.string.work_format_desc, nonNull(order.getDesc())));
        tv_order_sn.setText(getString(R.string.work_format_order_sn, nonNull(order.getOrder_sn())));
        tv_add_time.setText(getString(R.string.work_format_add_time, nonNull(order.getAddTime())));
        tv_total.setText(getString(R.string.work_format_total, nonNull(order.getTotal())));

        // 下单的客户（order.user），摄影师要联系他
        String nickname = "";
        // Reset before parsing so that a failed or partial parse never leaves a number from an
        // earlier detail.
        customerPhone = "";
        try {
            // getJSONObject throws when "order" is missing, which lands in the catch and leaves
            // nickname and phone empty; a missing user also leaves them empty, without the
            // exception.
            JSONObject user = new JSONObject(result).getJSONObject("order").optJSONObject("user");
            if (user != null) {
                nickname = user.optString("nickname", "");
                customerPhone = user.optString("mobile", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_customer.setText(getString(R.string.work_format_customer, nickname));
        tv_customer_phone.setText(getString(R.string.work_format_phone, customerPhone));
    }

    /**
     * Keeps the format arguments from showing the text "null" when a field is absent.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.api) {
            case ServerApis.ORDER_DETAIL:
                switch (apiEvent.type) {
                    case "startLoading":
                        progressView.showProgress();
                        break;
                    case "loadingComplete":
                        progressView.hideProgress();
                        showDetail(apiEvent.getStringExtra("result", ""));
                        break;
                    case "loadingError":
                        progressView.hideProgress();
                        // A failed detail load leaves the tab status and any action buttons in
                        // place.
                        showError(apiEvent);
                        break;
                }
                break;
            case ServerApis.ORDER_RECEIVE:
            case ServerApis.ORDER_REFUSE:
                switch (apiEvent.type) {
                    case "startLoading":
                        progressView.showProgress();
                        break;
                    case "loadingComplete":
                        progressView.hideProgress();
                        // The dialog is hidden first, so a result for another order still clears
                        // it but changes nothing else.
                        if (!TextUtils.equals(orderId, apiEvent.getStringExtra("orderId", ""))) {
                            break;
                        }
                        boolean received = ServerApis.ORDER_RECEIVE.equals(apiEvent.api);
                        showToast(received ? R.string.work_received : R.string.work_refused);
                        ll_actions.setVisibility(View.GONE);
                        // Receiving switches to the in-progress text and refusing to the closed
                        // text, the same strings used for tabs 1 and 3.
                        tv_status.setText(received ? R.string.work_status_doing : R.string.work_status_close);
                        break;
                    case "loadingError":
                        progressView.hideProgress();
                        showError(apiEvent);
                        break;
                }
                break;
        }
    }

    /**
     * Shared by detail, receive and refuse errors: shows the server's info text when present,
     * otherwise the generic try-later message.
     */
    private void showError(APICommonEvent apiEvent) {
        String info = apiEvent.getStringExtra("info", "");
        if (TextUtils.isEmpty(info)) {
            showToast(R.string.try_later);
        } else {
            showToast(info);
        }
    }
}
