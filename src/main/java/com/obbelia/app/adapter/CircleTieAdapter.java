/*
 * Shows posts as text-only rows from item_tie_data in a RecyclerView, with the author's avatar but
 * no post image. onCreateViewHolder inflates a row, lets CircleViewHolder bind its views through
 * ButterKnife, and installs one click listener that forwards the holder's current adapter position
 * to the OnClickEvent from setOnClickEvent, if any. onBindViewHolder fills the title, body
 * content, counts and user details from the ListBean at that position.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

public class CircleTieAdapter extends RecyclerView.Adapter<CircleTieAdapter.CircleViewHolder> {
    Context mContext;
    List<CircleDataPojo.ListBean> list;
    LayoutInflater mInflater;
    private OnClickEvent mOnClickEvent;

    /**
     * Stores the caller's list as-is, so later edits to it show up once the adapter is notified;
     * the inflater is created once for all rows.
     */
    public CircleTieAdapter(Context mContext, List<CircleDataPojo.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params while leaving
        // the attaching to RecyclerView.
        final CircleViewHolder holder = new CircleViewHolder(mInflater.inflate(R.layout.item_tie_data, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The callback is looked up on each tap, so setOnClickEvent works whether it is
                // called before or after rows exist.
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CircleViewHolder viewHolder, int i) {
        // Fills the same fields as CircleItemAdapter plus the post body in tie_content; no image
        // request is made for the post itself.
        CircleDataPojo.ListBean item = list.get(i);
        viewHolder.tvUserName.setText(item.getUser().getNickname());
        viewHolder.tvCircleTime.setText(item.getAddTime());
        viewHolder.tvCircleAutograph.setText(item.getUser().getBlock_note());
        viewHolder.tvCircleDescribe.setText(item.getTitle());
        viewHolder.tvCircleCollect.setText(item.getAttentioned_num());
        viewHolder.tvCircleMessage.setText(item.getComments());
        viewHolder.tie_content.setText(item.getContent());
        // Only a non-null avatar path is turned into an absolute URI and handed to the drawee
        // view.
        if(item.getUser().getAvatar() !=null){
        viewHolder.ivCircleImage.setImageURI(ServerApis.getAbsoluteImageUri(item.getUser().getAvatar()));}
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are pooled per position, and
        // onCreateViewHolder, which ignores viewType, runs at least once for every position that
        // is shown.
        return position;
    }

    static class CircleViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_circle_autograph)
        TextView tvCircleAutograph;
        @Bind(R.id.tv_circle_time)
        TextView tvCircleTime;
        @Bind(R.id.tv_circle_describe)
        TextView tvCircleDescribe;
        @Bind(R.id.tie_content)
        TextView tie_content;
        @Bind(R.id.iv_circle_collect)
        ImageView ivCircleCollect;
        @Bind(R.id.tv_circle_collect)
        TextView tvCircleCollect;
        @Bind(R.id.iv_circle_message)
        ImageView ivCircleMessage;
        @Bind(R.id.tv_circle_message)
        TextView tvCircleMessage;
        @Bind(R.id.iv_circle_share)
        ImageView ivCircleShare;
        @Bind(R.id.iv_circle_image)
        SimpleDraweeView ivCircleImage;

        String type;

        CircleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row tap callback; the position comes from getAdapterPosition at the moment of the tap, not
     * from the last bind.
     */
    public interface OnClickEvent {
        void onClick(View view, int position);
    }
}
