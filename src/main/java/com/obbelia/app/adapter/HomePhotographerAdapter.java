/*
 * Shows hot photographers as cells from item_home_photographer, each with an avatar, nickname,
 * star rating and price. getView reuses recycled cells through a holder kept as the tag and loads
 * the avatar through showThumb. showThumb matches the one in HomeMealAdapter: a 170 by 130 resized
 * Fresco request that replaces the view's controller, handing over the old one for reuse.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.SimpleRatingBar;

import java.util.List;

public class HomePhotographerAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<HomeDataPojo.HotPhoBean> data;
    Context mContext;

    public HomePhotographerAdapter(Context context,List<HomeDataPojo.HotPhoBean> data) {
        super();
        this.data = data;
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The holder is built and tagged only for a newly inflated cell; recycled cells reuse it
        // from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_home_photographer, null);
            holder = new ViewHolder();
            holder.image_photographer = (SimpleDraweeView) convertView
                    .findViewById(R.id.image_photographer);
            holder.photographer_name = (TextView) convertView
                    .findViewById(R.id.photographer_name);
            holder.pho_ratingbar = (SimpleRatingBar) convertView.findViewById(R.id.pho_ratingbar);
            holder.tv_pho_price = (TextView) convertView
                    .findViewById(R.id.tv_pho_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.HotPhoBean hotPhoData = data.get(position);
        Uri uri = ServerApis.getAbsoluteImageUri(hotPhoData.getAvatar());
        showThumb(uri, holder.image_photographer);
        holder.photographer_name.setText(hotPhoData.getNickname());
        // The star string is parsed and cut to an int only for this test. Any value below 1, such
        // as "0.6", becomes 0 and shows five stars. Values of 1 or more keep their fraction: "3.5"
        // shows 3.5. A non-numeric string throws NumberFormatException.
        if ((int)Float.parseFloat(hotPhoData.getStar())==0) {
            holder.pho_ratingbar.setRating(5f);
        }else {
            holder.pho_ratingbar.setRating(Float.parseFloat(hotPhoData.getStar()));
        }
        // The price uses the same format_task_price resource as the other home adapters.
        holder.tv_pho_price.setText(mContext.getString(R.string.format_task_price,hotPhoData.getPrice()));

        return convertView;
    }

    static class ViewHolder {
        public SimpleDraweeView image_photographer;
        public TextView photographer_name;
        public TextView  tv_pho_price;
        public SimpleRatingBar pho_ratingbar;
    }
    /**
     * Static and without state: the request is decoded near 170 by 130 pixels, and the old
     * controller is handed to the new one so Fresco can reuse it on recycled cells.
     */
    public static void showThumb(Uri uri, SimpleDraweeView image_head) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(170, 130))
                .build();
        // Old controller if any
        DraweeController oldController = image_head.getController();
        // The final controller which combines all the above and is to be set to the view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(oldController)
                .setControllerListener(new BaseControllerListener<>())
                .build();
        image_head.setController(controller);
    }
}
