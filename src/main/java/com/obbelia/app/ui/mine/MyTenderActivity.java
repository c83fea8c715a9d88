/*
 * Shows tenders in two tabs backed by the same fragment class. onCreate binds the views and sets
 * the title, then calls initResource. initResource loads two titles from resources, builds one
 * MyTenderFragment per tab and connects the indicator, the pager and an adapter. The adapter's
 * count is taken from titles and its pages from mFragments, so both arrays must stay two entries
 * long or grow together.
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
import com.obbelia.app.ui.fragment.MyTenderFragment;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

public class MyTenderActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.simpleIndicator)
    SimpleViewPagerIndicator simpleIndicator;
    @Bind(R.id.viewPager)
    ScrollControllViewPager viewPager;

    private String[] titles = new String[2];
    private BaseFragment[] mFragments = new BaseFragment[2];

    private FragmentPagerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tender);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.activity_title_my_tender);

        initResource();
    }

    private void initResource() {
        titles[0] = getString(R.string.activity_title1);
        titles[1] = getString(R.string.activity_title2);

        simpleIndicator.setColorTextNormal(0xFFFFFFFF);
        simpleIndicator.setTitles(titles);
        // The two pages differ only in the string argument, "0" or "1". What each value selects is
        // decided inside MyTenderFragment.
        mFragments[0] = MyTenderFragment.newInstance("0");
        mFragments[1] = MyTenderFragment.newInstance("1");
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public BaseFragment getItem(int position) {
                // This returns the prebuilt instance for the position. FragmentPagerAdapter
                // requests it only when its manager holds no fragment for that slot.
                return mFragments[position];
            }
        };
        // The indicator is linked before the adapter is set, the reverse of MyOrderActivity's
        // order.
        simpleIndicator.setViewPager(viewPager);
        viewPager.setAdapter(mAdapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
