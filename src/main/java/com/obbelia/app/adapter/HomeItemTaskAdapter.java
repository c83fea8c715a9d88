/*
 * Lists photography tasks in rows of item_home_ads_task and fills them through a ButterKnife-bound
 * holder. getView reuses recycled rows through the tag and picks an icon by matching the task's
 * type name against four fixed names. It then fills title, price, join count, type, start time and
 * city through formatted string resources. setmDatas replaces the whole list and tells the list
 * view to redraw.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;

import java.util.List;

public class HomeItemTaskAdapter extends BaseAdapter {
    private Context context;
    private String type = "0";
    private List<HomeDataPojo.TaskListBean.ListBean> mDatas;
    private LayoutInflater inflater;

    public HomeItemTaskAdapter(Context context, List<HomeDataPojo.TaskListBean.ListBean> mDatas, String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is replaced as a reference, and notifyDataSetChanged makes the list view ask again
     * for its count and rows.
     */
    public void setmDatas(List<HomeDataPojo.TaskListBean.ListBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_home_ads_task, null);
            // The holder's constructor binds its fields to this row's views, so this runs once per
            // inflated row, not once per bind.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.TaskListBean.ListBean dataBean = mDatas.get(position);

        Drawable icon_portralit = context.getResources().getDrawable(R.drawable.icon_portralit);
        Drawable icon_commercial = context.getResources().getDrawable(R.drawable.icon_commercial);
        Drawable icon_dpcumentary = context.getResources().getDrawable(R.drawable.icon_dpcumentary);
        Drawable icon_other = context.getResources().getDrawable(R.drawable.icon_other);
        // These are separate ifs, not a chain; at most one matches. When none matches,
        // setBackground is not called and the row keeps the background it already had, which on a
        // recycled row is the previous item's icon.
        if (dataBean.getTypeName().equals("人像摄影")) {
            holder.iv_task_image.setBackground(icon_portralit);
        }
        if (dataBean.getTypeName().equals("商业摄影")) {
            holder.iv_task_image.setBackground(icon_commercial);
        }
        if (dataBean.getTypeName().equals("纪实摄影")) {
            holder.iv_task_image.setBackground(icon_dpcumentary);
        }
        if (dataBean.getTypeName().equals("其他摄影")) {
            holder.iv_task_image.setBackground(icon_other);
        }
        holder.tv_goods_name.setText(dataBean.getTitle());
        holder.tv_goods_price.setText(context.getString(R.string.format_task_price, dataBean.getPrice()));

        // join_num arrives as a string and is parsed to an int before formatting; "3" becomes 3,
        // and a non-numeric value throws NumberFormatException.
        holder.tv_goods_tender_count.setText(context.getString(R.string.mytask_tender_count1, Integer.parseInt(dataBean.getJoin_num())));
        holder.tv_goods_type.setText(context.getString(R.string.mytask_type, dataBean.getTypeName()));
        String beginTime = dataBean.getBeginTime();
        holder.tv_goods_time.setText(context.getString(R.string.mytask_time, beginTime));
        holder.tv_goods_location.setText(dataBean.getCityName());
        return convertView;
    }

    public class ViewHolder {
        @Bind(R.id.iv_task_image)
        ImageView iv_task_image;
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

        public ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
