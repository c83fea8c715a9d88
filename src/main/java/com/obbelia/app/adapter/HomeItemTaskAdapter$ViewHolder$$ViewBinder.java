/*
 * Binds the seven view fields of HomeItemTaskAdapter.ViewHolder in ButterKnife's binder form and
 * is used when the holder calls ButterKnife.bind. bind finds each required view by id in source
 * and casts it to the field's type. unbind sets the same seven fields back to null.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class HomeItemTaskAdapter$ViewHolder$$ViewBinder<T extends HomeItemTaskAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the quoted field description, when an id is not found in source,
   * so every id below must exist in item_home_ads_task.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids and fields here mirror the @Bind annotations in ViewHolder one for one. A field
    // added there needs a matching pair of lines here and a line in unbind.
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'iv_task_image'");
    target.iv_task_image = (ImageView) finder.castView(view, R.id.iv_task_image, "field 'iv_task_image'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tv_goods_name'");
    target.tv_goods_name = (TextView) finder.castView(view, R.id.tv_goods_name, "field 'tv_goods_name'");
    view = finder.findRequiredView(source, R.id.tv_goods_price, "field 'tv_goods_price'");
    target.tv_goods_price = (TextView) finder.castView(view, R.id.tv_goods_price, "field 'tv_goods_price'");
    view = finder.findRequiredView(source, R.id.tv_goods_type, "field 'tv_goods_type'");
    target.tv_goods_type = (TextView) finder.castView(view, R.id.tv_goods_type, "field 'tv_goods_type'");
    view = finder.findRequiredView(source, R.id.tv_goods_tender_count, "field 'tv_goods_tender_count'");
    target.tv_goods_tender_count = (TextView) finder.castView(view, R.id.tv_goods_tender_count, "field 'tv_goods_tender_count'");
    view = finder.findRequiredView(source, R.id.tv_goods_time, "field 'tv_goods_time'");
    target.tv_goods_time = (TextView) finder.castView(view, R.id.tv_goods_time, "field 'tv_goods_time'");
    view = finder.findRequiredView(source, R.id.tv_goods_location, "field 'tv_goods_location'");
    target.tv_goods_location = (TextView) finder.castView(view, R.id.tv_goods_location, "field 'tv_goods_location'");
  }

  /**
   * Clearing the fields means the holder no longer holds references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_task_image = null;
    target.tv_goods_name = null;
    target.tv_goods_price = null;
    target.tv_goods_type = null;
    target.tv_goods_tender_count = null;
    target.tv_goods_time = null;
    target.tv_goods_location = null;
  }
}
