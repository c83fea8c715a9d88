/*
 * Shows circle posts in a RecyclerView, one item_circle_data row per ListBean. onCreateViewHolder
 * inflates a row, lets CircleViewHolder bind its views through ButterKnife, and attaches a single
 * click listener that reports the holder's current adapter position to the optional OnClickEvent
 * given to setOnClickEvent. onBindViewHolder copies text from the item and its user, loads the
 * post's first image through showThumb at a reduced size, and sets the avatar on a
 * SimpleDraweeView, with both URIs made absolute by ServerApis. The list is kept by reference, so
 * changes to it appear only after the adapter is notified.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obbelia.app.R;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

public class CircleItemAdapter extends RecyclerView.Adapter<CircleItemAdapter.CircleViewHolder> {
    Context mContext;
    List<CircleDataPojo.ListBean> list;
    LayoutInflater mInflater;
    /**
     * Optional, and read at click time, so it can be set or replaced after rows already exist;
     * while it is null, row taps do nothing.
     */
    private OnClickEvent mOnClickEvent;

    public CircleItemAdapter(Context mContext, List<CircleDataPojo.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView. The click listener is added once per
        // holder, not per bind, and asks for getAdapterPosition when tapped, so it reports where
        // the row is now even after items move; during pending updates that call can return
        // RecyclerView.NO_POSITION (-1).
        final CircleViewHolder holder = new CircleViewHolder(mInflater.inflate(R.layout.item_circle_data, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CircleViewHolder viewHolder, int i) {
        // All text fields are rewritten on every bind, since a holder can be bound again after the
        // list changes.
        CircleDataPojo.ListBean item = list.get(i);
        viewHolder.tvUserName.setText(item.getUser().getNickname());
        viewHolder.tvCircleTime.setText(item.getAddTime());
        viewHolder.tvCircleAutograph.setText(item.getUser().getBlock_note());
        viewHolder.tvCircleDescribe.setText(item.getTitle());
        viewHolder.tvCircleCollect.setText(item.getAttentioned_num());
        viewHolder.tvCircleMessage.setText(item.getComments());
        // A row with a first image makes the view visible again before loading, because the same
        // holder may have been hidden for an earlier item; a row without one collapses it with
        // GONE.
        if (item.getFirstimages() != null) {
            viewHolder.ivCircleMainimage.setVisibility(View.VISIBLE);
            showThumb(ServerApis.getAbsoluteImageUri(item.getFirstimages().toString()), viewHolder.ivCircleMainimage);
        } else {
            viewHolder.ivCircleMainimage.setVisibility(View.GONE);
        }
        // The avatar is set only when the user has one, and its URI is made absolute the same way
        // as the main image.
        if(item.getUser().getAvatar() !=null){
            viewHolder.ivCircleImage.setImageURI(ServerApis.getAbsoluteImageUri(item.getUser().getAvatar()));}
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView pools holders
        // per position and never rebinds one position's holder for another; onCreateViewHolder
        // ignores viewType and always inflates the same layout.
        return position;
    }

    /**
     * Asks Fresco to decode the image resized toward 170 by 130 pixels, which keeps large pictures
     * small in memory. Passing the view's old controller lets Fresco reuse it, and the
     * BaseControllerListener has only no-op callbacks, so it changes nothing. Being static, it can
     * be called from outside this adapter with any drawee view.
     */
    public static void showThumb(Uri uri, SimpleDraweeView imageView) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(170, 130))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        imageView.setController(controller);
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
        @Bind(R.id.iv_circle_mainimage)
        SimpleDraweeView ivCircleMainimage;
        @Bind(R.id.iv_circle_image)
        SimpleDraweeView ivCircleImage;

        String type;

        CircleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Callback for a tap on a whole row, receiving the tapped view and the holder's adapter
     * position at the moment of the tap.
     */
    public interface OnClickEvent {
        void onClick(View view, int position);
    }
}
