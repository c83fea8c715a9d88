/*
 * Connects a MyOrderActivity's toolbar, title, tab indicator and pager fields to their views. bind
 * finds each required id in the source and casts it to the field's type, failing on a missing or
 * mismatched view. unbind nulls the same four fields and is paired with bind in onDestroy.
 */
package com.obbelia.app.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MyOrderActivity$$ViewBinder<T extends com.obbelia.app.ui.mine.MyOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // The pager bound here is configured in onCreate right after binding, so it has to exist in
    // the layout.
    view = finder.findRequiredView(source, R.id.simpleIndicator, "field 'simpleIndicator'");
    target.simpleIndicator = finder.castView(view, R.id.simpleIndicator, "field 'simpleIndicator'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.simpleIndicator = null;
    target.viewPager = null;
  }
}
