/*
 * Builds the rows of a list of tasks, each showing a type icon, title, total price, tender count,
 * type, start time and city. getView reuses a recycled row through the ViewHolder stored in its
 * tag, then rewrites every view from the task at that position. The total is the price times the
 * quantity, rounded to two decimals. When either value cannot be parsed, the raw price is shown
 * instead. setmDatas swaps in a new list and asks the list to redraw.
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
import com.obbelia.app.model.TaskDataPojo;

import java.math.BigDecimal;
import java.util.List;

public class MyTaskItemAdapter extends BaseAdapter {
    private Context context;
    private List<TaskDataPojo.TaskList> mDatas;
    private LayoutInflater inflater;
    private String type="0";

    public MyTaskItemAdapter(Context context, List<TaskDataPojo.TaskList> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }
    public MyTaskItemAdapter(Context context, List<TaskDataPojo.TaskList> mDatas,String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type= type;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the given list object itself, then notifies so that getCount and getView read from it.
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
        // The id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {// 如果view没有缓存，就通过ViewHolder去缓存这个view，下次在重用就不用再找这个view了

            convertView = inflater.inflate(R.layout.item_my_task, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        TaskDataPojo.TaskList taskItem = mDatas.get(position);
        Drawable icon_portralit = context.getResources().getDrawable(R.drawable.icon_portralit);
        Drawable icon_commercial = context.getResources().getDrawable(R.drawable.icon_commercial);
        Drawable icon_dpcumentary =context.getResources().getDrawable(R.drawable.icon_dpcumentary);
        Drawable icon_other = context.getResources().getDrawable(R.drawable.icon_other);
        // The type name must not be null, because equals is called on it. A name matching none of
        // the four literals leaves no icon, also on a recycled row.
        holder.iv_task_image.setBackground(null);
        if(taskItem.getTypeName().equals("人像摄影")){
            holder.iv_task_image.setBackground(icon_portralit);
        }
        if(taskItem.getTypeName().equals("商业摄影")){
            holder.iv_task_image.setBackground(icon_commercial);
        }
        if(taskItem.getTypeName().equals("纪实摄影")){
            holder.iv_task_image.setBackground(icon_dpcumentary);
        }
        if(taskItem.getTypeName().equals("其他摄影")){
            holder.iv_task_image.setBackground(icon_other);
        }
        holder.tv_goods_name.setText(taskItem.getTitle() );
        try {
            String  number=taskItem.getNum();
            float totalPrice;
            // Example: price "12.5" and num "3" give 37.5f. Float.valueOf accepts decimals, but
            // Integer.valueOf needs a whole number, so a num such as "3.0", or a null value,
            // throws and goes to the catch.
            totalPrice= (Float.valueOf(taskItem.getPrice()))*(Integer.valueOf(number));
            BigDecimal roundedTotal;
            // The float is widened to its exact binary value and then rounded HALF_UP to two
            // decimals, so 37.5 becomes 37.50.
            roundedTotal= new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Converting back through floatValue and String.valueOf drops the trailing zero again,
            // so 37.50 is shown as "37.5".
            String mTotoalPrice = String.valueOf(roundedTotal.floatValue());
            holder.tv_goods_price.setText(context.getString(R.string.format_task_price, mTotoalPrice));
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure in the block above shows the raw price string, not multiplied by the
            // quantity.
            holder.tv_goods_price.setText(context.getString(R.string.format_task_price, taskItem.getPrice()));
        }

        // Join_num must be a whole-number string, because this parseInt is not inside a try and
        // has no fallback.
        holder.tv_goods_tender_count.setText(context.getString(R.string.mytask_tender_count1, Integer.parseInt(taskItem.getJoin_num())));
        holder.tv_goods_type.setText(context.getString(R.string.mytask_type, taskItem.getTypeName()));
        String beginTime = taskItem.getBeginTime();
        holder.tv_goods_time.setText(context.getString(R.string.mytask_time,beginTime));
        holder.tv_goods_location.setText(taskItem.getCityName());


        return convertView;
    }

    /**
     * ButterKnife.bind fills the annotated fields through
     * MyTaskItemAdapter$ViewHolder$$ViewBinder. Because this is an inner class, each holder also
     * keeps a reference to its adapter.
     */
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

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
