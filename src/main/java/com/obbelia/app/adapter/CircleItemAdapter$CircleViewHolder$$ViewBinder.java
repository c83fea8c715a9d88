/*
 * Binds the views of one CircleItemAdapter.CircleViewHolder by resource id: bind looks up each id
 * in the row with findRequiredView and casts it with castView into the matching holder field, and
 * unbind sets the same eleven fields back to null. The holder's constructor runs this through
 * ButterKnife.bind(this, itemView), so every id listed here must exist in the item_circle_data row
 * with a compatible view type.
 */
package com.obbelia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;

public class CircleItemAdapter$CircleViewHolder$$ViewBinder<T extends CircleItemAdapter.CircleViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field, so a missing id or a view of the wrong type fails
   * with an exception that says which field could not be bound; findRequiredView throws instead of
   * returning null, so bind never finishes with a field left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // The main image is cast to SimpleDraweeView because the adapter hands it to showThumb, which
    // installs a Fresco controller on it.
    view = finder.findRequiredView(source, R.id.iv_circle_mainimage, "field 'ivCircleMainimage'");
    target.ivCircleMainimage = (SimpleDraweeView) finder.castView(view, R.id.iv_circle_mainimage, "field 'ivCircleMainimage'");
    // The collect, message and share icons are bound as plain ImageViews; like every other id here
    // they must be present in the layout, since findRequiredView fails on any absent one.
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
   * Clears the same eleven fields that bind set, so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.ivCircleImage = null;
    target.tvUserName = null;
    target.tvCircleAutograph = null;
    target.tvCircleTime = null;
    target.tvCircleDescribe = null;
    target.ivCircleMainimage = null;
    target.ivCircleCollect = null;
    target.tvCircleCollect = null;
    target.ivCircleMessage = null;
    target.tvCircleMessage = null;
    target.ivCircleShare = null;
  }
}
