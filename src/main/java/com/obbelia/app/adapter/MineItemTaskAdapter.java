/*
 * Binds the user's task rows. Each row shows an icon chosen by the photography type name, the
 * title, the type and begin time filled into string resources, and a status label whose color and
 * border depend on the status code. Rows reuse their inflated views through a ViewHolder tag.
 * setmDatas replaces the whole list and triggers a redraw, and getItem returns the TaskList at the
 * row's position.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.model.TaskDataPojo;

import java.util.List;

/**
 * 我的任务列表的adapter
 */
public class MineItemTaskAdapter extends BaseAdapter {

        private Context context;
        /**
         * Read by getCount, getItem and getView. The constructor stores it as given, so the
         * must-not-be-null rule of setmDatas holds from the start.
         */
        private List<TaskDataPojo.TaskList> mDatas;
        private LayoutInflater inflater;
    /**
     * The list is kept by reference, so outside changes show only after notifyDataSetChanged or
     * setmDatas.
     */
    public MineItemTaskAdapter(Context context, List<TaskDataPojo.TaskList> mDatas) {
        // Only the inflater is derived here; the context is kept for the resources and strings
        // read in getView.
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Swaps the list and redraws. The new list must not be null because getCount reads its size.
     */
    public void setmDatas(List<TaskDataPojo.TaskList> mDatas) {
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
            // The row position doubles as the item id.
            return position;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One of the two branches below always assigns it, so the null start value is never read.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in item_mine_task are not
            // applied.
            convertView = inflater.inflate(R.layout.item_mine_task, null);
            // The holder records the five child views, so recycled rows skip these lookups.
            holder = new ViewHolder();
            holder.iv_task_image = (ImageView) convertView.findViewById(R.id.iv_task_image);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.tv_goods_time = (TextView) convertView.findViewById(R.id.tv_goods_time);
            holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskDataPojo.TaskList _data = mDatas.get(position);
        // All four icons load on every bind, and at most one is used. A type name outside the four
        // leaves the recycled row's previous background, and a null type name throws.
        Drawable icon_portralit = context.getResources().getDrawable(R.drawable.icon_portralit);
        Drawable icon_commercial = context.getResources().getDrawable(R.drawable.icon_commercial);
        Drawable icon_dpcumentary= context.getResources().getDrawable(R.drawable.icon_dpcumentary);
        Drawable icon_other= context.getResources().getDrawable(R.drawable.icon_other);
        /** 摄影分类*/
        if (_data.getTypeName().equals("人像摄影")) {
            holder.iv_task_image.setBackground(icon_portralit);
        }

        // These are separate ifs rather than else-if; the four names differ, so at most one of
        // them sets the background.
        if (_data.getTypeName().equals("商业摄影")) {
            holder.iv_task_image.setBackground(icon_commercial);
        }

        if (_data.getTypeName().equals("纪实摄影")) {
            holder.iv_task_image.setBackground(icon_dpcumentary);
        }

        if (_data.getTypeName().equals("其他摄影")) {
            holder.iv_task_image.setBackground(icon_other);
        }
        /** 状态说明*/
        Drawable textborder = context.getResources().getDrawable(R.drawable.shape_textborder);
        // Status "0" has its own text color with shape_textborder, and "1" to "4" share another
        // color with shape_textborder1. Any other status keeps the recycled row's text, color and
        // background, and a null status throws.
        Drawable textborder1 = context.getResources().getDrawable(R.drawable.shape_textborder1);
        // Status codes are compared as strings, so "0" matches but "00" or " 0" do not.
        if (_data.getStatus().equals("0")){
                 // The label text always comes from statusName; the code only picks the color and
                 // the border.
                 holder.tv_task_status.setText(_data.getStatusName());
        holder.tv_task_status.setTextColor(Color.parseColor("#2CA9E1"));
        holder.tv_task_status.setBackground(textborder);
        }else if (_data.getStatus().equals("1")){
                 holder.tv_task_status.setText(_data.getStatusName());
        // Codes "1" to "4" run identical steps. Status "3", for instance, shows its statusName in
        // #ff0000 on shape_textborder1, exactly as "1" does.
        holder.tv_task_status.setTextColor(Color.parseColor("#ff0000"));
        holder.tv_task_status.setBackground(textborder1);
        }else if (_data.getStatus().equals("2")){
                 holder.tv_task_status.setText(_data.getStatusName());
        holder.tv_task_status.setTextColor(Color.parseColor("#ff0000"));
        holder.tv_task_status.setBackground(textborder1);
        }else if (_data.getStatus().equals("3")){
                 holder.tv_task_status.setText(_data.getStatusName());
        holder.tv_task_status.setTextColor(Color.parseColor("#ff0000"));
        holder.tv_task_status.setBackground(textborder1);
        }else if (_data.getStatus().equals("4")){
                 holder.tv_task_status.setText(_data.getStatusName());
        holder.tv_task_status.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_task_status.setBackground(textborder1);
        }

        // The title goes in as it is, while the next line wraps typeName in mytask_type as that
        // format's argument.
        holder.tv_goods_name.setText(_data.getTitle());
        holder.tv_goods_type.setText(context.getString(R.string.mytask_type,_data.getTypeName()));
        // The begin time is shown exactly as the server sends it, with no parsing or formatting.
        String  beginTime = _data.getBeginTime();
        holder.tv_goods_time.setText(context.getString(R.string.mytask_time, beginTime));
        return convertView;
        }

    /**
     * Holds the row's icon, status label and three text lines, found once per inflated row.
     */
    static class ViewHolder {
        ImageView iv_task_image;
        TextView tv_task_status;// 任务状态
        TextView tv_goods_name;
        TextView tv_goods_type;
        TextView tv_goods_time;
    }
}
