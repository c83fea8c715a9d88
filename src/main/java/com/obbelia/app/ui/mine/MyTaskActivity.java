/*
 * Shows the user's tasks in two tabs: one for tasks the user published and one for tasks the user
 * signed up for. onCreate binds the views and sets the toolbar title, then calls initResource.
 * initResource fills the parallel titles and mFragments arrays and connects the indicator, the
 * pager and an adapter. The adapter's count comes from titles and its pages from mFragments, so
 * the two arrays must keep the same length.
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
import com.obbelia.app.ui.fragment.MyTaskFragment;
import com.obbelia.app.ui.fragment.MyTenderFragment;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

public class MyTaskActivity extends BaseActivity {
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
        setContentView(R.layout.activity_my_task);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.mytask_title);

        initResource();
    }
    private void initResource() {
        // The tab labels are literal strings here rather than string resources, so unlike the
        // toolbar title they are not looked up per locale.
        titles[0] = "我发布的";
        titles[1] = "我报名的";

        simpleIndicator.setColorTextNormal(0xFFFFFFFF);
        simpleIndicator.setTitles(titles);
        mFragments[0] = MyTaskFragment.newInstance();
        // The second tab reuses MyTenderFragment with the argument "0", the same value
        // MyTenderActivity passes to its first page.
        mFragments[1] = MyTenderFragment.newInstance("0");
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public BaseFragment getItem(int position) {
                // The position indexes mFragments directly. Positions 0 and 1 are the only valid
                // ones, matching the two-entry titles array.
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
