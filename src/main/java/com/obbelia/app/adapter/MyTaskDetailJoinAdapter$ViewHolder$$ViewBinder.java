/*
 * Connects the five views of a joined-user row to a MyTaskDetailJoinAdapter.ViewHolder. bind finds
 * each id in source and casts the view to the type of the matching field. unbind sets the same
 * fields back to null.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;

public class MyTaskDetailJoinAdapter$ViewHolder$$ViewBinder<T extends MyTaskDetailJoinAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present in source: findRequiredView fails when it is missing, and castView
   * fails when the found view's class does not fit the field. Both errors quote the field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_pho_image, "field 'item_pho_image'");
    target.item_pho_image = finder.castView(view, R.id.item_pho_image, "field 'item_pho_image'");
    view = finder.findRequiredView(source, R.id.tv_pho_name, "field 'tv_pho_name'");
    target.tv_pho_name = finder.castView(view, R.id.tv_pho_name, "field 'tv_pho_name'");
    view = finder.findRequiredView(source, R.id.tv_pho_price, "field 'tv_pho_price'");
    target.tv_pho_price = finder.castView(view, R.id.tv_pho_price, "field 'tv_pho_price'");
    view = finder.findRequiredView(source, R.id.tv_pho_time, "field 'tv_pho_time'");
    target.tv_pho_time = finder.castView(view, R.id.tv_pho_time, "field 'tv_pho_time'");
    view = finder.findRequiredView(source, R.id.tv_pho_action, "field 'tv_pho_action'");
    target.tv_pho_action = finder.castView(view, R.id.tv_pho_action, "field 'tv_pho_action'");
  }

  /**
   * Clears every reference that bind set, so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.item_pho_image = null;
    target.tv_pho_name = null;
    target.tv_pho_price = null;
    target.tv_pho_time = null;
    target.tv_pho_action = null;
  }
}
