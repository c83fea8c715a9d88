/*
 * Shows liked items in two swipeable tabs. onCreate binds the views and sets the toolbar title,
 * then calls initResource. initResource loads the tab titles into the indicator, creates one
 * fragment per tab and connects the indicator, the pager and an adapter. The adapter reads its
 * page count from titles and its pages from mFragments, so those two arrays must stay the same
 * length.
 */
package com.obbelia.app.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.fragment.MyLikePhoFragment;
import com.obbelia.app.ui.fragment.MyLikeSetMealFragment;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

public class MyLikeActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.simpleIndicator)
    SimpleViewPagerIndicator simpleIndicator;
    @Bind(R.id.viewPager)
    ScrollControllViewPager viewPager;
    /**
     * titles and mFragments are parallel arrays: titles[i] labels the page served by
     * mFragments[i].
     */
    private String[] titles = new String[2];
    private BaseFragment[] mFragments = new BaseFragment[2];
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_mylike);
        initResource();
    }

    private void initResource() {
        titles[0] = getString(R.string.mylike_sub_title1);
        titles[1] = getString(R.string.mylike_sub_title2);
        // 0xFFFFFFFF is opaque white in ARGB, used for the unselected tab text.
        simpleIndicator.setColorTextNormal(0xFFFFFFFF);
        simpleIndicator.setTitles(titles);
        mFragments[0] = MyLikePhoFragment.newInstance();
        mFragments[1] = MyLikeSetMealFragment.newInstance();
        // getItem returns a prebuilt instance. FragmentPagerAdapter asks for it only when the
        // fragment manager has no fragment stored for that position yet.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from titles. Adding a tab without also growing mFragments would
                // make getItem read past the end of that array.
                return titles.length;
            }

            @Override
            public BaseFragment getItem(int position) {
                return mFragments[position];
            }
        };
        simpleIndicator.setViewPager(viewPager);
        viewPager.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
