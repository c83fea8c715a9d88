/*
 * Fills a ListView-style list of home-page tasks from a list of ListBean rows that the caller
 * supplies, with one item_home_task row per entry. getView reuses a recycled row through the
 * ViewHolder stored in its tag. It then sets the row's background from a repeating cycle of four
 * colors chosen by position, an English label taken from the Chinese type name, and the price,
 * join count and title text. The list is held by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页任务列表适配器
 */
public class HomeTaskAdapter extends BaseAdapter{
    /**
     * Context used for inflation, color lookups and formatted strings.
     */
    Context mContext;
    /**
     * Backing rows, kept as passed in; getCount, getItem and getView all read this list directly.
     */
    List<HomeDataPojo.TaskListBean.ListBean> data;
    LayoutInflater mInflater;
    public HomeTaskAdapter(Context context,List<HomeDataPojo.TaskListBean.ListBean> data) {
        this.data = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use of a row, inflate it and cache its child views in a ViewHolder set as the
        // row's tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_task, null);
            holder = new ViewHolder();
            holder.task_bg_color = (LinearLayout) convertView.findViewById(R.id.task_bg_color);
            holder.task_money = (TextView) convertView.findViewById(R.id.task_money);
            holder.task_join_number = (TextView) convertView.findViewById(R.id.task_join_number);
            holder.task_type_name = (TextView) convertView.findViewById(R.id.task_type_name);
            holder.task_english_type_name = (TextView) convertView.findViewById(R.id.task_english_type_name);
            holder.task_title = (TextView) convertView.findViewById(R.id.task_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.TaskListBean.ListBean _data = data.get(position);
        // Palette indexed 0 to 3 in the order portrait, commercial, dpcumentary, other; it is
        // rebuilt on every call.
        ArrayList<Integer> integers = new ArrayList<>();
        int color1 = mContext.getResources().getColor(R.color.portrait);
        integers.add(color1);

        int color2 = mContext.getResources().getColor(R.color.commercial);
        integers.add(color2);

        int color3 = mContext.getResources().getColor(R.color.dpcumentary);
        integers.add(color3);

        int color4 = mContext.getResources().getColor(R.color.other);
        integers.add(color4);

        // Maps each of the four known type names to its English label; a name that matches none of
        // them leaves whatever label the recycled row already showed.
        if (_data.getTypeName().equals("人像摄影")) {
            holder.task_english_type_name.setText("PORTRAIT");
        }
        if (_data.getTypeName().equals("商业摄影")) {
            holder.task_english_type_name.setText("COMMERCIAL");
        }
        if (_data.getTypeName().equals("纪实摄影")) {
            holder.task_english_type_name.setText("DPCUMENTARY");
        }
        if (_data.getTypeName().equals("其他摄影")) {
            holder.task_english_type_name.setText("OTHER");
        }

        // The color index is position mod 4, so colors repeat every four rows: position 6 gives 6
        // % 4 = 2, the third palette color, and position 8 wraps back to index 0.
        int i = position;
        if (position % 4 == 0) {
            i = 0;
        }else if(position % 4 == 1) {
            i = 1;
        }else if(position % 4 == 2) {
            i = 2;
        }else if(position % 4 == 3) {
            i = 3;
        }

        if (i == 0) {
            holder.task_bg_color.setBackgroundColor(integers.get(i));
        } else if (i == 1) {
            holder.task_bg_color.setBackgroundColor(integers.get(i));
        } else if (i == 2) {
            holder.task_bg_color.setBackgroundColor(integers.get(i));
        } else if (i == 3) {
            holder.task_bg_color.setBackgroundColor(integers.get(i));
        }

        holder.task_type_name.setText(_data.getTypeName());
        // Price and join count go through format string resources, so their display wording lives
        // in the resources rather than here.
        holder.task_money.setText(mContext.getString(R.string.format_task_price, _data.getPrice()));
        holder.task_join_number.setText(mContext.getString(R.string.format_tender_number, _data.getJoin_num()));
        holder.task_title.setText(_data.getTitle());
        return convertView;
    }
    /**
     * Cached child views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        public LinearLayout task_bg_color;
        public TextView task_money;
        public TextView task_join_number;
        public TextView task_type_name;
        public TextView task_english_type_name;
        public TextView task_title;
    }

}
