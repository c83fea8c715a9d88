/*
 * Binds a photographer's meals into a ParallaxRecyclerAdapter list whose parallax header holds the
 * photographer's details. The first meal row also shows a section title built from an owner word,
 * which setTag can change later and which triggers a full rebind. Each row loads the cover from a
 * server path and fills the title, price and city. It then rebuilds a row of tag views from the
 * comma-separated tag text.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.List;

/**
 * 摄影师主页的套餐列表（头部是摄影师资料的视差头部）：第一项上方显示“她/他/我的套餐”，
 * 每项是封面、标题、价格、城市和标签。条目点击通过 setOnClickEvent 回调数据位置。
 */
public class PhotographersDetailItemAdapter extends ParallaxRecyclerAdapter<HomeDataPojo.MealListBean.ListBeanX> {
    private Context context;
    private LayoutInflater inflater;
    /** Who the meals belong to, as shown in the section title: 她, 他 or 我. */
    private String tag;

    /**
     * tag may be null; it is then shown as an empty owner word.
     */
    public PhotographersDetailItemAdapter(Context context, List<HomeDataPojo.MealListBean.ListBeanX> data, String tag) {
        super(data);
        this.context = context;
        this.tag = tag;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Changes the owner word of the section title, e.g. once the photographer's sex is known.
     */
    public void setTag(String tag) {
        this.tag = tag;
        // Every row is rebound because the owner word appears only on row 0 and is formatted into
        // it at bind time.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_photographers_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        HomeDataPojo.MealListBean.ListBeanX meal = getData().get(position);
        // Only the first meal carries the section title.
        if (position == 0) {
            holder.tv_section.setVisibility(View.VISIBLE);
            holder.tv_section.setText(context.getString(R.string.adapter_format_whose_meal, tag == null ? "" : tag));
        } else {
            // Hiding it on other rows matters because holders are recycled: a holder bound at
            // position 0 may later show position 3.
            holder.tv_section.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(meal.getMeal_bg())) {
            // A null URI clears the cover so a recycled row does not keep the last meal's picture.
            holder.iv_image.setImageURI((Uri) null);
        } else {
            holder.iv_image.setImageURI(ServerApis.getAbsoluteImageUri(meal.getMeal_bg()));
        }
        holder.tv_title.setText(meal.getTitle());
        // A null price is formatted as an empty string.
        holder.tv_price.setText(context.getString(R.string.format_task_price, meal.getPrice() == null ? "" : meal.getPrice()));
        holder.tv_city.setText(meal.getCityName());
        // Tags are comma separated, e.g. "a,b" gives two tag views; old ones go first.
        holder.ll_tags.removeAllViews();
        // split drops trailing empty pieces, so "a,b," gives two tags, but "a,,b" gives three with
        // an empty middle one.
        if (!TextUtils.isEmpty(meal.getTag())) {
            for (String mealTag : meal.getTag().split(",")) {
                // Inflated against ll_tags without attaching, then added by hand, so each tag view
                // gets layout params generated for ll_tags.
                View tagView = inflater.inflate(R.layout.layout_item_set_option, holder.ll_tags, false);
                TextView tv_item_desc = (TextView) tagView.findViewById(R.id.tv_item_desc);
                tv_item_desc.setText(mealTag);
                holder.ll_tags.addView(tagView);
            }
        }
    }

    @Override
    public int getItemCountImpl() {
        return getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_section;
        SimpleDraweeView iv_image;
        TextView tv_title;
        TextView tv_price;
        TextView tv_city;
        LinearLayout ll_tags;

        ViewHolder(View itemView) {
            super(itemView);
            tv_section = (TextView) itemView.findViewById(R.id.tv_pho_meal_section);
            iv_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_pho_meal_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_pho_meal_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_pho_meal_price);
            tv_city = (TextView) itemView.findViewById(R.id.tv_pho_meal_city);
            ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_pho_meal_tags);
        }
    }
}
