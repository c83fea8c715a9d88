/*
 * Binds the home page's vertical post cards: author avatar and nickname, post time, title, an
 * optional first image, and like and comment counts. Each row reuses its inflated views through a
 * ViewHolder tag. Every field is written on every bind, so a recycled row never keeps data from
 * the card it showed before. Image paths go through ServerApis.getAbsoluteImageUri, and the counts
 * are filled into string resources with "0" standing in for empty values.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 首页底部的帖子列表（纵向）：作者头像、昵称、发布时间、标题、首图、喜欢数和评论数。
 * The list is kept by reference; the home list puts its header above these rows.
 */
public class HomeStoryAdapter extends BaseAdapter {
    private Context context;
    private List<HomeDataPojo.CardBean> cardData;
    private LayoutInflater inflater;

    public HomeStoryAdapter(Context context, List<HomeDataPojo.CardBean> cardData) {
        this.context = context;
        this.cardData = cardData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cardData.size();
    }

    @Override
    public Object getItem(int position) {
        return cardData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_story, parent, false);
            holder = new ViewHolder();
            holder.iv_story_avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_story_avatar);
            holder.tv_story_nickname = (TextView) convertView.findViewById(R.id.tv_story_nickname);
            holder.tv_story_time = (TextView) convertView.findViewById(R.id.tv_story_time);
            holder.tv_story_title = (TextView) convertView.findViewById(R.id.tv_story_title);
            holder.iv_story_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_story_image);
            holder.tv_story_like = (TextView) convertView.findViewById(R.id.tv_story_like);
            holder.tv_story_comment = (TextView) convertView.findViewById(R.id.tv_story_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.CardBean card = cardData.get(position);
        HomeDataPojo.UserBean user = card.getUser();
        // A missing user and an empty avatar path both clear the avatar; the cast picks the Uri
        // overload of setImageURI.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            holder.iv_story_avatar.setImageURI(ServerApis.getAbsoluteImageUri(user.getAvatar()));
        } else {
            holder.iv_story_avatar.setImageURI((Uri) null);
        }
        holder.tv_story_nickname.setText(user == null ? "" : user.getNickname());
        // Time and title are shown as the card holds them, with no formatting.
        holder.tv_story_time.setText(card.getAddTime());
        holder.tv_story_title.setText(card.getTitle());
        // A post without a first image hides the picture; a recycled row shows it again.
        if (TextUtils.isEmpty(card.getFirstimages())) {
            holder.iv_story_image.setVisibility(View.GONE);
        } else {
            holder.iv_story_image.setVisibility(View.VISIBLE);
            holder.iv_story_image.setImageURI(ServerApis.getAbsoluteImageUri(card.getFirstimages()));
        }
        // An empty or null attentioned_num shows "0". A card with attentioned_num "" fills
        // adapter_like_count with "0", while "12" fills in "12". The value stays a string and is
        // never parsed.
        holder.tv_story_like.setText(context.getString(R.string.adapter_like_count, TextUtils.isEmpty(card.getAttentioned_num()) ? "0" : card.getAttentioned_num()));
        // Comments follow the same rule through adapter_comment_count.
        holder.tv_story_comment.setText(context.getString(R.string.adapter_comment_count, TextUtils.isEmpty(card.getComments()) ? "0" : card.getComments()));
        return convertView;
    }

    /**
     * Holds the seven child views looked up once when the row is inflated.
     */
    static class ViewHolder {
        SimpleDraweeView iv_story_avatar;
        TextView tv_story_nickname;
        TextView tv_story_time;
        TextView tv_story_title;
        SimpleDraweeView iv_story_image;
        TextView tv_story_like;
        TextView tv_story_comment;
    }
}
