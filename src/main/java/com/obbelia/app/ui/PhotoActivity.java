/*
 * Displays the shared static bitmap list in a full-screen pager. Each page's ImageView is created
 * on demand and removed when the pager drops it. The page count is fixed in onCreate from the list
 * size. The starting page comes from the "ID" extra, clamped into range, and the toolbar title
 * tracks the current position. Tapping an image or the back arrow closes the screen.
 */
package com.obbelia.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的大图浏览：发布任务时选好的图片放在静态的 bitmap 里（与缩略图同序），
 * 点缩略图带 extra "ID"（第几张）打开，左右滑动翻看。
 */
public class PhotoActivity extends BaseActivity {

    /**
     * 发布任务界面选中的原图，由它添加、删除和回收
     */
    public static List<Bitmap> bitmap = new ArrayList<>();

    Toolbar toolbar;
    TextView toolbar_title;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) findViewById(R.id.vp_photo);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no images there is nothing to page through, so the screen closes; the return skips
        // the rest of onCreate.
        if (bitmap.isEmpty()) {
            finish();
            return;
        }
        // count is read once, and both the adapter and the title use this value.
        // bitmap.get(position) therefore assumes the list does not shrink while this screen is
        // open.
        final int count = bitmap.size();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap image = bitmap.get(position);
                // A null or recycled bitmap leaves the page blank, because Android throws when
                // asked to draw a recycled bitmap.
                if (image != null && !image.isRecycled()) {
                    imageView.setImageBitmap(image);
                }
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
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, count);
            }
        });
        int start = getIntent().getIntExtra("ID", 0);
        // Clamps the start index to 0..count-1: with 3 images, ID 7 opens the third and -1 opens
        // the first.
        start = Math.max(0, Math.min(start, count - 1));
        viewPager.setCurrentItem(start);
        // Sets the title directly, because setCurrentItem does not report a page change when the
        // start is already the current item, such as 0.
        showIndex(start, count);
    }

    private void showIndex(int position, int count) {
        // position is 0-based, so 0 of 3 images is shown as 1 and 3 in the photo_index format.
        toolbar_title.setText(getString(R.string.photo_index, position + 1, count));
    }
}
