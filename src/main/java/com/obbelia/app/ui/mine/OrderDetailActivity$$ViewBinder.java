/*
 * Binds the order-detail screen's view fields to the views in its layout and routes clicks on the
 * tv_phone view to the screen's onClick. bind looks up each view by id in the given source, casts
 * it to the field's declared type and assigns it to the target. unbind sets the same fields back
 * to null once the screen is being destroyed. Both methods act on the same target, so bind has to
 * run before any field is read and unbind after the last read.
 */
package com.obbelia.app.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * The type parameter lets the binder fill any OrderDetailActivity or subclass, since it only
 * touches fields declared on OrderDetailActivity.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how source is searched for ids. findRequiredView fails when an id is absent,
   * and the quoted text names the field or method in that error. castView converts to the field's
   * type and reports a mismatch with the same text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds views that get a listener but have no field of their own.
    View view;
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbar_title = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'"), R.id.toolbar_title, "field 'toolbar_title'");
    target.rl_title_status = finder.castView(finder.findRequiredView(source, R.id.rl_title_status, "field 'rl_title_status'"), R.id.rl_title_status, "field 'rl_title_status'");
    target.tv_order_status = finder.castView(finder.findRequiredView(source, R.id.tv_order_status, "field 'tv_order_status'"), R.id.tv_order_status, "field 'tv_order_status'");
    target.tv_order_status_desc = finder.castView(finder.findRequiredView(source, R.id.tv_order_status_desc, "field 'tv_order_status_desc'"), R.id.tv_order_status_desc, "field 'tv_order_status_desc'");
    target.tv_order_name = finder.castView(finder.findRequiredView(source, R.id.tv_order_name, "field 'tv_order_name'"), R.id.tv_order_name, "field 'tv_order_name'");
    target.tv_order_take_time = finder.castView(finder.findRequiredView(source, R.id.tv_order_take_time, "field 'tv_order_take_time'"), R.id.tv_order_take_time, "field 'tv_order_take_time'");
    target.tv_order_take_location = finder.castView(finder.findRequiredView(source, R.id.tv_order_take_location, "field 'tv_order_take_location'"), R.id.tv_order_take_location, "field 'tv_order_take_location'");
    target.tv_order_extra_message = finder.castView(finder.findRequiredView(source, R.id.tv_order_extra_message, "field 'tv_order_extra_message'"), R.id.tv_order_extra_message, "field 'tv_order_extra_message'");
    target.tv_order_num = finder.castView(finder.findRequiredView(source, R.id.tv_order_num, "field 'tv_order_num'"), R.id.tv_order_num, "field 'tv_order_num'");
    target.tv_order_time = finder.castView(finder.findRequiredView(source, R.id.tv_order_time, "field 'tv_order_time'"), R.id.tv_order_time, "field 'tv_order_time'");
    target.tv_order_money = finder.castView(finder.findRequiredView(source, R.id.tv_order_money, "field 'tv_order_money'"), R.id.tv_order_money, "field 'tv_order_money'");
    target.ll_pho_info = finder.castView(finder.findRequiredView(source, R.id.ll_pho_info, "field 'll_pho_info'"), R.id.ll_pho_info, "field 'll_pho_info'");
    target.tv_pho_name = finder.castView(finder.findRequiredView(source, R.id.tv_pho_name, "field 'tv_pho_name'"), R.id.tv_pho_name, "field 'tv_pho_name'");
    target.tv_order_pho_tel = finder.castView(finder.findRequiredView(source, R.id.tv_order_pho_tel, "field 'tv_order_pho_tel'"), R.id.tv_order_pho_tel, "field 'tv_order_pho_tel'");
    target.ll_add_item_by_status = finder.castView(finder.findRequiredView(source, R.id.ll_add_item_by_status, "field 'll_add_item_by_status'"), R.id.ll_add_item_by_status, "field 'll_add_item_by_status'");
    target.btn_order = finder.castView(finder.findRequiredView(source, R.id.btn_order, "field 'btn_order'"), R.id.btn_order, "field 'btn_order'");
    // tv_phone has no field in the activity, so it is fetched here only to attach the click
    // listener.
    view = finder.findRequiredView(source, R.id.tv_phone, "method 'onClick'");
    // ButterKnife's debouncing listener ignores a click that arrives too soon after one it has
    // just handled, so a double tap dials once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through, and OrderDetailActivity.onClick picks the action by
        // its id.
        target.onClick(p0);
      }
    });
  }

  /**
   * Each field bound above is cleared here. The listener on tv_phone stays attached to that view
   * and is not removed.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.rl_title_status = null;
    target.tv_order_status = null;
    target.tv_order_status_desc = null;
    target.tv_order_name = null;
    target.tv_order_take_time = null;
    target.tv_order_take_location = null;
    target.tv_order_extra_message = null;
    target.tv_order_num = null;
    target.tv_order_time = null;
    target.tv_order_money = null;
    target.ll_pho_info = null;
    target.tv_pho_name = null;
    target.tv_order_pho_tel = null;
    target.ll_add_item_by_status = null;
    target.btn_order = null;
  }
}
