/*
 * Copies the four views the activity's layout must contain into its fields, looking each one up by
 * resource id and casting it to the field's type. It also clears those fields again. bind must run
 * after the layout is set, and unbind resets exactly the fields that bind filled.
 */
package com.obbelia.app.ui.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

public class MyWorkListActivity$$ViewBinder<T extends com.obbelia.app.ui.mine.MyWorkListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent, so a
        // layout missing any of these ids stops binding.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.simpleIndicator, "field 'simpleIndicator'");
        target.simpleIndicator = finder.castView(view, R.id.simpleIndicator, "field 'simpleIndicator'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references keeps the destroyed screen's views from being held.
        target.toolbar = null;
        target.toolbar_title = null;
        target.simpleIndicator = null;
        target.viewPager = null;
    }
}
