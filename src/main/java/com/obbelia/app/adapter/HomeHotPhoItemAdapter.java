/*
 * Turns a list of HotPhoBean entries into list rows from the item_home_ads layout, each showing an
 * avatar and a nickname. getView inflates a row only when no recycled view is passed in, keeps the
 * two looked-up views in a holder stored as the row's tag, and then binds the item at that
 * position. The count and the items are read straight from the list reference given to the
 * constructor.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

public class HomeHotPhoItemAdapter extends BaseAdapter {
    List<HomeDataPojo.HotPhoBean> data;
    Context mContext;
    LayoutInflater mInflater;


    public HomeHotPhoItemAdapter(Context context, List<HomeDataPojo.HotPhoBean> data) {
        super();
        this.data = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HomeDataPojo.HotPhoBean getItem(int location) {
        return  data.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a slot in the list, not a particular
        // photographer.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        HomeAdsItemHolder hi = null;
        if (null == convertview) {
            hi = new HomeAdsItemHolder();

            // Inflation and the findViewById lookups happen only for a new row; a recycled row
            // gets its holder back from the tag in the else branch.
            convertview = mInflater.inflate(R.layout.item_home_ads, null);
            hi.item_user_icon = (SimpleDraweeView) convertview.findViewById(R.id.item_user_icon);

            hi.item_user_name = (TextView) convertview.findViewById(R.id.item_user_name);

            // The tag is what lets later calls cast getTag back to HomeAdsItemHolder, so every row
            // this adapter builds must have one.
            convertview.setTag(hi);
        } else {
            hi = (HomeAdsItemHolder) convertview.getTag();
        }
        HomeDataPojo.HotPhoBean hotPho = getItem(position);
        // The avatar path is turned into an absolute URI by ServerApis before the drawee loads it.
        hi.item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(hotPho.getAvatar()));
        hi.item_user_name.setText(hotPho.getNickname());
        return convertview;
    }

    static class HomeAdsItemHolder {


        public SimpleDraweeView item_user_icon;
        public LinearLayout ll_rootView;
        public TextView item_user_name;
    }
}
