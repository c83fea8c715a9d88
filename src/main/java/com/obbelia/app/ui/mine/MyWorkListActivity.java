/*
 * Shows a screen with four pages of work-list fragments, one per status tab, swiped through a view
 * pager linked to a tab indicator. onCreate sets the layout and binds the views, then initResource
 * builds the tab titles and fragments and attaches the adapter. onDestroy releases the bound
 * views. Titles and fragments pair up by index, since the indicator labels pages by position.
 */
package com.obbelia.app.ui.mine;

import android.graphics.Color;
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
import com.obbelia.app.ui.fragment.MyWorkListFragment;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyWorkListActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.simpleIndicator)
    SimpleViewPagerIndicator simpleIndicator;
    @Bind(R.id.viewPager)
    ScrollControllViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private String[] titles;
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<MyOrderPojo> mDatas = new ArrayList<MyOrderPojo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_list);
        ButterKnife.bind(this);
        toolbar_title.setText(R.string.activity_title_my_work_list);

        setSupportActionBar(toolbar);
        // With four pages, keeping three off-screen beside the current one keeps every fragment
        // alive, so switching tabs never recreates one.
        viewPager.setOffscreenPageLimit(3);
        initResource();
    }

    private void initResource() {

        // The order sets the tab labels, and index 0 to 3 pairs with the fragments that
        // initFragments adds in the same order.
        titles = new String[] {getString(R.string.worklist_status_no_confirm), getString(R.string.worklist_status_doing), getString(R.string.worklist_status_done), getString(R.string.worklist_status_close)};
        simpleIndicator.setColorTextNormal(Color.WHITE);
        simpleIndicator.setTitles(titles);
        initFragments();

        // The adapter reads the fragments list live, so initFragments must have filled it first;
        // getCount then returns 4.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(mAdapter);
        simpleIndicator.setViewPager(viewPager);
    }

    private void initFragments() {
        int[] status = {1, 2, 3, 9};
        for (int i = 0; i < status.length; i++) {
            MyWorkListFragment workListFragment = new MyWorkListFragment();
            Bundle bundle = new Bundle();
            // The loop index i (0 to 3) is stored, not the status value; for example, the third
            // tab gets 2, and status only fixes the count of four.
            bundle.putInt("tag_status", i);
            workListFragment.setArguments(bundle);
            fragments.add(workListFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the generated unbind, which nulls the four bound view fields.
        ButterKnife.unbind(this);
    }

}
