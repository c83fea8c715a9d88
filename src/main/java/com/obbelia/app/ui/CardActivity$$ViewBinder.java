/*
 * Wires the four view fields of a CardActivity to the views in its layout, and clears them again.
 * bind looks up each id in the given source, casts the view to the field's type and stores it in
 * the target. unbind sets the same four fields to null, so the activity no longer holds the views.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

public class CardActivity$$ViewBinder<T extends CardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is not found. Every one of
    // these four views must therefore exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.home_swipe_layout, "field 'home_swipe_layout'");
    target.home_swipe_layout = finder.castView(view, R.id.home_swipe_layout, "field 'home_swipe_layout'");
    view = finder.findRequiredView(source, R.id.experience_list, "field 'experience_list'");
    target.experience_list = finder.castView(view, R.id.experience_list, "field 'experience_list'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.home_swipe_layout = null;
    target.experience_list = null;
  }
}
