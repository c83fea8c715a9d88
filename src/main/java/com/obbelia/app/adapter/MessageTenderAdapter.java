/*
 * Lists bid and order-grab messages in a RecyclerView, with one item_message_tender_order row per
 * MessagePojo.ListBean. Each row shows the sender's avatar and nickname from the item's from
 * object, the title in the price field, and the time. It also shows a status tag derived from the
 * content text and an unread marker. Taps go through an optional callback, which must be set
 * before rows are created.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.MessagePojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 抢单、投标处理的adapter
 */
public class MessageTenderAdapter extends RecyclerView.Adapter<MessageTenderAdapter.ViewHolder> {
    protected Context mContext = null;
    protected LayoutInflater mInflater;
    private List<MessagePojo.ListBean> mTenderDatas;
    private MessageTenderAdapter.OnClickEvent mOnClickEvent;

    public MessageTenderAdapter(Context context,List<MessagePojo.ListBean> Tenderdata) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mTenderDatas = Tenderdata;
    }

    /**
     * The listener is attached only in onCreateViewHolder, so set it before the list first lays
     * out rows; holders created earlier never get it.
     */
    public void setOnClickEvent(MessageTenderAdapter.OnClickEvent mOnClickEvent) {
        this.mOnClickEvent = mOnClickEvent;
    }

    public interface OnClickEvent {
        void onClick(View v, int pos);
    }
    @Override
    public MessageTenderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MessageTenderAdapter.ViewHolder holder = new MessageTenderAdapter.ViewHolder(mInflater.inflate(R.layout.item_message_tender_order, parent, false));
        if(mOnClickEvent != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read when the row is tapped, so it tracks moves and
                    // is RecyclerView.NO_POSITION for a row already removed.
                    mOnClickEvent.onClick(v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MessageTenderAdapter.ViewHolder holder, int position) {
        if (position == mTenderDatas.size() - 1) {
            holder.view_split.setVisibility(View.GONE);
        } else {
            holder.view_split.setVisibility(View.GONE);
        }

        MessagePojo.ListBean _data = mTenderDatas.get(position);
        // ServerApis resolves the sender's avatar path to an absolute URI before the drawee loads
        // it.
        holder.item_pho_image.setImageURI(ServerApis.getAbsoluteImageUri(_data.getFrom().getAvatar()));
        holder.tv_pho_name.setText(_data.getFrom().getNickname());
        // The message title is shown in the row's price field.
        holder.tv_pho_price.setText(_data.getTitle());
        holder.tv_pho_time.setText(_data.getAddTime());

        // Empty or null content hides the status tag; content containing the literal checked below
        // shows tag_refuse, and any other content shows tag_go.
        if (!TextUtils.isEmpty(_data.getContent())){
            holder.tv_status.setVisibility(View.VISIBLE);
            if (_data.getContent().contains("婉拒")) {
                holder.tv_status.setText(R.string.tag_refuse);
            }else {
                holder.tv_status.setText(R.string.tag_go);
            }
        }else{
            holder.tv_status.setVisibility(View.GONE);
        }

        // Set in both branches so recycled holders do not keep a stale unread marker.
        if (_data.isIsRead()) {
            holder.tv_unread.setVisibility(View.GONE);
        }else{
            holder.tv_unread.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mTenderDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view passed to the constructor as the inherited itemView.
         */
        public View itemView;
        public View view_split;
        SimpleDraweeView item_pho_image;
        TextView tv_pho_name, tv_pho_action, tv_pho_price, tv_pho_time;
        TextView tv_status, tv_unread;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            view_split = itemView.findViewById(R.id.view_split);
            item_pho_image = (SimpleDraweeView) itemView.findViewById(R.id.item_pho_image);
            tv_pho_name = (TextView) itemView.findViewById(R.id.tv_pho_name);
            tv_pho_action = (TextView) itemView.findViewById(R.id.tv_pho_action);
            tv_pho_price = (TextView) itemView.findViewById(R.id.tv_pho_price);
            tv_pho_time = (TextView) itemView.findViewById(R.id.tv_pho_time);
            tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
