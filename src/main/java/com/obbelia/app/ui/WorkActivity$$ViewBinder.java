/*
 * Copies four views from a layout into the matching fields of a WorkActivity and later clears
 * them. bind looks each view up by resource ID in the source and casts it to the field's type.
 * unbind nulls the same four fields, so both methods must track the activity's @Bind fields.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

public class WorkActivity$$ViewBinder<T extends com.obbelia.app.ui.WorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an ID is absent, so a layout
   * missing any of these views stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.home_swipe_layout, "field 'home_swipe_layout'");
    target.home_swipe_layout = finder.castView(view, R.id.home_swipe_layout, "field 'home_swipe_layout'");
    view = finder.findRequiredView(source, R.id.work_list, "field 'work_list'");
    target.work_list = finder.castView(view, R.id.work_list, "field 'work_list'");
  }

  /**
   * Drops the four view references so the target stops holding them.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.home_swipe_layout = null;
    target.work_list = null;
  }
}
