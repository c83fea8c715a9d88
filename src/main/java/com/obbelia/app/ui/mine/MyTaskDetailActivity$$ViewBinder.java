/*
 * Binds MyTaskDetailActivity's view fields to its inflated layout. bind looks up each required
 * view by id in source, casts it to the field's type and stores it on target. It also sends clicks
 * on the cancel button to target.onClick. unbind nulls the same five fields that bind set.
 */
package com.obbelia.app.ui.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.R;

public class MyTaskDetailActivity$$ViewBinder<T extends MyTaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    target.toolbar_right_image = finder.castView(view, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    // The description names both the field and the click handler, so a missing cancel button
    // reports both bindings in its error.
    view = finder.findRequiredView(source, R.id.mytask_detail_cancel_button, "field 'mytask_detail_cancel_button' and method 'onClick'");
    target.mytask_detail_cancel_button = finder.castView(view, R.id.mytask_detail_cancel_button, "field 'mytask_detail_cancel_button'");
    // The debouncing listener filters rapid repeated clicks, so a double tap on cancel calls
    // target.onClick once instead of opening two dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mytask_detail_listview, "field 'mytask_detail_listview'");
    target.mytask_detail_listview = finder.castView(view, R.id.mytask_detail_listview, "field 'mytask_detail_listview'");
  }

  /**
   * Must list every field that bind sets; a field left out here keeps its view referenced from the
   * activity after unbind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.toolbar_right_image = null;
    target.mytask_detail_cancel_button = null;
    target.mytask_detail_listview = null;
  }
}
