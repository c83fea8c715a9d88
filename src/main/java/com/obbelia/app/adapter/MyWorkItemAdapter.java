/*
 * Binds a photographer's work orders into the same row layout and OrderRowHolder as
 * MyOrderItemAdapter, filling it the same way with two differences. The person line names the
 * customer, and the time line can carry the shooting address. Rows are recycled through the view's
 * tag, the tab index supplies a fallback status, and the order type chooses between task and meal
 * for the title, price and picture.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbelia.app.R;
import com.obbelia.app.model.MyWorkOrderPojo;

import java.util.List;

/**
 * 摄影师的工作单列表（按状态分页签）：订单编号和状态，套餐封面或任务标题、数量，客户，拍摄时间和地点，订单金额。
 * 服务器没给状态名时用所在页签的名称。
 */
public class MyWorkItemAdapter extends BaseAdapter {
    /** Tab titles of MyWorkListActivity, by tab index. */
    static final int[] TAB_STATUS = {
            R.string.worklist_status_no_confirm,
            R.string.worklist_status_doing,
            R.string.worklist_status_done,
            R.string.worklist_status_close
    };

    private Context context;
    private List<MyWorkOrderPojo.ListBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Tab index of the list; 0..3 picks a fallback status from TAB_STATUS, and any other value
     * leaves a missing status empty.
     */
    private int tab;

    public MyWorkItemAdapter(Context context, List<MyWorkOrderPojo.ListBean> mDatas, int tab) {
        this.context = context;
        this.mDatas = mDatas;
        this.tab = tab;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type is borrowed from MyOrderItemAdapter, which works only because both
        // adapters inflate item_my_order_item.
        MyOrderItemAdapter.OrderRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_item, parent, false);
            holder = new MyOrderItemAdapter.OrderRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderItemAdapter.OrderRowHolder) convertView.getTag();
        }
        MyWorkOrderPojo.ListBean order = mDatas.get(position);
        holder.tv_order_sn.setText(context.getString(R.string.format_order_num, nonNull(order.getOrder_sn())));
        String status = order.getStatusName();
        // For example, an empty status name on tab 1 shows the text of worklist_status_doing.
        if (TextUtils.isEmpty(status) && tab >= 0 && tab < TAB_STATUS.length) {
            status = context.getString(TAB_STATUS[tab]);
        }
        holder.tv_order_status.setText(nonNull(status));

        // Type "2" is a task order; anything else shows its meal.
        String title = "";
        // Task orders leave image null so setImage hides the view; an order with neither a task
        // nor a meal gets an empty title and price line.
        String image = null;
        String price = null;
        if ("2".equals(order.getType()) && order.getTask() != null) {
            title = order.getTask().getTitle();
            price = order.getTask().getPrice();
        } else if (order.getMeal() != null) {
            title = order.getMeal().getTitle();
            image = order.getMeal().getMeal_bg();
            price = order.getMeal().getPrice();
        }
        holder.setImage(image);
        holder.tv_order_title.setText(nonNull(title));
        holder.tv_order_price.setText(TextUtils.isEmpty(price) ? ""
                : context.getString(R.string.adapter_format_price_num, price, TextUtils.isEmpty(order.getNum()) ? "1" : order.getNum()));
        MyWorkOrderPojo.ListBean.UserBean user = order.getUser();
        // A missing user object leaves the line blank rather than showing the format with no name.
        holder.tv_order_person.setText(user == null ? "" : context.getString(R.string.adapter_format_customer, nonNull(user.getNickname())));
        String time = context.getString(R.string.worklist_format_take_time, nonNull(order.getBeginTime()));
        // With an address the text becomes two lines, the time format and then the location
        // format; without one only the time is shown.
        if (!TextUtils.isEmpty(order.getAddress())) {
            time = time + "\n" + context.getString(R.string.worklist_format_take_location, order.getAddress());
        }
        holder.tv_order_time.setText(time);
        holder.tv_order_total.setText(context.getString(R.string.format_order_money, nonNull(order.getTotal())));
        return convertView;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
