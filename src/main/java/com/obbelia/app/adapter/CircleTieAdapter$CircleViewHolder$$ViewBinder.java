/*
 * Binds the eleven @Bind fields of CircleTieAdapter.CircleViewHolder to views of the item_tie_data
 * row that adapter inflates. bind finds each id with findRequiredView and casts it into the
 * field's type with castView, and unbind sets the same fields back to null. ButterKnife.bind(this,
 * itemView) in the holder's constructor is what runs this class.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;

public class CircleTieAdapter$CircleViewHolder$$ViewBinder<T extends CircleTieAdapter.CircleViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings go into the exceptions raised when an id is missing or its view has
   * another type, so a layout mismatch names the affected field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar must be a SimpleDraweeView because the adapter loads it with Fresco's
    // setImageURI.
    view = finder.findRequiredView(source, R.id.iv_circle_image, "field 'ivCircleImage'");
    target.ivCircleImage = (SimpleDraweeView) finder.castView(view, R.id.iv_circle_image, "field 'ivCircleImage'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_circle_autograph, "field 'tvCircleAutograph'");
    target.tvCircleAutograph = (TextView) finder.castView(view, R.id.tv_circle_autograph, "field 'tvCircleAutograph'");
    view = finder.findRequiredView(source, R.id.tv_circle_time, "field 'tvCircleTime'");
    target.tvCircleTime = (TextView) finder.castView(view, R.id.tv_circle_time, "field 'tvCircleTime'");
    view = finder.findRequiredView(source, R.id.tv_circle_describe, "field 'tvCircleDescribe'");
    target.tvCircleDescribe = (TextView) finder.castView(view, R.id.tv_circle_describe, "field 'tvCircleDescribe'");
    // Unlike the circle item binder, this one binds tie_content, the text view that shows each
    // post's body, and has no main image field.
    view = finder.findRequiredView(source, R.id.tie_content, "field 'tie_content'");
    target.tie_content = (TextView) finder.castView(view, R.id.tie_content, "field 'tie_content'");
    // The three icon ImageViews must still exist in the layout, because findRequiredView fails on
    // any absent id.
    view = finder.findRequiredView(source, R.id.iv_circle_collect, "field 'ivCircleCollect'");
    target.ivCircleCollect = (ImageView) finder.castView(view, R.id.iv_circle_collect, "field 'ivCircleCollect'");
    view = finder.findRequiredView(source, R.id.tv_circle_collect, "field 'tvCircleCollect'");
    target.tvCircleCollect = (TextView) finder.castView(view, R.id.tv_circle_collect, "field 'tvCircleCollect'");
    view = finder.findRequiredView(source, R.id.iv_circle_message, "field 'ivCircleMessage'");
    target.ivCircleMessage = (ImageView) finder.castView(view, R.id.iv_circle_message, "field 'ivCircleMessage'");
    view = finder.findRequiredView(source, R.id.tv_circle_message, "field 'tvCircleMessage'");
    target.tvCircleMessage = (TextView) finder.castView(view, R.id.tv_circle_message, "field 'tvCircleMessage'");
    view = finder.findRequiredView(source, R.id.iv_circle_share, "field 'ivCircleShare'");
    target.ivCircleShare = (ImageView) finder.castView(view, R.id.iv_circle_share, "field 'ivCircleShare'");
  }

  /**
   * Clears all eleven references so the holder no longer holds on to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivCircleImage = null;
    target.tvUserName = null;
    target.tvCircleAutograph = null;
    target.tvCircleTime = null;
    target.tvCircleDescribe = null;
    target.tie_content = null;
    target.ivCircleCollect = null;
    target.tvCircleCollect = null;
    target.ivCircleMessage = null;
    target.tvCircleMessage = null;
    target.ivCircleShare = null;
  }
}
