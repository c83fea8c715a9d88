/*
 * Binds a post's comments into a RecyclerView and reports taps to one ItemClickListener. Click
 * listeners are attached once per holder in onCreateViewHolder and read the holder's current
 * adapter position when tapped, so binding only has to fill the avatar, name, time and content.
 * Taps on the avatar or name go to onUserNameItemClick, and taps elsewhere on the row go to
 * onUpDownItemClick.
 */
package com.obbelia.app.luo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDetailPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 动态详情的评论列表：评论人头像、昵称、时间和内容。
 * 点评论内容回调 onUpDownItemClick（回复这条评论），点头像或昵称回调 onUserNameItemClick（看评论人主页）。
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    private Context mContext;
    /**
     * Held by reference; after the caller changes it, the adapter must be notified.
     */
    private List<CircleDetailPojo.ListBean.CommentBean> list;
    private LayoutInflater mInflater;
    private ItemClickListener itemClickListener;

    public CommentListAdapter(Context context, List<CircleDetailPojo.ListBean.CommentBean> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * May be set or replaced at any time, even after rows exist, because the click handlers look
     * it up when tapped; while it is null, taps do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /** The comment at pos was tapped. */
        void onUpDownItemClick(int pos);

        /** The avatar or name of the comment at pos was tapped. */
        void onUserNameItemClick(int pos);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder is final so the anonymous listeners below can read its position when clicked.
        final CommentViewHolder holder = new CommentViewHolder(mInflater.inflate(R.layout.item_comment_list, parent, false));
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position is right after the list changed.
                int pos = holder.getAdapterPosition();
                // NO_POSITION is given when the row has been removed, or when the data changed and
                // layout has not run yet; such taps are dropped.
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onUserNameItemClick(pos);
                }
            }
        };
        // One listener serves both views, so the avatar and the name report the same callback.
        holder.iv_comment_avatar.setOnClickListener(userClick);
        holder.tv_comment_name.setOnClickListener(userClick);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onUpDownItemClick(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CircleDetailPojo.ListBean.CommentBean comment = list.get(position);
        if (TextUtils.isEmpty(comment.getAvatar())) {
            // Clearing with a null URI stops a recycled row from showing the previous commenter's
            // avatar.
            holder.iv_comment_avatar.setImageURI((Uri) null);
        } else {
            holder.iv_comment_avatar.setImageURI(ServerApis.getAbsoluteImageUri(comment.getAvatar()));
        }
        holder.tv_comment_name.setText(comment.getNickname());
        holder.tv_comment_time.setText(comment.getAddTime());
        holder.tv_comment_content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_comment_avatar;
        TextView tv_comment_name;
        TextView tv_comment_time;
        TextView tv_comment_content;

        CommentViewHolder(View itemView) {
            super(itemView);
            iv_comment_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_comment_avatar);
            tv_comment_name = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
