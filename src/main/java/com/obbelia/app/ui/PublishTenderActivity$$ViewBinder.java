/*
 * Wires the views of PublishTenderActivity's layout into the activity's fields and routes four of
 * them to its shared onClick handler. bind resolves each id through the Finder against source,
 * casts the view into the matching field, and for clickable ids attaches a listener that forwards
 * to target.onClick; unbind later clears the fields that bind filled. bind must run after the
 * layout has been set, because every lookup here is required.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class PublishTenderActivity$$ViewBinder<T extends PublishTenderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method if the id is
   * absent from source, so a layout missing any of these ids stops binding rather than leaving a
   * null field. One local view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'iv_task_image'");
    target.iv_task_image = finder.castView(view, R.id.iv_task_image, "field 'iv_task_image'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tv_goods_name'");
    target.tv_goods_name = finder.castView(view, R.id.tv_goods_name, "field 'tv_goods_name'");
    view = finder.findRequiredView(source, R.id.tv_goods_price, "field 'tv_goods_price'");
    target.tv_goods_price = finder.castView(view, R.id.tv_goods_price, "field 'tv_goods_price'");
    view = finder.findRequiredView(source, R.id.tv_goods_type, "field 'tv_goods_type'");
    target.tv_goods_type = finder.castView(view, R.id.tv_goods_type, "field 'tv_goods_type'");
    view = finder.findRequiredView(source, R.id.tv_goods_tender_count, "field 'tv_goods_tender_count'");
    target.tv_goods_tender_count = finder.castView(view, R.id.tv_goods_tender_count, "field 'tv_goods_tender_count'");
    view = finder.findRequiredView(source, R.id.tv_goods_time, "field 'tv_goods_time'");
    target.tv_goods_time = finder.castView(view, R.id.tv_goods_time, "field 'tv_goods_time'");
    view = finder.findRequiredView(source, R.id.tv_goods_location, "field 'tv_goods_location'");
    target.tv_goods_location = finder.castView(view, R.id.tv_goods_location, "field 'tv_goods_location'");
    view = finder.findRequiredView(source, R.id.baojia, "field 'baojia'");
    target.baojia = finder.castView(view, R.id.baojia, "field 'baojia'");
    // The view with id cityname goes into the field tv_cityName, so the id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.cityname, "field 'tv_cityName'");
    target.tv_cityName = finder.castView(view, R.id.cityname, "field 'tv_cityName'");
    view = finder.findRequiredView(source, R.id.region_spinner, "field 'region_spinner' and method 'onClick'");
    target.region_spinner = finder.castView(view, R.id.region_spinner, "field 'region_spinner'");
    // Region clicks go to the activity's onClick, which switches on the view id; the debouncing
    // listener suppresses a second click that arrives before it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tender_shuoming_edit, "field 'tender_shuoming_edit'");
    target.tender_shuoming_edit = finder.castView(view, R.id.tender_shuoming_edit, "field 'tender_shuoming_edit'");
    view = finder.findRequiredView(source, R.id.publish_tender_send, "field 'publish_tender_send' and method 'onClick'");
    target.publish_tender_send = finder.castView(view, R.id.publish_tender_send, "field 'publish_tender_send'");
    // The send button takes the same debounced path, which helps keep a rapid double tap from
    // submitting the bid twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tender_phone, "field 'tender_phone' and method 'onClick'");
    target.tender_phone = finder.castView(view, R.id.tender_phone, "field 'tender_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tender_name, "field 'tender_name'");
    target.tender_name = finder.castView(view, R.id.tender_name, "field 'tender_name'");
    // cityname_layout is bound only for its click and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.cityname_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields set in bind are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.iv_task_image = null;
    target.tv_goods_name = null;
    target.tv_goods_price = null;
    target.tv_goods_type = null;
    target.tv_goods_tender_count = null;
    target.tv_goods_time = null;
    target.tv_goods_location = null;
    target.baojia = null;
    target.tv_cityName = null;
    target.region_spinner = null;
    target.tender_shuoming_edit = null;
    target.publish_tender_send = null;
    target.tender_phone = null;
    target.tender_name = null;
  }
}
