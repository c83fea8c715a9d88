/*
 * Binds the home page's experience items, one per row, to a cover image, a title, an author avatar
 * and a nickname. Rows are recycled through ViewHolder tags. Both images go through setImage,
 * which turns a stored path into a URI for the drawee or clears the drawee when the path is empty.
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
 * 首页“摄影心得”横向列表：封面、标题、作者头像和昵称。
 * The list is kept by reference; getItem returns the ExperBean of the row.
 */
public class HomeExperienceAdapter extends BaseAdapter {
    private Context context;
    private List<HomeDataPojo.ExperBean> experData;
    private LayoutInflater inflater;

    public HomeExperienceAdapter(Context context, List<HomeDataPojo.ExperBean> experData) {
        this.context = context;
        this.experData = experData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return experData.size();
    }

    @Override
    public Object getItem(int position) {
        return experData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_experience, parent, false);
            holder = new ViewHolder();
            holder.iv_exper_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_exper_image);
            holder.tv_exper_title = (TextView) convertView.findViewById(R.id.tv_exper_title);
            holder.iv_exper_avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_exper_avatar);
            holder.tv_exper_nickname = (TextView) convertView.findViewById(R.id.tv_exper_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, since a recycled row still shows the previous item.
        HomeDataPojo.ExperBean exper = experData.get(position);
        setImage(holder.iv_exper_image, exper.getFirstimages());
        holder.tv_exper_title.setText(exper.getTitle());
        HomeDataPojo.UserBean user = exper.getUser();
        // A missing user clears the avatar instead of leaving the recycled row's one, and the
        // nickname below falls back to an empty string.
        setImage(holder.iv_exper_avatar, user == null ? null : user.getAvatar());
        holder.tv_exper_nickname.setText(user == null ? "" : user.getNickname());
        return convertView;
    }

    private static void setImage(SimpleDraweeView view, String path) {
        if (TextUtils.isEmpty(path)) {
            // The cast picks the Uri overload of setImageURI, since a bare null would match both
            // it and the String overload.
            view.setImageURI((Uri) null);
        } else {
            // Only non-empty paths reach ServerApis.getAbsoluteImageUri; TextUtils.isEmpty sends
            // both null and "" to the branch above.
            view.setImageURI(ServerApis.getAbsoluteImageUri(path));
        }
    }

    /**
     * Caches the four child views found once at inflation, so later binds skip findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView iv_exper_image;
        TextView tv_exper_title;
        SimpleDraweeView iv_exper_avatar;
        TextView tv_exper_nickname;
    }
}
