/*
 * Connects PublishTaskActivity's annotated fields to the views of its inflated layout, and sends
 * clicks from several of those views to the activity's one onClick(View). That includes three
 * layout containers that have no field. bind looks up each id with findRequiredView, casts the
 * view into the matching target field and, where a click is declared, attaches a
 * DebouncingOnClickListener. unbind nulls the same fields afterwards. bind needs the layout to be
 * in place already, and unbind leaves the click listeners on the views.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * Generic over T so that the same binder can fill the fields of PublishTaskActivity or any
 * subclass of it.
 */
public class PublishTaskActivity$$ViewBinder<T extends com.obbelia.app.ui.PublishTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step reassigns it before the next cast or
    // listener call.
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that error, so a renamed or deleted view shows up at bind time instead of
    // as a later null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.publish_task_title, "field 'publish_task_title'");
    target.publish_task_title = finder.castView(view, R.id.publish_task_title, "field 'publish_task_title'");
    view = finder.findRequiredView(source, R.id.publish_task_type, "field 'publish_task_type'");
    target.publish_task_type = finder.castView(view, R.id.publish_task_type, "field 'publish_task_type'");
    view = finder.findRequiredView(source, R.id.publish_task_city, "field 'publish_task_city' and method 'onClick'");
    target.publish_task_city = finder.castView(view, R.id.publish_task_city, "field 'publish_task_city'");
    // DebouncingOnClickListener ignores a click that arrives too soon after another debounced
    // click, so a double tap fires onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        // Every click target ends up in the same onClick method, which tells the views apart by
        // view.getId(). A new clickable id therefore needs a case there as well.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_begin_time, "field 'publish_task_begin_time' and method 'onClick'");
    target.publish_task_begin_time = finder.castView(view, R.id.publish_task_begin_time, "field 'publish_task_begin_time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_price, "field 'publish_task_price'");
    target.publish_task_price = finder.castView(view, R.id.publish_task_price, "field 'publish_task_price'");
    view = finder.findRequiredView(source, R.id.publish_task_note, "field 'publish_task_note' and method 'onClick'");
    target.publish_task_note = finder.castView(view, R.id.publish_task_note, "field 'publish_task_note'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_contact, "field 'publish_task_contact'");
    target.publish_task_contact = finder.castView(view, R.id.publish_task_contact, "field 'publish_task_contact'");
    view = finder.findRequiredView(source, R.id.publish_task_telephone, "field 'publish_task_telephone'");
    target.publish_task_telephone = finder.castView(view, R.id.publish_task_telephone, "field 'publish_task_telephone'");
    view = finder.findRequiredView(source, R.id.user_agreement, "field 'user_agreement' and method 'onClick'");
    target.user_agreement = finder.castView(view, R.id.user_agreement, "field 'user_agreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.ll_task_note, "field 'll_task_note' and method 'onClick'");
    target.ll_task_note = finder.castView(view, R.id.ll_task_note, "field 'll_task_note'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_send, "field 'publish_task_send' and method 'onClick'");
    target.publish_task_send = finder.castView(view, R.id.publish_task_send, "field 'publish_task_send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The three *_layout containers get only a click listener and no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.publish_task_begin_time_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_city_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.publish_task_type_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fourteen fields that bind assigned, so the activity no longer holds its
   * views. The listeners set in bind stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.publish_task_title = null;
    target.publish_task_type = null;
    target.publish_task_city = null;
    target.publish_task_begin_time = null;
    target.publish_task_price = null;
    target.publish_task_note = null;
    target.publish_task_contact = null;
    target.publish_task_telephone = null;
    target.user_agreement = null;
    target.checkBox = null;
    target.ll_task_note = null;
    target.publish_task_send = null;
  }
}
