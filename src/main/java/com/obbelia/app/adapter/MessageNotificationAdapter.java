/*
 * Shows notification messages in a RecyclerView, with one item_message_notification row per
 * MessagePojo.ListBean. Each row shows the title, content and time, plus an unread marker driven
 * by the item's read flag. An optional click callback reports the tapped view and its current
 * adapter position to the caller. The list is held by reference and read at bind time.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.model.MessagePojo;

import java.util.List;

/**
 * 消息页面消息提醒的adapter
 */
public class MessageNotificationAdapter extends RecyclerView.Adapter<MessageNotificationAdapter.ViewHolder> {
    protected Context mContext = null;
    protected LayoutInflater mInflater;
    private List<MessagePojo.ListBean> mNotificationDatas;
    /**
     * Callback for row taps; while it is null, new rows get no click listener.
     */
    private MessageNotificationAdapter.OnClickEvent mOnClickEvent;

    public MessageNotificationAdapter(Context context,List<MessagePojo.ListBean> Notificationdata) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mNotificationDatas = Notificationdata;
    }

    /**
     * Must be called before the RecyclerView creates its view holders, because the listener is
     * attached only in onCreateViewHolder; holders made earlier stay without one.
     */
    public void setOnClickEvent(MessageNotificationAdapter.OnClickEvent mOnClickEvent) {
        this.mOnClickEvent = mOnClickEvent;
    }

    public interface OnClickEvent {
        void onClick(View v, int pos);
    }
    @Override
    public MessageNotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params and the RecyclerView adds it itself.
        final MessageNotificationAdapter.ViewHolder holder = new MessageNotificationAdapter.ViewHolder(mInflater.inflate(R.layout.item_message_notification, parent, false));
        if(mOnClickEvent != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later moves; it is RecyclerView.NO_POSITION if the row was removed
                    // from the adapter.
                    mOnClickEvent.onClick(v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MessageNotificationAdapter.ViewHolder holder, int position) {
        if (position == mNotificationDatas.size() - 1) {
            holder.view_split.setVisibility(View.GONE);
        } else {
            holder.view_split.setVisibility(View.GONE);
        }

        MessagePojo.ListBean _data = mNotificationDatas.get(position);
        holder.item_title.setText(_data.getTitle());
        holder.item_content.setText(_data.getContent());
        holder.item_time.setText(_data.getAddTime());

        // Both branches set the visibility, so a recycled holder never keeps the previous item's
        // unread state.
        if (_data.isIsRead()) {
            holder.tv_unread.setVisibility(View.GONE);
        }else{
            holder.tv_unread.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationDatas.size();
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view_split;
        TextView item_title, item_content, item_time;
        TextView tv_unread;

        public ViewHolder(View itemView) {
            super(itemView);
            view_split = itemView.findViewById(R.id.view_split);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
        }
    }

}
