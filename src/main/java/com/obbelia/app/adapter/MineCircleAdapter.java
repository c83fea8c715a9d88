/*
 * Shows the user's circle posts in a ListView, with each row an item_mine_circle layout wrapped in
 * a SwipeMenuLayout that has a delete button. getView fills in the poster's avatar and nickname,
 * the first image, the title and a formatted type line. It wires two tap targets to the
 * ItemClickListener: the content area reports the position, and the delete button reports the
 * position together with that row's swipe layout. Rows are recycled through a ViewHolder kept in
 * each row's tag.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 我的圈子适配器
 */
public class MineCircleAdapter extends BaseAdapter{
    Context mContext;
    // 定义点击动作
    private ItemClickListener itemClickListener;
    List<CircleDataPojo.ListBean> list;
    LayoutInflater mInflater;
    public MineCircleAdapter(Context context,List<CircleDataPojo.ListBean> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Can be set at any time, since the click listeners are rebound on every getView call and read
     * this field when tapped.
     */
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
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
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mine_circle, null);
            holder = new ViewHolder();
            holder.swipe_menu_layout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu_layout);
            holder.item_circle = (LinearLayout) convertView.findViewById(R.id.item_circle);
            holder.item_user_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_user_icon);
            holder.circle_image = (SimpleDraweeView) convertView.findViewById(R.id.circle_image);
            holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.circle_title = (TextView) convertView.findViewById(R.id.circle_title);
            holder.publish_circle = (TextView) convertView.findViewById(R.id.publish_circle);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar and nickname come from the nested user object; the image shown is the bean's
        // first image.
        CircleDataPojo.ListBean circleData = list.get(position);
        holder.item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(circleData.getUser().getAvatar()));
        holder.circle_image.setImageURI(ServerApis.getAbsoluteImageUri(circleData.getFirstimages()));
        holder.item_user_name.setText(circleData.getUser().getNickname());
        holder.circle_title.setText(circleData.getTitle());
        holder.publish_circle.setText(mContext.getString(R.string.personal_publish_circle, circleData.getTypeName()));

        // The listener is replaced on each bind, so a recycled row reports the position it
        // currently shows, not the one it was first created for.
        holder.item_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onUpDownItemClick(position);
            }
        });

        // A final copy lets the anonymous listener reach this row's swipe layout.
        final ViewHolder viewHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Passes the row's SwipeMenuLayout along with the position, so the listener
                    // can act on that row's swipe menu.
                    itemClickListener.onDeleteItemClick(position,viewHolder.swipe_menu_layout);
                }
            }
        });

        return convertView;
    }

    /**
     * Callbacks for the two tap targets of a row.
     */
    public interface ItemClickListener{
        void onUpDownItemClick(int position);
        void onDeleteItemClick(int position, SwipeMenuLayout swipe_menu_layout);
    }

    static class ViewHolder {
        public SwipeMenuLayout swipe_menu_layout;
        public LinearLayout item_circle;
        public SimpleDraweeView item_user_icon, circle_image;
        public TextView item_user_name, circle_title, publish_circle;
        public Button btnDelete;
    }

}
