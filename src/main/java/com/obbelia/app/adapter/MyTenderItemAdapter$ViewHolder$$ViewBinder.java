/*
 * Connects the five views of a tender row to a MyTenderItemAdapter.ViewHolder. bind finds each id
 * in source and casts it to the field's declared type. unbind nulls the same five fields again.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MyTenderItemAdapter$ViewHolder$$ViewBinder<T extends MyTenderItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of the wrong class, makes findRequiredView or castView fail with the
   * quoted field name in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_tender_image, "field 'iv_tender_image'");
    target.iv_tender_image = finder.castView(view, R.id.iv_tender_image, "field 'iv_tender_image'");
    view = finder.findRequiredView(source, R.id.tv_tender_name, "field 'tv_tender_name'");
    target.tv_tender_name = finder.castView(view, R.id.tv_tender_name, "field 'tv_tender_name'");
    view = finder.findRequiredView(source, R.id.tv_tender_type, "field 'tv_tender_type'");
    target.tv_tender_type = finder.castView(view, R.id.tv_tender_type, "field 'tv_tender_type'");
    view = finder.findRequiredView(source, R.id.tv_tender_status, "field 'tv_tender_status'");
    target.tv_tender_status = finder.castView(view, R.id.tv_tender_status, "field 'tv_tender_status'");
    view = finder.findRequiredView(source, R.id.tv_tender_time, "field 'tv_tender_time'");
    target.tv_tender_time = finder.castView(view, R.id.tv_tender_time, "field 'tv_tender_time'");
  }

  /**
   * Leaves the holder with no view references, the reverse of bind.
   */
  @Override public void unbind(T target) {
    target.iv_tender_image = null;
    target.tv_tender_name = null;
    target.tv_tender_type = null;
    target.tv_tender_status = null;
    target.tv_tender_time = null;
  }
}
