/*
 * Fills the seven views of a task row into a MyTaskItemAdapter.ViewHolder: one ImageView and six
 * TextViews. bind finds each id in source and casts it to the field's declared type. unbind sets
 * the same seven fields back to null.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MyTaskItemAdapter$ViewHolder$$ViewBinder<T extends MyTaskItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required. A missing one makes findRequiredView fail, naming the field in the
   * error. A view whose class does not match its field makes castView fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
  }

  /**
   * Undoes bind field by field, so the holder keeps no reference to the inflated row.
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
