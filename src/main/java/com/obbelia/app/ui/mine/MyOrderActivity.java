/*
 * Lists orders in five tabs, one per order state. onCreate binds the views, sets the title and the
 * off-screen page limit, and then calls initResource. initResource builds the five titles, calls
 * initFragments to make one MyOrderFragment per tab, and sets the adapter before linking the
 * indicator. The adapter's count comes from the fragments list, so the titles and initFragments
 * must produce the same number of entries.
 */
package com.obbelia.app.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.model.MyOrderPojo;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.fragment.MyOrderFragment;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.simpleIndicator)
    SimpleViewPagerIndicator simpleIndicator;
    @Bind(R.id.viewPager)
    ScrollControllViewPager viewPager;

    private FragmentPagerAdapter mAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;
    private List<MyOrderPojo> mDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.mine_my_order_desc);
        // With five pages and a limit of four, every other page is within four steps of the
        // current one. For example, from page 0, pages 1 through 4 are all kept, so no tab's view
        // is torn down while swiping.
        viewPager.setOffscreenPageLimit(4);
        initResource();

    }
    private void initResource() {
        titles = new String[]{
                getString(R.string.myorder_status_nopay),
                getString(R.string.myorder_status_noconfirm),
                getString(R.string.myorder_status_ing),
                getString(R.string.myorder_status_done),
                getString(R.string.myorder_status_close)
        };
        simpleIndicator.setColorTextNormal(0xFFFFFFFF);
        simpleIndicator.setTitles(titles);
        initFragments();
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count follows the fragments list, which initFragments fills before this
                // adapter is created.
                return fragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return fragments.get(position);
            }
        };
        // The adapter is attached before the indicator is linked, so the pager already has its
        // pages when setViewPager runs.
        viewPager.setAdapter(mAdapter);
        simpleIndicator.setViewPager(viewPager);
    }

    private void initFragments() {
        // Only the array's length, five, controls the loop. Each fragment receives its tab index
        // i, from 0 to 4, under "tag_status", so fragment k pairs with titles[k].
        int[] status = {0,0,2,3,9};
        for (int i = 0; i < status.length; i++) {
            MyOrderFragment orderFragment = new MyOrderFragment();
            Bundle bundle =new Bundle();
            bundle.putInt("tag_status",i);
            // The index goes through the fragment's arguments, which the system restores if it
            // recreates the fragment.
            orderFragment.setArguments(bundle);
            fragments.add(orderFragment);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
