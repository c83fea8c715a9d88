/*
 * Backs a list view with circle posts: each ListBean becomes one item_circle_data row showing the
 * author's name, note and avatar plus the post's title, time, counts and an optional main image.
 * getView reuses recycled rows by keeping their looked-up child views in a ViewHolder stored as
 * the view's tag, then rewrites every field from the item at that position. Both images are loaded
 * through Fresco from URIs made absolute by ServerApis.getAbsoluteImageUri.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

public class CircleAdapter extends BaseAdapter {
    Context mContext;
    List<CircleDataPojo.ListBean> list;
    LayoutInflater mInflater;

    /**
     * Keeps the caller's list itself rather than a copy, so the count and rows follow later edits
     * once the adapter redraws; the inflater is created once and shared by all rows.
     */
    public CircleAdapter(Context mContext, List<CircleDataPojo.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id belongs to a slot rather than to a post and
        // changes when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available: inflate a fresh layout, find each child
        // once, and park them in the tag so later calls skip the findViewById searches.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_circle_data, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tvCircleTime = (TextView) view.findViewById(R.id.tv_circle_time);
            holder.tvCircleAutograph = (TextView) view.findViewById(R.id.tv_circle_autograph);
            holder.tvCircleDescribe = (TextView) view.findViewById(R.id.tv_circle_describe);
            holder.tvCircleCollect = (TextView) view.findViewById(R.id.tv_circle_collect);
            holder.tvCircleMessage = (TextView) view.findViewById(R.id.tv_circle_message);
            holder.ivCircleMainimage = (SimpleDraweeView) view.findViewById(R.id.iv_circle_mainimage);
            holder.ivCircleImage = (SimpleDraweeView)
                    view.findViewById(R.id.iv_circle_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every displayed field is set on each call, since a recycled row still shows whatever the
        // previous item put there.
        CircleDataPojo.ListBean item = list.get(position);
        holder.tvUserName.setText(item.getUser().getNickname());
        holder.tvCircleTime.setText(item.getAddTime());
        holder.tvCircleAutograph.setText(item.getUser().getBlock_note());
        holder.tvCircleDescribe.setText(item.getTitle());
        holder.tvCircleCollect.setText(item.getAttentioned_num());
        holder.tvCircleMessage.setText(item.getComments());
        // The main image is shown only when getFirstimages() is non-null, and its toString() value
        // is what becomes the absolute URI; passing the old controller lets Fresco reuse it for
        // this view.
        if (item.getFirstimages() != null){
            // A recycled row may have had its main image hidden
            holder.ivCircleMainimage.setVisibility(View.VISIBLE);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(ServerApis.getAbsoluteImageUri(item.getFirstimages().toString())) .setLocalThumbnailPreviewsEnabled(true) .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder() .setImageRequest(request) .setOldController(holder.ivCircleMainimage.getController()) .build();
            holder.ivCircleMainimage.setController(controller);
        }else {
            // GONE rather than INVISIBLE, so a post without an image takes no space for it in the
            // row.
            holder.ivCircleMainimage.setVisibility(View.GONE);
        }

        // The avatar URI is built the same way as the main image but set directly through
        // setImageURI, with no visibility change.
        holder.ivCircleImage.setImageURI(ServerApis.getAbsoluteImageUri(item.getUser().getAvatar()));
        return view;
    }

    /**
     * Holds the child views of one inflated row so that reused rows can be filled without
     * searching the layout again.
     */
    static class ViewHolder {
        TextView tvUserName;
        TextView tvCircleAutograph;
        TextView tvCircleTime;
        TextView tvCircleDescribe;
        ImageView ivCircleCollect;
        TextView tvCircleCollect;
        ImageView ivCircleMessage;
        TextView tvCircleMessage;
        ImageView ivCircleShare;
        SimpleDraweeView ivCircleMainimage;
        SimpleDraweeView ivCircleImage;
    }
}
