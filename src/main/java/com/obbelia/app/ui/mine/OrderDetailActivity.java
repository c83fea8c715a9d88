/*
 * Shows one order's detail and lets the user pay, cancel or rate it. onCreate reads the order id,
 * a starting status and the origin from the intent, draws a provisional status section, and then
 * requests the full detail from the server. Server replies arrive through onEvent, keyed by event
 * type and API path; UI events arrive through onUIEvent. The shared fields currentStatus and
 * orderDetailPojo drive initCurrentStatus, which rebuilds the status-specific section each time a
 * load, a cancel, a completion or a payment changes the state. The dialogs opened from that
 * section send the cancel and done requests, and each request's result comes back through onEvent.
 */
package com.obbelia.app.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.CitySelectorAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.OrderDetailPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.SimpleRatingBar;
import com.obbelia.app.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.rl_title_status)
    RelativeLayout rl_title_status;
    @Bind(R.id.tv_order_status)
    TextView tv_order_status;
    @Bind(R.id.tv_order_status_desc)
    TextView tv_order_status_desc;
    @Bind(R.id.tv_order_name)
    TextView tv_order_name;
    @Bind(R.id.tv_order_take_time)
    TextView tv_order_take_time;
    @Bind(R.id.tv_order_take_location)
    TextView tv_order_take_location;
    @Bind(R.id.tv_order_extra_message)
    TextView tv_order_extra_message;
    @Bind(R.id.tv_order_num)
    TextView tv_order_num;
    @Bind(R.id.tv_order_time)
    TextView tv_order_time;
    @Bind(R.id.tv_order_money)
    TextView tv_order_money;
    @Bind(R.id.ll_pho_info)
    LinearLayout ll_pho_info;
    @Bind(R.id.tv_pho_name)
    TextView tv_pho_name;
    @Bind(R.id.tv_order_pho_tel)
    TextView tv_order_pho_tel;
    @Bind(R.id.ll_add_item_by_status)
    LinearLayout ll_add_item_by_status;
    @Bind(R.id.btn_order)
    Button btn_order;

    /**
     * Intent extra keys. When TAG_FROM carries FROM_MESSAGE, the status builders hide the action
     * rows and, in some states, the action button.
     */
    public static final String TAG_ORDER_ID = "tag_order_id";
    public static final String TAG_FROM = "tag_from";
    public static final String FROM_MESSAGE = "from_message";
    public static final String TAG_STATUS = "tag_status";

    private String orderId;
    /**
     * Stays -1 until set from the intent or the server. -1 matches no case in initCurrentStatus,
     * so the status section stays empty.
     */
    private int currentStatus = -1;
    /**
     * Set only in initPageInfo from the photographer's mobile, so it is null until a detail with a
     * photographer has loaded.
     */
    String callPhone;
    private LayoutInflater inflater;
    /**
     * Set when the done request succeeds. initDoneStatus reads it only when no detail has been
     * loaded.
     */
    private boolean isConfirmDone = false;
    /**
     * Rating the user chose in the confirm-done dialog. It is sent to the server and kept for
     * display.
     */
    private float confirmStar = 0.0f;
    /**
     * Starts as "" so that FROM_MESSAGE.equals(from) is false when no origin extra was given.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.activity_title_order_detail);
        // The status builders use this inflater, so it must be set before initCurrentStatus runs a
        // few lines below.
        inflater = LayoutInflater.from(act);

        Intent intent = getIntent();
        if (intent.hasExtra(TAG_ORDER_ID)) {
            orderId = intent.getStringExtra(TAG_ORDER_ID);
        }
        if (intent.hasExtra(TAG_STATUS)) {
            currentStatus = intent.getIntExtra(TAG_STATUS, -1);
        }
        if (intent.hasExtra(TAG_FROM)) {
            from = intent.getStringExtra(TAG_FROM);
        }
        // Draws from the intent's status before any detail exists. For status 0, orderDetailPojo
        // is still null, so the not-confirmed layout shows until the detail load redraws it.
        initCurrentStatus();

        // The call is asynchronous, and its outcome comes back through onEvent under
        // "/user/orderDetail". If the intent had no id, orderId is null here.
        ServerApis.getOrderDetail(orderId);
    }


    @OnClick({R.id.tv_phone})
    public void onClick(View v) {
        // Only tv_phone is routed here, through the generated binder.
        switch (v.getId()) {
            case R.id.tv_phone:
                call();
                break;

            default:
                break;
        }
    }

    private void call() {
        // Passes whatever number the last detail load stored, which is null before one completes.
        AppUtil.dial(this, callPhone);
    }

    /**
     * Null until "/user/orderDetail" completes. The status builders check it, and initPageInfo
     * returns early while it is null.
     */
    OrderDetailPojo orderDetailPojo;


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // The type tells the request's phase (start, complete or error), and api tells which
        // request it is, so each path gets its own reaction at each phase.
        switch (apiCommonEvent.type) {
            case "startLoading": {
                switch (apiCommonEvent.api) {
                    case "/user/orderDetail":
                        progressView.showProgress();
                        break;
                    case "/user/orderCancel":
                        progressView.showProgress();
                        break;
                    case "/user/orderDone":
                        progressView.showProgress();
                        break;

                    default:
                        break;
                }
                break;
            }
            case "loadingComplete": {
                switch (apiCommonEvent.api) {
                    case "/user/orderDetail": {
                        progressView.dismiss();
                        String result = apiCommonEvent.getStringExtra("result", "");
                        LogUtils.logL("订单详情==" + result);
                        // Parsing replaces any earlier detail. initPageInfo then fills the text
                        // fields and redraws by the server's status.
                        orderDetailPojo = OrderDetailPojo.parseResponseToPojo(result);
                        initPageInfo();
                        break;
                    }
                    case "/user/orderCancel": {
                        progressView.dismiss();
                        String strResult = apiCommonEvent.getStringExtra("result", "");
                        LogUtils.logL("取消订单==" + strResult);
                        // Status 8 shows the cancelled layout.
                        currentStatus = 8;
                        showToast(R.string.dialog_btn_cancel_success);
                        // Redraws the cancelled layout at once without reloading the detail.
                        initCurrentStatus();
                        // Broadcasts the cancelled order's id so other screens listening for UI
                        // events can react.
                        new UINotifyEvent("event_cancel_order")
                                .setMessage(orderId + "")
                                .postEvent();

                        break;
                    }
                    case "/user/orderDone": {
                        progressView.dismiss();
                        isConfirmDone = true;
                        // Status 9 goes to initCloseStatus, which greys the header and hides the
                        // action button.
                        currentStatus = 9;
                        initCurrentStatus();
                        break;
                    }


                    default:
                        break;
                }
                break;
            }
            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/user/orderDetail": {
                        // Every branch below ends in finish(), because the screen has nothing to
                        // show without the detail. A non-empty server message is shown as a toast
                        // before that.
                        String info = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            if (info.equals("没有权限")){
                                finish();
                            }
                            showToast(info);
                        }
                        finish();
                        break;
                    }
                    case "/user/orderCancel": {
                        // A failed cancel only shows a toast; currentStatus and the layout stay as
                        // they were, so the user can try again.
                        String info = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info);
                        }
                        break;
                    }
                    case "/user/orderDone": {
                        // A failed completion leaves the order in its current layout with the
                        // confirm button still shown.
                        String info = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info);
                        }
                        break;
                    }

                    default:
                        break;
                }


                break;

            default:
                break;
        }
    }


    private void initCurrentStatus() {
        // Clearing first keeps redraws from stacking rows. Header colours, texts and button
        // visibility set by an earlier draw stay until the new builder sets them again.
        ll_add_item_by_status.removeAllViews();
        // 0, 1, 2, 8 and 9 each get their own layout. Any other value, including -1, leaves the
        // container empty and the header unchanged.
        switch (currentStatus) {
            case 0: {
                // 未付款（pay_status "0"）先去支付，付过款的等摄影师确认
                if (orderDetailPojo != null && "0".equals(orderDetailPojo.getOrder().getPay_status())) {
                    initNoPayStatus();
                } else {
                    initNoConfirmStatus();
                }
                break;
            }
            case 1: {
                initDoingStatus();
                break;
            }
            case 2: {
                initDoneStatus();
                break;
            }
            case 9: {
                initCloseStatus(R.string.order_detail_status_desc3);
                break;
            }
            case 8: {
                initCanceledStatus();
                break;
            }
            default:
                break;
        }
    }

    private void initCanceledStatus() {
        // Cancelled state: a grey header with no description and no action button.
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_close));
        tv_order_status.setTextColor(Color.GRAY);
        tv_order_status.setText(R.string.order_detail_status_desc5);
        tv_order_status_desc.setVisibility(View.GONE);
        btn_order.setVisibility(View.GONE);

        try {
            // Masks characters 3 to 6 of the number, for example "12345678901" becomes
            // "123****8901". A null or shorter-than-3 number throws; the exception is caught and
            // the text stays as it was. A number of 3 to 6 characters is cut to its first three
            // followed by "****".
            StringBuilder stringBuilder = new StringBuilder(callPhone);
            stringBuilder.replace(3, 7, "****");
            tv_order_pho_tel.setText(getString(R.string.format_order_pho_tel, stringBuilder.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        {
            View layout = inflater.inflate(R.layout.layout_order_detail_item3,
                    null);

            TextView tv_time = (TextView) layout.findViewById(R.id.tv_order_status_dessc);
            // Stamps the device's current time as the cancel time, not a time from the server.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
            String nowTime = sdf.format(new Date());
            tv_time.setText(nowTime);

            ll_add_item_by_status.addView(layout);
        }

        btn_order.setVisibility(View.GONE);

    }


    private void initCloseStatus(int textId) {
        // Shared by closed states. The textId argument picks the header text; here it comes only
        // from status 9.
        rl_title_status.setVisibility(View.VISIBLE);
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_close));
        tv_order_status.setTextColor(Color.GRAY);
        tv_order_status.setText(textId);
        tv_order_status_desc.setVisibility(View.GONE);
        btn_order.setVisibility(View.GONE);

        // Show the phone number with its middle digits masked
        try {
            // Same masking as in initCanceledStatus, for example "12345678901" becomes
            // "123****8901". A null number throws, the exception is caught, and the text keeps its
            // earlier value.
            StringBuilder stringBuilder = new StringBuilder(callPhone);
            stringBuilder.replace(3, 7, "****");
            tv_order_pho_tel.setText(getString(R.string.format_order_pho_tel, stringBuilder.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 已评价
    private void initDoneStatus() {
        // Rated state: a rating row and no action button.
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_done));
        tv_order_status.setText("已评价");

        tv_order_status_desc.setVisibility(View.GONE);

        {
            View layout = inflater.inflate(R.layout.layout_order_detail_item2,
                    null);

            TextView tv_order_done_time = (TextView) layout.findViewById(R.id.tv_order_done_time);
            SimpleRatingBar item_rating_bar = (SimpleRatingBar) layout.findViewById(R.id.item_rating_bar);

            if (orderDetailPojo != null) {
                OrderDetailPojo.OrderBean orderBean = orderDetailPojo.getOrder();
                // done_time is taken as seconds since the epoch and multiplied by 1000 for Date,
                // so "1500000000" becomes 1500000000000 ms. A non-numeric done_time or star throws
                // here, and nothing in this method catches it.
                long doneTime = Long.parseLong(orderBean.getDone_time());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                String time = sdf.format(new Date(doneTime * 1000));
                tv_order_done_time.setText(time);
                item_rating_bar.setRating(Float.parseFloat(orderBean.getStar()));

            } else {
                // Without a loaded detail, the row is filled only after a successful confirm in
                // this session, using the current time and the chosen rating. Otherwise it keeps
                // the layout's defaults.
                if (isConfirmDone) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                    String time = sdf.format(new Date());
                    tv_order_done_time.setText(time);
                    item_rating_bar.setRating(confirmStar);
                }
            }

            ll_add_item_by_status.addView(layout);
        }

        btn_order.setVisibility(View.GONE);


    }

    // 进行中
    private void initDoingStatus() {
        // Status 1: waiting for a rating. The button opens the rating dialog.
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_ing));
        tv_order_status.setText("待评价");

        btn_order.setVisibility(View.VISIBLE);
        btn_order.setText(R.string.order_detail_btn2);
        // 确认完成
        btn_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDoneDialog();
            }
        });

        {
            final View layout = inflater.inflate(R.layout.layout_order_detail_item1,
                    null);
            // This row reuses the layout of the unpaid and not-confirmed states but hides their
            // status text.
            layout.findViewById(R.id.tv_order_status_dessc).setVisibility(View.INVISIBLE);
            ll_add_item_by_status.addView(layout);

            TextView tv_apply_cancle = (TextView) layout.findViewById(R.id.tv_apply_quite);
            // In this state the cancel link only explains that cancelling is not allowed; it sends
            // no request.
            tv_apply_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不能取消了
                    showCancelForbidDialog();
                }
            });
            // Hides only the row. Unlike the other states, the confirm button stays visible when
            // the screen was opened from a message.
            if (FROM_MESSAGE.equals(from)) {
                layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Unpaid state: the button goes to payment and the row offers cancelling.
     */
    private void initNoPayStatus() {
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_nopay));
        tv_order_status.setText(R.string.myorder_status_nopay);
        tv_order_status_desc.setText(R.string.order_detail_status_desc1);
        btn_order.setText(R.string.order_detail_btn1);
        btn_order.setVisibility(View.VISIBLE);
        btn_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去支付
                if (orderDetailPojo != null) {
                    orderDetailPojo.getOrder();
                    Intent intent = new Intent(act, WXPayEntryActivity.class);
                    intent.putExtra(TAG_ORDER_ID, orderId);
                    startActivity(intent);
                }

            }
        });

        {
            View layout = inflater.inflate(R.layout.layout_order_detail_item1,
                    null);
            ll_add_item_by_status.addView(layout);

            TextView tv_apply_cancle = (TextView) layout.findViewById(R.id.tv_apply_quite);
            tv_apply_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消订单
                    showCancelConfirmDialog();
                }
            });
            // Opened from a message, both the cancel row and the pay button are hidden.
            if (FROM_MESSAGE.equals(from)) {
                layout.setVisibility(View.GONE);
                btn_order.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Paid but not yet confirmed: only the cancel row is offered and the action button is hidden.
     */
    private void initNoConfirmStatus() {
        rl_title_status.setBackgroundColor(getResources().getColor(R.color.order_detail_ing));
        tv_order_status.setText(R.string.myorder_status_noconfirm1);

        tv_order_status_desc.setVisibility(View.GONE);
        tv_order_status_desc.setText(R.string.order_detail_status_desc1);

        View layout = inflater.inflate(R.layout.layout_order_detail_item1,
                null);

        ll_add_item_by_status.addView(layout);

        TextView tv_apply_cancle = (TextView) layout.findViewById(R.id.tv_apply_quite);
        tv_apply_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消订单
                showCancelConfirmDialog();
            }
        });

        btn_order.setVisibility(View.GONE);

        if (FROM_MESSAGE.equals(from)) {
            layout.setVisibility(View.GONE);
            btn_order.setVisibility(View.GONE);
        }
    }

    private void showConfirmDoneDialog() {
        // Rating dialog. The values passed to setDialogSize are DialogUtils' own sizing arguments
        // for the content container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_done, null);
        final Dialog dialog = DialogUtils.createDialog(this, contentView);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(this, (float) 0.8, (float) -0.5, ll_content);

        final SimpleRatingBar ratingBar = (SimpleRatingBar) contentView.findViewById(R.id.item_rating_bar);
        Button btn_cancel = (Button) contentView.findViewById(R.id.cancel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.ok);
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 点击确定，评价
                confirmStar = ratingBar.getRating();
                // The rating goes as text, for example 4.0 becomes "4.0". The outcome arrives
                // under "/user/orderDone".
                ServerApis.doneOrder(orderId, String.valueOf(confirmStar));
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the two buttons close the dialog; tapping outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void showCancelConfirmDialog() {

        // The reason list comes from a string array resource and is shown in a single list with
        // one checked position.
        String[] reportArray = getResources().getStringArray(R.array.cancel_order_array);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order_confirm, null);
        final Dialog dialog = DialogUtils.createDialog(this, contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        DialogUtils.setDialogSize(this, (float) 0.8, (float) 0.35, listView);

        final EditText et_input_reason = (EditText) contentView.findViewById(R.id.et_input_reason);

        TextView btn_cancel = (TextView) contentView.findViewById(R.id.dialog_cancel);
        TextView btn_confirm = (TextView) contentView.findViewById(R.id.dialog_confirm);
        btn_confirm.setText(R.string.order_detail_btn3);

        final CitySelectorAdapter adapter = new CitySelectorAdapter(this, Arrays.asList(reportArray));
        listView.setAdapter(adapter);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap. A request is sent only when a reason is checked.
                dialog.dismiss();
                if (adapter.getCheckedPosition() >= 0) {
                    String reason = et_input_reason.getText().toString();
                    // The server gets a 1-based reason number, so checked position 0 is sent as
                    // "1". The free-text reason may be empty.
                    ServerApis.cancelOrder(orderId, String.valueOf(adapter.getCheckedPosition() + 1), reason);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    private void showCancelForbidDialog() {
        // Informational dialog with one dismiss button; tapping outside also closes it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_forbid_quite_order, null);
        final Dialog dialog = DialogUtils.createDialog(this, contentView);

        TextView confirm = (TextView) contentView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /**
     * Copies the loaded detail into the header and text fields. It returns silently when the
     * detail or its order is missing.
     */
    private void initPageInfo() {
        if (orderDetailPojo == null)
            return;
        OrderDetailPojo.OrderBean orderBean = orderDetailPojo.getOrder();
        if (orderBean == null)
            return;


        // pho
        OrderDetailPojo.OrderBean.PhoBean phoBean = orderBean.getPho();
        if (phoBean != null) {
            tv_pho_name.setText(getString(R.string.format_order_pho_name, phoBean.getNickname()));
            tv_order_pho_tel.setText(getString(R.string.format_order_pho_tel, phoBean.getMobile()));
            // Stored unmasked for dialing. Only the closed and cancelled layouts show it masked.
            callPhone = phoBean.getMobile();
        }


        // The server's status overrides the intent's value. Integer.parseInt throws on non-numeric
        // text. The redraw now sees the loaded detail, so status 0 can choose between the pay and
        // not-confirmed layouts by pay_status.
        currentStatus = Integer.parseInt(orderBean.getStatus());
        initCurrentStatus();
        String type = orderBean.getType();
        // Type "1" takes its title from the meal and "2" from the task. Any other type leaves the
        // name field unchanged.
        switch (type) {
            case "1":
                OrderDetailPojo.OrderBean.MealBean mealBean = orderBean.getMeal();
                if (mealBean != null) {
                    tv_order_name.setText(getString(R.string.format_order_detail_name, mealBean.getTitle()));
                }
                break;
            case "2":
                OrderDetailPojo.OrderBean.TaskBean taskBean = orderBean.getTask();
                if (taskBean != null) {
                    tv_order_name.setText(getString(R.string.format_order_detail_name, taskBean.getTitle()));
                }
                break;

            default:
                break;
        }

        tv_order_take_time.setText(getString(R.string.worklist_format_take_time, orderBean.getBeginTime()));

        // Every occurrence of the text "null" in the address is removed, for example "null, Main
        // St" becomes ", Main St".
        tv_order_take_location.setText(getString(R.string.worklist_format_take_location, orderBean.getAddress().replace("null", "")));
        tv_order_extra_message.setText(getString(R.string.format_order_detail_extra_message, orderBean.getDesc()));

        tv_order_num.setText(getString(R.string.format_order_num, orderBean.getOrder_sn()));
        tv_order_time.setText(getString(R.string.format_order_time, orderBean.getAddTime()));
        tv_order_money.setText(getString(R.string.format_order_money, orderBean.getTotal()));
    }

    @Override
    public void onUIEvent(UINotifyEvent event) {
        super.onUIEvent(event);
        switch (event.getEvent()) {
            // Resets to status 0 and redraws. The unpaid or not-confirmed choice still uses the
            // pay_status from the last loaded detail, which this handler does not refresh.
            case "event_alipay_success":
                currentStatus = 0;
                initCurrentStatus();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields after the base class has finished its own teardown.
        ButterKnife.unbind(this);
    }
}
