/*
 * Shows the user's own posts in a ListView with item_mine_tiezi rows. Each row is filled from a
 * CircleDataPojo.ListBean with the poster's avatar and nickname, the first image, the title and a
 * formatted type line. Rows are recycled through a ViewHolder kept in the row's tag, and the
 * adapter sets no click listeners.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.R;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 我的帖子列表的adapter
 */
public class MineWorkAdapter extends BaseAdapter{
    Context mContext;
    /**
     * Backing list held by reference; its owner changes it and then notifies the adapter.
     */
    List<CircleDataPojo.ListBean> list;
    LayoutInflater mInflater;
    public MineWorkAdapter(Context context,List<CircleDataPojo.ListBean> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflate and cache the child views once per new row; reused rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mine_tiezi, null);
            holder = new ViewHolder();
            holder.item_user_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_user_icon);
            holder.circle_image = (SimpleDraweeView) convertView.findViewById(R.id.circle_image);
            holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.circle_title = (TextView) convertView.findViewById(R.id.circle_title);
            holder.publish_circle = (TextView) convertView.findViewById(R.id.publish_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CircleDataPojo.ListBean circleData = list.get(position);
        // ServerApis makes the avatar and first-image paths absolute before the drawees load them.
        holder.item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(circleData.getUser().getAvatar()));
        holder.circle_image.setImageURI(ServerApis.getAbsoluteImageUri(circleData.getFirstimages()));
        holder.item_user_name.setText(circleData.getUser().getNickname());
        holder.circle_title.setText(circleData.getTitle());
        // The type name fills the personal_publish_circle format string.
        holder.publish_circle.setText(mContext.getString(R.string.personal_publish_circle, circleData.getTypeName()));
        return convertView;
    }
    /**
     * Cached child views of one row.
     */
    static class ViewHolder {
        public SimpleDraweeView item_user_icon, circle_image;
        public TextView item_user_name, circle_title, publish_circle;
    }
}
