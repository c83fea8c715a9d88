/*
 * Binds each liked entry's PhoBean to a row with an avatar, nickname, star rating, city and a
 * good-at line. Rows reuse their views through a ViewHolder tag. Every field is written on each
 * bind, from the PhoBean or, when an entry has none, with empty values, so recycled rows never
 * keep old data. parseStar turns the star text into a rating.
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
import com.obbelia.app.model.MyLikePhoPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.SimpleRatingBar;

import java.util.List;

/**
 * 我喜欢的摄影师列表：头像、昵称、星级、城市、擅长。
 * The list is kept by reference; rows without a photographer show empty.
 */
public class MyLikePhoAdapter extends BaseAdapter {
    private Context context;
    private List<MyLikePhoPojo.ListBean> mDatas;
    private LayoutInflater inflater;

    public MyLikePhoAdapter(Context context, List<MyLikePhoPojo.ListBean> mDatas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_like_pho, parent, false);
            holder = new ViewHolder();
            holder.iv_like_pho_avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_pho_avatar);
            holder.tv_like_pho_name = (TextView) convertView.findViewById(R.id.tv_like_pho_name);
            holder.rb_like_pho_star = (SimpleRatingBar) convertView.findViewById(R.id.rb_like_pho_star);
            holder.tv_like_pho_city = (TextView) convertView.findViewById(R.id.tv_like_pho_city);
            holder.tv_like_pho_good_at = (TextView) convertView.findViewById(R.id.tv_like_pho_good_at);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyLikePhoPojo.ListBean.PhoBean pho = mDatas.get(position).getPho();
        if (pho == null) {
            // Each field is blanked before the early return, since skipping any of them would
            // leave the previous entry's value in a recycled row.
            holder.iv_like_pho_avatar.setImageURI((Uri) null);
            holder.tv_like_pho_name.setText("");
            holder.rb_like_pho_star.setRating(0);
            holder.tv_like_pho_city.setText("");
            holder.tv_like_pho_good_at.setText("");
            return convertView;
        }
        // An empty avatar path clears the image; the cast selects the Uri overload of setImageURI.
        if (TextUtils.isEmpty(pho.getAvatar())) {
            holder.iv_like_pho_avatar.setImageURI((Uri) null);
        } else {
            holder.iv_like_pho_avatar.setImageURI(ServerApis.getAbsoluteImageUri(pho.getAvatar()));
        }
        holder.tv_like_pho_name.setText(pho.getNickname());
        holder.rb_like_pho_star.setRating(parseStar(pho.getStar()));
        holder.tv_like_pho_city.setText(pho.getCityName());
        // An empty or null good_at gives an empty line instead of adapter_good_at wrapped around
        // nothing.
        holder.tv_like_pho_good_at.setText(TextUtils.isEmpty(pho.getGood_at()) ? ""
                : context.getString(R.string.adapter_good_at, pho.getGood_at()));
        return convertView;
    }

    /** The star text as a number; text that is not one shows no stars. */
    private static float parseStar(String star) {
        try {
            // E.g. "4.5" gives 4.5f. "" or "abc" throw NumberFormatException and null throws
            // NullPointerException; all are caught here and give 0.
            return Float.parseFloat(star);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Caches the five child views found once per inflated row.
     */
    static class ViewHolder {
        SimpleDraweeView iv_like_pho_avatar;
        TextView tv_like_pho_name;
        SimpleRatingBar rb_like_pho_star;
        TextView tv_like_pho_city;
        TextView tv_like_pho_good_at;
    }
}
