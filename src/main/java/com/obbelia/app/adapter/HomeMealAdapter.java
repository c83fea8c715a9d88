/*
 * Shows meal entries as grid cells from item_meal_grid, each with a thumbnail, city, title and
 * price. getView reuses recycled cells through a holder kept as the tag and passes the image URI
 * to showThumb. showThumb builds a Fresco request decoded near 170 by 130 and replaces the view's
 * controller, handing over the old one for reuse.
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

import java.util.List;

public class HomeMealAdapter extends BaseAdapter {

    private Context context;
    private List<HomeDataPojo.MealListBean.ListBeanX> mealData;

    public HomeMealAdapter(Context c, List<HomeDataPojo.MealListBean.ListBeanX> mealData) {
        context = c;
        this.mealData = mealData;
    }

    @Override
    public int getCount() {
        return mealData.size();
    }

    @Override
    public Object getItem(int position) {

        // getItem returns the position as a boxed Integer, not the meal bean; code that needs the
        // entry has to index mealData itself.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and the lookups happen only for a new cell; recycled cells get their
            // holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_meal_grid, null);
            holder = new ViewHolder();
            holder.iv_meal_image = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_meal_image);
            holder.tv_location = (TextView) convertView
                    .findViewById(R.id.tv_location);
            holder.tv_meal_title = (TextView) convertView
                    .findViewById(R.id.tv_meal_title);
            holder.tv_meal_money = (TextView) convertView
                    .findViewById(R.id.tv_meal_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.MealListBean.ListBeanX mealBean = mealData.get(position);
        // The relative meal_bg path is made absolute by ServerApis before loading.
        Uri uri = ServerApis.getAbsoluteImageUri(mealBean.getMeal_bg());
        showThumb(uri, holder.iv_meal_image);
        holder.tv_location.setText(mealBean.getCityName());
        holder.tv_meal_title.setText(mealBean.getTitle());
        // The price is shown through the format_task_price string resource, the same format
        // HomeItemTaskAdapter uses.
        holder.tv_meal_money.setText(context.getString(R.string.format_task_price, mealBean.getPrice()));

        return convertView;
    }

    static class ViewHolder {
        public SimpleDraweeView iv_meal_image;
        public TextView tv_location;
        public TextView tv_meal_title;
        public TextView tv_meal_money;

    }

    /**
     * Static, so it keeps no adapter state and only needs a URI and a target view.
     * ResizeOptions(170, 130) is in pixels and makes Fresco decode near that size.
     * BaseControllerListener's callbacks are empty, so the listener adds no behaviour.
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
