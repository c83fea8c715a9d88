/*
 * Copies view references from a layout into the fields of a TenderSuccessDetailActivity and clears
 * them again. bind looks up each of the fifteen views by resource id, checks that it exists, casts
 * it to the field's declared type and assigns it. unbind sets the same fifteen fields back to
 * null. The activity's ButterKnife.bind call drives bind, so the layout must already be inflated
 * when it runs.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

/**
 * Generic over T so that subclasses of the activity can reuse the same binder; it only touches the
 * fields declared on TenderSuccessDetailActivity.
 */
public class TenderSuccessDetailActivity$$ViewBinder<T extends TenderSuccessDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches, here the activity itself. Each lookup throws if its id is
   * absent, so one missing view stops binding partway, with the earlier fields already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch holder for each lookup before the cast.
    View view;
    // The quoted text only names the field in the error raised when the view is missing or cannot
    // be cast.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.tv_baojia, "field 'tv_baojia'");
    target.tv_baojia = finder.castView(view, R.id.tv_baojia, "field 'tv_baojia'");
    view = finder.findRequiredView(source, R.id.tv_city_name, "field 'tv_city_name'");
    target.tv_city_name = finder.castView(view, R.id.tv_city_name, "field 'tv_city_name'");
    view = finder.findRequiredView(source, R.id.tv_sete_shuoming, "field 'tv_sete_shuoming'");
    target.tv_sete_shuoming = finder.castView(view, R.id.tv_sete_shuoming, "field 'tv_sete_shuoming'");
    view = finder.findRequiredView(source, R.id.tv_sete_name, "field 'tv_sete_name'");
    target.tv_sete_name = finder.castView(view, R.id.tv_sete_name, "field 'tv_sete_name'");
    view = finder.findRequiredView(source, R.id.tv_sete_phone, "field 'tv_sete_phone'");
    target.tv_sete_phone = finder.castView(view, R.id.tv_sete_phone, "field 'tv_sete_phone'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_name, "field 'item_task_commodity_name'");
    target.item_task_commodity_name = finder.castView(view, R.id.item_task_commodity_name, "field 'item_task_commodity_name'");
    // item_task_image is the one ImageView here; the cast takes its type from the target field.
    view = finder.findRequiredView(source, R.id.item_task_image, "field 'item_task_image'");
    target.item_task_image = finder.castView(view, R.id.item_task_image, "field 'item_task_image'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_price, "field 'item_task_commodity_price'");
    target.item_task_commodity_price = finder.castView(view, R.id.item_task_commodity_price, "field 'item_task_commodity_price'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_type_count, "field 'item_task_commodity_type_count'");
    target.item_task_commodity_type_count = finder.castView(view, R.id.item_task_commodity_type_count, "field 'item_task_commodity_type_count'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_people, "field 'item_task_commodity_people'");
    target.item_task_commodity_people = finder.castView(view, R.id.item_task_commodity_people, "field 'item_task_commodity_people'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_time, "field 'item_task_commodity_time'");
    target.item_task_commodity_time = finder.castView(view, R.id.item_task_commodity_time, "field 'item_task_commodity_time'");
    view = finder.findRequiredView(source, R.id.item_task_commodity_location, "field 'item_task_commodity_location'");
    target.item_task_commodity_location = finder.castView(view, R.id.item_task_commodity_location, "field 'item_task_commodity_location'");
    view = finder.findRequiredView(source, R.id.publish_task_send, "field 'publish_task_send'");
    target.publish_task_send = finder.castView(view, R.id.publish_task_send, "field 'publish_task_send'");
  }

  /**
   * Drops every reference that bind set, so the activity no longer holds its views; it does not
   * check whether bind ever ran.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.tv_baojia = null;
    target.tv_city_name = null;
    target.tv_sete_shuoming = null;
    target.tv_sete_name = null;
    target.tv_sete_phone = null;
    target.item_task_commodity_name = null;
    target.item_task_image = null;
    target.item_task_commodity_price = null;
    target.item_task_commodity_type_count = null;
    target.item_task_commodity_people = null;
    target.item_task_commodity_time = null;
    target.item_task_commodity_location = null;
    target.publish_task_send = null;
  }
}
