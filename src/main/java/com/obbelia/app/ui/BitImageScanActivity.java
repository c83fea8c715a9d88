/*
 * Full-screen viewer for a list of image URLs passed under IMAGEURL. A ViewPager builds one image
 * view per page on demand. A label shows the page number when there is more than one image, and
 * tapping any image closes the screen. A missing or empty list closes the screen at once.
 */
package com.obbelia.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;

import java.util.ArrayList;

/**
 * 网络图片的全屏浏览：extra "IMAGEURL" 为图片地址列表（如发布任务里风格的示例图），
 * 从第一张开始，左右滑动翻看，点图片关闭。
 */
public class BitImageScanActivity extends BaseActivity {

    public static final String TAG_IMAGE_URL = "IMAGEURL";

    ViewPager viewPager;
    TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_image_scan);
        viewPager = (ViewPager) findViewById(R.id.vp_scan);
        tv_index = (TextView) findViewById(R.id.tv_scan_index);

        final ArrayList<String> urls = getIntent().getStringArrayListExtra(TAG_IMAGE_URL);
        if (urls == null || urls.isEmpty()) {
            finish();
            // Without the return, onCreate would go on to build an adapter over a null or empty
            // list.
            return;
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FIT_CENTER keeps the whole image visible inside the page, with no cropping.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();
                SimpleDraweeView imageView = new SimpleDraweeView(container.getContext(), hierarchy);
                // Each page loads its URL straight from the list by position.
                imageView.setImageURI(Uri.parse(urls.get(position)));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager no longer keeps are removed, so only nearby pages hold image
                // views.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, urls.size());
            }
        });
        // onPageSelected is not called for the starting page, so the first label is set here.
        showIndex(0, urls.size());
    }

    private void showIndex(int position, int count) {
        // 只有一张时不显示页码
        if (count <= 1) {
            tv_index.setVisibility(View.GONE);
        } else {
            tv_index.setVisibility(View.VISIBLE);
            // Shown one-based, e.g. the third of five images passes 3 and 5 to the format.
            tv_index.setText(getString(R.string.photo_index, position + 1, count));
        }
    }
}
