/*
 * Binds each liked entry's MealBean to a row with a cover, title, price, city, a strip of tag
 * views and a heart button. Rows reuse their views through a ViewHolder tag, and the tag strip is
 * emptied and rebuilt on every bind. Tapping the heart reports the meal's id to whatever
 * AttentionListener is set. The adapter itself changes neither the list nor the heart.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.MyLikeMealPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 我喜欢的套餐列表：封面、标题、价格、城市、标签，右上角的红心点击后取消喜欢（通过 AttentionListener 通知）。
 */
public class MyLikeSetMealAdapter extends BaseAdapter {
    private Context context;
    private List<MyLikeMealPojo.ListBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Null until setOnAttentionListener is called; heart taps before then do nothing.
     */
    private AttentionListener attentionListener;

    public MyLikeSetMealAdapter(Context context, List<MyLikeMealPojo.ListBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Taps read the field when they happen. A listener set after rows are drawn still receives
     * them, and passing null turns them off.
     */
    public void setOnAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public interface AttentionListener {
        /**
         * @param id     the meal id
         * @param type   "1", the attention type of meals
         * @param isLike the state asked for: false, since every meal here is liked already
         */
        void onStarClickEvent(String id, String type, boolean isLike);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_like_set_meal, parent, false);
            holder = new ViewHolder();
            holder.iv_like_meal_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_meal_image);
            holder.iv_like_meal_heart = (ImageView) convertView.findViewById(R.id.iv_like_meal_heart);
            holder.tv_like_meal_title = (TextView) convertView.findViewById(R.id.tv_like_meal_title);
            holder.tv_like_meal_price = (TextView) convertView.findViewById(R.id.tv_like_meal_price);
            holder.tv_like_meal_city = (TextView) convertView.findViewById(R.id.tv_like_meal_city);
            holder.ll_like_meal_tags = (LinearLayout) convertView.findViewById(R.id.ll_like_meal_tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyLikeMealPojo.ListBean.MealBean meal = mDatas.get(position).getMeal();
        // Cleared before the null check, so neither branch keeps the tag views of the meal this
        // recycled row showed before.
        holder.ll_like_meal_tags.removeAllViews();
        if (meal == null) {
            holder.iv_like_meal_image.setImageURI((Uri) null);
            holder.tv_like_meal_title.setText("");
            holder.tv_like_meal_price.setText("");
            holder.tv_like_meal_city.setText("");
            // Dropping the listener stops a tap from reporting the meal the recycled row showed
            // earlier.
            holder.iv_like_meal_heart.setOnClickListener(null);
            return convertView;
        }
        if (TextUtils.isEmpty(meal.getMeal_bg())) {
            holder.iv_like_meal_image.setImageURI((Uri) null);
        } else {
            holder.iv_like_meal_image.setImageURI(ServerApis.getAbsoluteImageUri(meal.getMeal_bg()));
        }
        holder.tv_like_meal_title.setText(meal.getTitle());
        // The price string goes into format_task_price unchanged, with no parsing or rounding.
        holder.tv_like_meal_price.setText(context.getString(R.string.format_task_price, meal.getPrice()));
        holder.tv_like_meal_city.setText(meal.getCityName());
        // Tags are comma separated, e.g. "a,b" gives two tag views.
        if (!TextUtils.isEmpty(meal.getTag())) {
            // split drops trailing empty strings but keeps inner ones. "a,,b" gives three tags
            // with an empty middle one, and "a,b," gives two.
            for (String tag : meal.getTag().split(",")) {
                // Passing the strip as parent with attach false lets the tag keep its layout
                // params; addView below does the attaching.
                View tagView = inflater.inflate(R.layout.layout_item_set_option, holder.ll_like_meal_tags, false);
                TextView tv_item_desc = (TextView) tagView.findViewById(R.id.tv_item_desc);
                tv_item_desc.setText(tag);
                holder.ll_like_meal_tags.addView(tagView);
            }
        }
        // Set on each bind, so a recycled row reports the meal it now shows.
        holder.iv_like_meal_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attentionListener != null) {
                    // meal is final and captured per bind, so the id reported is that of the meal
                    // this row shows at tap time.
                    attentionListener.onStarClickEvent(meal.getId(), "1", false);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_like_meal_image;
        ImageView iv_like_meal_heart;
        TextView tv_like_meal_title;
        TextView tv_like_meal_price;
        TextView tv_like_meal_city;
        LinearLayout ll_like_meal_tags;
    }
}
