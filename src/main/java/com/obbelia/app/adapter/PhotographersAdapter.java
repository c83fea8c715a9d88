/*
 * Binds the photographer list into a ParallaxRecyclerAdapter, which takes the data list and calls
 * the Impl methods to create, bind and count item rows. Each row gets a background and an avatar
 * loaded from server paths made absolute. It also shows the nickname, a rating parsed from the
 * star text and the city. Below these come a "good at" line and a short introduction that is
 * hidden when empty.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.PhoListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.SimpleRatingBar;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.List;

/**
 * 全部摄影师列表：背景图上叠头像、昵称和星级，下面是城市、擅长和一句话简介。
 * 条目点击通过 setOnClickEvent（OnClickEvent）回调数据位置。
 */
public class PhotographersAdapter extends ParallaxRecyclerAdapter<PhoListPojo.ListBean> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The data list goes to the parent and is read back through getData on each bind and count.
     */
    public PhotographersAdapter(Context context, List<PhoListPojo.ListBean> data) {
        super(data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Views are looked up once in the ViewHolder constructor; binding only sets their
        // contents.
        return new ViewHolder(inflater.inflate(R.layout.item_photographers, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PhoListPojo.ListBean pho = getData().get(position);
        // Both images go through setImage, which clears a view when its path is empty so a
        // recycled row does not keep another photographer's picture.
        setImage(holder.iv_pho_bg, pho.getPho_bg());
        setImage(holder.iv_pho_avatar, pho.getAvatar());
        holder.tv_pho_name.setText(pho.getNickname());
        holder.rb_pho_star.setRating(parseStar(pho.getStar()));
        holder.tv_pho_city.setText(pho.getCityName());
        // With no "good at" text the line is left blank rather than showing the format alone.
        holder.tv_pho_good_at.setText(TextUtils.isEmpty(pho.getGood_at()) ? ""
                : context.getString(R.string.adapter_good_at, pho.getGood_at()));
        holder.tv_pho_inshort.setText(pho.getInshort());
        // Visibility is set on every bind, so a recycled row hidden for an empty introduction
        // shows again for one that has it.
        holder.tv_pho_inshort.setVisibility(TextUtils.isEmpty(pho.getInshort()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCountImpl() {
        return getData().size();
    }

    private static void setImage(SimpleDraweeView view, String path) {
        if (TextUtils.isEmpty(path)) {
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(ServerApis.getAbsoluteImageUri(path));
        }
    }

    /** The star text as a number; text that is not one shows no stars. */
    private static float parseStar(String star) {
        // Any exception gives 0. A null star makes parseFloat throw, and text such as "" or "n/a"
        // is not a number, while "4.5" gives 4.5.
        try {
            return Float.parseFloat(star);
        } catch (Exception e) {
            return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_pho_bg;
        SimpleDraweeView iv_pho_avatar;
        TextView tv_pho_name;
        SimpleRatingBar rb_pho_star;
        TextView tv_pho_city;
        TextView tv_pho_good_at;
        TextView tv_pho_inshort;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pho_bg = (SimpleDraweeView) itemView.findViewById(R.id.iv_photographers_bg);
            iv_pho_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_photographers_avatar);
            tv_pho_name = (TextView) itemView.findViewById(R.id.tv_photographers_name);
            rb_pho_star = (SimpleRatingBar) itemView.findViewById(R.id.rb_photographers_star);
            tv_pho_city = (TextView) itemView.findViewById(R.id.tv_photographers_city);
            tv_pho_good_at = (TextView) itemView.findViewById(R.id.tv_photographers_good_at);
            tv_pho_inshort = (TextView) itemView.findViewById(R.id.tv_photographers_inshort);
        }
    }
}
