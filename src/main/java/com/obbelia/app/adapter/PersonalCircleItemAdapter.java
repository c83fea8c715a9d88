/*
 * Binds the posts listed on a personal page into ListView rows. Each row shows a first picture,
 * the title, a line built from the post's type name, the time, and one line with like and comment
 * counts. getView inflates a row only when none is recycled and keeps the found views in a
 * ViewHolder stored in the view's tag, so later calls just rebind the fields.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 个人主页里的动态列表：首图、标题、“发布了一条xx”、时间、喜欢数和评论数。
 */
public class PersonalCircleItemAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfoPojo.UserBean.CircieBean> mDatas;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so the adapter shows whatever the caller later puts in it
     * once notified.
     */
    public PersonalCircleItemAdapter(Context context, List<UserInfoPojo.UserBean.CircieBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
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
        // Row ids are positions, so an id does not follow a post when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_personal_circle_item, parent, false);
            holder = new ViewHolder();
            holder.iv_personal_circle_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_personal_circle_image);
            holder.tv_personal_circle_title = (TextView) convertView.findViewById(R.id.tv_personal_circle_title);
            holder.tv_personal_circle_type = (TextView) convertView.findViewById(R.id.tv_personal_circle_type);
            holder.tv_personal_circle_time = (TextView) convertView.findViewById(R.id.tv_personal_circle_time);
            holder.tv_personal_circle_count = (TextView) convertView.findViewById(R.id.tv_personal_circle_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfoPojo.UserBean.CircieBean circle = mDatas.get(position);
        // A post without a first image hides the picture; a recycled row shows it again.
        if (TextUtils.isEmpty(circle.getFirstimages())) {
            holder.iv_personal_circle_image.setVisibility(View.GONE);
        } else {
            holder.iv_personal_circle_image.setVisibility(View.VISIBLE);
            // The path is made absolute by ServerApis before the thumbnail loader in
            // HomeMealAdapter shows it.
            HomeMealAdapter.showThumb(ServerApis.getAbsoluteImageUri(circle.getFirstimages()), holder.iv_personal_circle_image);
        }
        holder.tv_personal_circle_title.setText(circle.getTitle());
        // An empty type name blanks the line instead of showing the format with nothing in it.
        holder.tv_personal_circle_type.setText(TextUtils.isEmpty(circle.getTypeName()) ? ""
                : context.getString(R.string.personal_publish_circle, circle.getTypeName()));
        holder.tv_personal_circle_time.setText(circle.getAddTime());
        // Both counts default to "0" when empty and are joined by two spaces. For example, likes
        // "5" and comments "" give the like format of 5, two spaces, then the comment format of 0.
        holder.tv_personal_circle_count.setText(
                context.getString(R.string.adapter_like_count, TextUtils.isEmpty(circle.getAttentioned_num()) ? "0" : circle.getAttentioned_num())
                        + "  " + context.getString(R.string.adapter_comment_count, TextUtils.isEmpty(circle.getComments()) ? "0" : circle.getComments()));
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        SimpleDraweeView iv_personal_circle_image;
        TextView tv_personal_circle_title;
        TextView tv_personal_circle_type;
        TextView tv_personal_circle_time;
        TextView tv_personal_circle_count;
    }
}
