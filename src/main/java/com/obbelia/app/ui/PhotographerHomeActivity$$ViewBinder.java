/*
 * Binds PhotographerHomeActivity's view fields to views looked up by ID in the given source, and
 * clears them again on unbind. Each lookup is required, so a missing ID fails during bind with the
 * quoted field name in its message. The toolbar's right image and the add-meal button also forward
 * their clicks to the activity's onViewClick.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class PhotographerHomeActivity$$ViewBinder<T extends PhotographerHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadmore_recyclerview, "field 'loadmore_recyclerview'");
    // castView checks that the found view fits the field's declared type before the assignment, so
    // a layout mismatch fails here rather than later.
    target.loadmore_recyclerview = finder.castView(view, R.id.loadmore_recyclerview, "field 'loadmore_recyclerview'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image' and method 'onViewClick'");
    target.toolbar_right_image = finder.castView(view, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    // The listener is set on the same view that was just cast into the field, so the field and the
    // click target are always one object. Clicks are debounced, so a quick double tap reaches
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.photo_home_meal_add, "field 'photo_home_meal_add' and method 'onViewClick'");
    target.photo_home_meal_add = finder.castView(view, R.id.photo_home_meal_add, "field 'photo_home_meal_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are set to null; the click listeners set in bind stay attached to their
    // views.
    target.loadmore_recyclerview = null;
    target.toolbar = null;
    target.toolbar_title = null;
    target.toolbar_right_image = null;
    target.photo_home_meal_add = null;
  }
}
