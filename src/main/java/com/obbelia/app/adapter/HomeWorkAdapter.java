/*
 * Binds the home page's works to rows showing a cover, a title, the author's nickname and a like
 * count. Views are inflated once per row and reused through a ViewHolder tag. The cover path
 * becomes a URI through ServerApis.getAbsoluteImageUri and is loaded by HomeMealAdapter.showThumb.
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
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

/**
 * 首页“作品”横向列表：作品封面、标题、作者昵称、喜欢数。
 * The list is kept by reference; getItem returns the WorksBean of the row.
 */
public class HomeWorkAdapter extends BaseAdapter {
    private Context context;
    private List<HomeDataPojo.WorksBean> workData;
    private LayoutInflater inflater;

    public HomeWorkAdapter(Context context, List<HomeDataPojo.WorksBean> workData) {
        this.context = context;
        this.workData = workData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workData.size();
    }

    @Override
    public Object getItem(int position) {
        return workData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_work, parent, false);
            holder = new ViewHolder();
            holder.iv_work_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_work_image);
            holder.tv_work_title = (TextView) convertView.findViewById(R.id.tv_work_title);
            holder.tv_work_author = (TextView) convertView.findViewById(R.id.tv_work_author);
            holder.tv_work_like = (TextView) convertView.findViewById(R.id.tv_work_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeDataPojo.WorksBean work = workData.get(position);
        String image = work.getFirstimages();
        if (TextUtils.isEmpty(image)) {
            // An empty or null path clears the cover so a recycled row does not show the previous
            // work's image; the cast selects the Uri overload.
            holder.iv_work_image.setImageURI((Uri) null);
        } else {
            // Unlike the other home adapters, this one hands the image to
            // HomeMealAdapter.showThumb rather than setting it directly on the view.
            HomeMealAdapter.showThumb(ServerApis.getAbsoluteImageUri(image), holder.iv_work_image);
        }
        holder.tv_work_title.setText(work.getTitle());
        // A work without a user shows an empty author instead of the recycled row's text.
        holder.tv_work_author.setText(work.getUser() == null ? "" : work.getUser().getNickname());
        // An empty or null attentioned_num shows as "0". Any other string, e.g. "7", goes into
        // adapter_like_count as it is.
        holder.tv_work_like.setText(context.getString(R.string.adapter_like_count, TextUtils.isEmpty(work.getAttentioned_num()) ? "0" : work.getAttentioned_num()));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_work_image;
        TextView tv_work_title;
        TextView tv_work_author;
        TextView tv_work_like;
    }
}
