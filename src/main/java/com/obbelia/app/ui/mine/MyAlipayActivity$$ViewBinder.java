/*
 * Connects a MyAlipayActivity's annotated fields to its views. bind looks up each id in the
 * source, casts the view to the field's declared type and stores it on the target. unbind clears
 * the same five fields. bind needs the layout to be inflated first, because every lookup is
 * required and fails when an id is absent.
 */
package com.obbelia.app.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MyAlipayActivity$$ViewBinder<T extends com.obbelia.app.ui.mine.MyAlipayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field, so a failed lookup or cast reports which binding
    // broke.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.ll_item, "field 'll_item'");
    target.ll_item = finder.castView(view, R.id.ll_item, "field 'll_item'");
    view = finder.findRequiredView(source, R.id.tv_my_alipay_account, "field 'tv_my_alipay_account'");
    target.tv_my_alipay_account = finder.castView(view, R.id.tv_my_alipay_account, "field 'tv_my_alipay_account'");
    view = finder.findRequiredView(source, R.id.tv_my_alipay_status, "field 'tv_my_alipay_status'");
    target.tv_my_alipay_status = finder.castView(view, R.id.tv_my_alipay_status, "field 'tv_my_alipay_status'");
  }

  @Override public void unbind(T target) {
    // Dropping the references here means the activity no longer holds its destroyed views.
    target.toolbar = null;
    target.toolbar_title = null;
    target.ll_item = null;
    target.tv_my_alipay_account = null;
    target.tv_my_alipay_status = null;
  }
}
