/*
 * Binds a list of users to avatar rows in a RecyclerView. onCreateViewHolder inflates one item
 * layout and caches its image view in AvatarViewHolder. onBindViewHolder then loads that user's
 * avatar address into the image view, or clears it when the user has none.
 */
package com.obbelia.app.luo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDetailPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 动态详情里“喜欢的人”头像列表：每项是一个圆形头像。列表按引用保存，改动后调用 notifyDataSetChanged。
 */
public class DetailCommentImgAdapter extends RecyclerView.Adapter<DetailCommentImgAdapter.AvatarViewHolder> {
    private Context mContext;
    private List<CircleDetailPojo.ListBean.AttentionedBean> list;
    private LayoutInflater mInflater;

    public DetailCommentImgAdapter(Context context, List<CircleDetailPojo.ListBean.AttentionedBean> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves the attaching to RecyclerView.
        return new AvatarViewHolder(mInflater.inflate(R.layout.item_detail_comment_img, parent, false));
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        CircleDetailPojo.ListBean.AttentionedBean user = list.get(position);
        // Holders are reused, so an empty avatar must clear the image, or the previous user's
        // picture would stay. The cast picks the Uri overload of setImageURI for the null
        // argument.
        if (TextUtils.isEmpty(user.getAvatar())) {
            holder.iv_avatar.setImageURI((Uri) null);
        } else {
            holder.iv_avatar.setImageURI(ServerApis.getAbsoluteImageUri(user.getAvatar()));
        }
        holder.iv_avatar.setContentDescription(user.getNickname());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly with no check.
        return list.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_avatar;

        AvatarViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_detail_comment_avatar);
        }
    }
}
