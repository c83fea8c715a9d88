/*
 * Binds a buyer's orders, one per row, into a ListView row layout whose views are held by
 * OrderRowHolder, which the work-list adapter also uses. getView inflates a row only when no
 * recycled view is given, keeps the holder in the view's tag, then fills every field from the
 * order at that position. The tab index supplies a fallback status text. The order type decides
 * whether the title, price and picture come from the order's task or from its meal. Null texts are
 * shown as empty strings rather than passed to the views.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.MyOrderPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 我的订单列表（按订单状态分页签）：订单编号和状态，套餐封面或任务标题、数量，摄影师，拍摄时间，订单金额。
 * 服务器没给状态名时用所在页签的名称。
 */
public class MyOrderItemAdapter extends BaseAdapter {
    /** Tab titles of MyOrderActivity, by tab index. */
    private static final int[] TAB_STATUS = {
            R.string.myorder_status_nopay,
            R.string.myorder_status_noconfirm,
            R.string.myorder_status_ing,
            R.string.myorder_status_done,
            R.string.myorder_status_close
    };

    private Context context;
    private List<MyOrderPojo.ListBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Tab index the list belongs to; it is only used to pick a fallback status from TAB_STATUS,
     * and an index outside 0..4 gives no fallback.
     */
    private int tab;

    /**
     * The list is kept by reference, so the caller's later changes to it show once the adapter is
     * notified.
     */
    public MyOrderItemAdapter(Context context, List<MyOrderPojo.ListBean> mDatas, int tab) {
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
        // The row id is just the position, so an id does not stay with an order when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_item, parent, false);
            holder = new OrderRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderRowHolder) convertView.getTag();
        }
        MyOrderPojo.ListBean order = mDatas.get(position);
        holder.tv_order_sn.setText(context.getString(R.string.format_order_num, nonNull(order.getOrder_sn())));
        String status = order.getStatusName();
        // The server's status name wins. An empty name on tab 2 shows the text of
        // myorder_status_ing, while on tab 7 status stays empty and is shown as "".
        if (TextUtils.isEmpty(status) && tab >= 0 && tab < TAB_STATUS.length) {
            status = context.getString(TAB_STATUS[tab]);
        }
        holder.tv_order_status.setText(nonNull(status));

        // Type "2" is a task order; anything else shows its meal.
        String title = "";
        // image stays null for task orders, so setImage hides the picture. A type "2" order
        // without a task falls through to the meal branch, and one with neither shows an empty
        // title and no price.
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
        // Called for every row, with or without a picture, so a recycled row that showed a meal
        // cover does not keep it for a task order.
        holder.setImage(image);
        holder.tv_order_title.setText(nonNull(title));
        // With no price the whole price line is blank. Otherwise the count defaults to 1, e.g.
        // price "99" and an empty num are formatted as ("99", "1").
        holder.tv_order_price.setText(TextUtils.isEmpty(price) ? ""
                : context.getString(R.string.adapter_format_price_num, price, TextUtils.isEmpty(order.getNum()) ? "1" : order.getNum()));
        MyOrderPojo.ListBean.PhoBean pho = order.getPho();
        // With no photographer object the line is blank instead of showing the format with an
        // empty name.
        holder.tv_order_person.setText(pho == null ? "" : context.getString(R.string.format_order_pho_name, nonNull(pho.getNickname())));
        holder.tv_order_time.setText(context.getString(R.string.worklist_format_take_time, nonNull(order.getBeginTime())));
        holder.tv_order_total.setText(context.getString(R.string.format_order_money, nonNull(order.getTotal())));
        return convertView;
    }

    /**
     * Keeps null fields from the order out of the formatted strings and TextViews.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * The views of one order row (item_my_order_item), shared by the order list adapters.
     */
    static class OrderRowHolder {
        TextView tv_order_sn;
        TextView tv_order_status;
        SimpleDraweeView iv_order_image;
        TextView tv_order_title;
        TextView tv_order_price;
        TextView tv_order_person;
        TextView tv_order_time;
        TextView tv_order_total;

        /**
         * Looks up each view once per inflated row; an id missing from the inflated layout leaves
         * its field null.
         */
        OrderRowHolder(View root) {
            tv_order_sn = (TextView) root.findViewById(R.id.tv_order_sn);
            tv_order_status = (TextView) root.findViewById(R.id.tv_order_status);
            iv_order_image = (SimpleDraweeView) root.findViewById(R.id.iv_order_image);
            tv_order_title = (TextView) root.findViewById(R.id.tv_order_title);
            tv_order_price = (TextView) root.findViewById(R.id.tv_order_price);
            tv_order_person = (TextView) root.findViewById(R.id.tv_order_person);
            tv_order_time = (TextView) root.findViewById(R.id.tv_order_time);
            tv_order_total = (TextView) root.findViewById(R.id.tv_order_total);
        }

        /** Shows the picture at path, or hides the image view when there is none. */
        void setImage(String path) {
            if (TextUtils.isEmpty(path)) {
                // Clearing the URI drops any picture the recycled view showed before it is hidden.
                iv_order_image.setImageURI((Uri) null);
                iv_order_image.setVisibility(View.GONE);
            } else {
                iv_order_image.setVisibility(View.VISIBLE);
                // The path is made absolute by ServerApis before HomeMealAdapter.showThumb loads
                // it.
                HomeMealAdapter.showThumb(ServerApis.getAbsoluteImageUri(path), iv_order_image);
            }
        }
    }
}
