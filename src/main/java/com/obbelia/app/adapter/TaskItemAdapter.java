/*
 * Binds the custom task list into a ParallaxRecyclerAdapter, which holds the data and calls the
 * Impl methods to create, bind and count rows. Each bind picks a type icon from the type name. It
 * then fills the title, budget, sign-up count, type, time, city and status, formatting most of
 * them with string resources and showing null fields as empty text.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.model.TaskDataPojo;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.List;

/**
 * 定制（任务）列表：类型图标、标题、预算、报名人数、类型、约拍时间、城市和任务状态。
 * 条目点击通过 setOnClickEvent 回调数据位置；列表按引用保存，改动后调用 notifyDataSetChanged。
 */
public class TaskItemAdapter extends ParallaxRecyclerAdapter<TaskDataPojo.TaskList> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * data is passed to the parent and read back with getData, so the adapter shows the caller's
     * list as it stands at each bind.
     */
    public TaskItemAdapter(Context context, List<TaskDataPojo.TaskList> data) {
        super(data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_task_item, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        TaskDataPojo.TaskList task = getData().get(position);
        // The icon is chosen on every bind, so a recycled row never keeps the previous task's
        // icon.
        holder.iv_task_image.setImageResource(typeIcon(task.getTypeName()));
        holder.tv_task_title.setText(task.getTitle());
        holder.tv_task_price.setText(context.getString(R.string.format_task_price, nonNull(task.getPrice())));
        // An empty join count is shown as 0.
        holder.tv_task_join.setText(context.getString(R.string.format_task_join_number,
                TextUtils.isEmpty(task.getJoin_num()) ? "0" : task.getJoin_num()));
        holder.tv_task_type.setText(context.getString(R.string.mytask_type, nonNull(task.getTypeName())));
        holder.tv_task_time.setText(context.getString(R.string.mytask_time, nonNull(task.getBeginTime())));
        // City and status are set as they come; a null leaves the view empty.
        holder.tv_task_city.setText(task.getCityName());
        holder.tv_task_status.setText(task.getStatusName());
    }

    @Override
    public int getItemCountImpl() {
        return getData().size();
    }

    /** The icon of the four known photo types; other types get the "other" icon. */
    static int typeIcon(String typeName) {
        // Names are compared exactly with the literal first, so a null name does not throw and
        // falls through to icon_other. Only three names have icons of their own.
        if ("人像摄影".equals(typeName)) {
            return R.drawable.icon_portralit;
        } else if ("商业摄影".equals(typeName)) {
            return R.drawable.icon_commercial;
        } else if ("纪实摄影".equals(typeName)) {
            return R.drawable.icon_dpcumentary;
        }
        return R.drawable.icon_other;
    }

    /**
     * Keeps null task fields out of the formatted strings.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_task_image;
        TextView tv_task_title;
        TextView tv_task_price;
        TextView tv_task_join;
        TextView tv_task_type;
        TextView tv_task_time;
        TextView tv_task_city;
        TextView tv_task_status;

        ViewHolder(View itemView) {
            super(itemView);
            iv_task_image = (ImageView) itemView.findViewById(R.id.iv_task_item_image);
            tv_task_title = (TextView) itemView.findViewById(R.id.tv_task_item_title);
            tv_task_price = (TextView) itemView.findViewById(R.id.tv_task_item_price);
            tv_task_join = (TextView) itemView.findViewById(R.id.tv_task_item_join);
            tv_task_type = (TextView) itemView.findViewById(R.id.tv_task_item_type);
            tv_task_time = (TextView) itemView.findViewById(R.id.tv_task_item_time);
            tv_task_city = (TextView) itemView.findViewById(R.id.tv_task_item_city);
            tv_task_status = (TextView) itemView.findViewById(R.id.tv_task_item_status);
        }
    }
}
