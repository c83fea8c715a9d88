/*
 * Binds meal orders to rows built from item_my_order_item and held by
 * MyOrderItemAdapter.OrderRowHolder. Each row shows the order number, status, meal cover, title,
 * unit price with quantity, buyer, begin time and total. Text missing from the order shows as an
 * empty string through nonNull. A missing status falls back to the label for the tab given at
 * construction.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbelia.app.R;
import com.obbelia.app.model.OrderListPojo;

import java.util.List;

/**
 * 我的套餐订单列表（别人购买我的套餐）：订单编号和状态，套餐封面、标题、单价和数量，买家，拍摄时间，订单金额。
 * 服务器没给状态名时用工作单页签的名称。
 */
public class MyMealOrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListPojo.ListBean> mDatas;
    private LayoutInflater inflater;
    /**
     * An index into MyWorkItemAdapter.TAB_STATUS, whose entries are string resource ids; values
     * outside it disable the fallback.
     */
    private int tab;

    public MyMealOrderAdapter(Context context, List<OrderListPojo.ListBean> mDatas, int tab) {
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
        MyOrderItemAdapter.OrderRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_item, parent, false);
            holder = new MyOrderItemAdapter.OrderRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderItemAdapter.OrderRowHolder) convertView.getTag();
        }
        OrderListPojo.ListBean order = mDatas.get(position);
        holder.tv_order_sn.setText(context.getString(R.string.format_order_num, nonNull(order.getOrder_sn())));
        String status = order.getStatusName();
        // E.g. an empty statusName with tab 1 shows the string of TAB_STATUS[1], while tab -1, or
        // one past the end, shows an empty status.
        if (TextUtils.isEmpty(status) && tab >= 0 && tab < MyWorkItemAdapter.TAB_STATUS.length) {
            status = context.getString(MyWorkItemAdapter.TAB_STATUS[tab]);
        }
        holder.tv_order_status.setText(nonNull(status));

        OrderListPojo.ListBean.MealBean meal = order.getMeal();
        // A missing meal passes null to the holder's setImage, and the title and price below also
        // fall back to empty.
        holder.setImage(meal == null ? null : meal.getMeal_bg());
        holder.tv_order_title.setText(meal == null ? "" : nonNull(meal.getTitle()));
        // With price "100" and num "", adapter_format_price_num gets "100" and "1"; an empty price
        // leaves the whole line empty.
        holder.tv_order_price.setText(meal == null || TextUtils.isEmpty(meal.getPrice()) ? ""
                : context.getString(R.string.adapter_format_price_num, meal.getPrice(), TextUtils.isEmpty(order.getNum()) ? "1" : order.getNum()));
        OrderListPojo.ListBean.UserBean user = order.getUser();
        holder.tv_order_person.setText(user == null ? "" : context.getString(R.string.adapter_format_customer, nonNull(user.getNickname())));
        holder.tv_order_time.setText(context.getString(R.string.worklist_format_take_time, nonNull(order.getBeginTime())));
        holder.tv_order_total.setText(context.getString(R.string.format_order_money, nonNull(order.getTotal())));
        return convertView;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
