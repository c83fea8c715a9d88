/*
 * Binds meal listings to rows of item_home_ads_recycler through CommonAdapter, which supplies the
 * ViewHolder and calls convert for each position. convert loads the background image resized to
 * the stored width and height and fills in price, city, title and the photographer avatar. It also
 * rebuilds a row of tag chips from the comma-separated tag string, shows a "hot" header on the
 * first row, and hides the divider on the last. Taps on the heart icon go to the AttentionListener
 * set through setOnAttentionListener; the adapter itself does not change the item's like state.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obbelia.app.R;
import com.obbelia.app.model.MealListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.widget.common.CommonAdapter;
import com.obbelia.app.widget.common.ViewHolder;

import java.util.List;

public class HomeItemAdapter extends CommonAdapter<MealListPojo.ListBean> {
    List<MealListPojo.ListBean> data;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Decode width and height for the background image, set once in the constructor.
     */
    private int width;
    private int height;
    private AttentionListener attentionListener;

    @Override
    public void convert(ViewHolder homeViewHolder, final MealListPojo.ListBean listBean, int position) {
        // Both branches set visibility because rows are recycled: a row that showed the header at
        // position 0 must hide it again when reused for any other position.
        if (position == 0) {
            homeViewHolder.getView(R.id.layout_hot).setVisibility(View.VISIBLE);
        } else {
            homeViewHolder.getView(R.id.layout_hot).setVisibility(View.GONE);
        }
        SimpleDraweeView item_image = homeViewHolder.getView(R.id.item_image);
        Uri uri = ServerApis.getAbsoluteImageUri(listBean.getMeal_bg());
        // ResizeOptions asks Fresco to decode the background near width by height rather than at
        // its full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the old controller lets Fresco reuse the one already on a recycled view instead
        // of building a new one each bind.
        PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(item_image.getController())
                .setImageRequest(request)
                .build();
        item_image.setController(draweeController);
        MealListPojo.ListBean.PhoBean phoBean = listBean.getPho();
        homeViewHolder.setText(R.id.item_price, mContext.getString(R.string.format_task_price_number, listBean.getPrice()));
        homeViewHolder.setText(R.id.item_location, String.valueOf(listBean.getCityName()));
        ImageView item_star = homeViewHolder.getView(R.id.item_star);
        // The icon reflects the current like state: liked items get the shadow2 heart, the rest
        // get the plain one.
        if (listBean.isIsLike()) {
            item_star.setImageResource(R.drawable.icon_heart_off_shadow2);
        } else {
            item_star.setImageResource(R.drawable.icon_heart_off_shadow);
        }
        item_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击喜欢
                if (null != attentionListener) {
                    // listBean is captured as final, so each click reports the item bound when the
                    // listener was set. The flag sent is the opposite of the current state, which
                    // is the state being asked for: if isIsLike is true, false is sent. The type
                    // is always "1".
                    attentionListener.onStarClickEvent(listBean.getId(), "1", !listBean.isIsLike());
                }
            }
        });
        homeViewHolder.setText(R.id.item_name, String.valueOf(listBean.getTitle()));
        // When there is no photographer, the icon is cleared with a null URI so a recycled row
        // does not keep the previous item's avatar.
        if (null != phoBean) {
            SimpleDraweeView item_user_icon = homeViewHolder.getView(R.id.item_user_icon);
            item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(phoBean.getAvatar()));
        } else {
            homeViewHolder.<SimpleDraweeView>getView(R.id.item_user_icon).setImageURI((Uri) null);
        }

        String tag = listBean.getTag();
        LinearLayout item_tag_layout = homeViewHolder.getView(R.id.item_tag_layout);
        // Old chips are removed first; otherwise a recycled row would keep the chips of every item
        // it showed before.
        item_tag_layout.removeAllViews();
        if (!TextUtils.isEmpty(tag)) {
            // Each comma-separated piece gets one chip, so "a,b" gives two. String.split drops
            // trailing empty pieces, so "a," gives one chip, but ",a" keeps an empty first piece
            // and gives an empty chip.
            String[] split = tag.split(",");
            View tagView = null;
            TextView tv_item_desc = null;
            for (String item : split) {
                tagView = mInflater.inflate(R.layout.layout_item_set_option, null);
                tv_item_desc = (TextView) tagView.findViewById(R.id.tv_item_desc);
                tv_item_desc.setText(item);
                item_tag_layout.addView(tagView);
            }
        }


        // Only the last row, at getCount() - 1, hides the split line. The else branch restores it
        // on recycled rows.
        if (position == getCount() - 1) {
            homeViewHolder.getView(R.id.view_split_line).setVisibility(View.GONE);
        } else {
            homeViewHolder.getView(R.id.view_split_line).setVisibility(View.VISIBLE);
        }
    }

    public void setOnAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;

    }

    /**
     * Gets the item id, a fixed type of "1" and the requested like state; the listener is
     * responsible for acting on it.
     */
    public interface AttentionListener {
        void onStarClickEvent(String id, String type, boolean isLike);
    }

    /**
     * The width comes from the screen width and the height from 200 dp converted to pixels, both
     * computed once here and used for every row.
     */
    public HomeItemAdapter(Context context, List<MealListPojo.ListBean> data) {
        super(context, data, R.layout.item_home_ads_recycler);
        this.data = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        width = ScreenUtils.getScreenWidth(mContext);
        height = SizeUtils.dp2px(mContext, 200);
    }


}
