/*
 * Connects PersonalActivity's view fields and its onClick handler to the views found in a source,
 * and releases those fields again. bind looks up each id with findRequiredView, casts the view to
 * the field's type and stores it on the target. Four of the ids also get a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the ten fields that bind
 * set, so it belongs after a bind on the same target.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class PersonalActivity$$ViewBinder<T extends PersonalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of what needs the view; ButterKnife puts it in the error it
    // throws when a required view is absent.
    view = finder.findRequiredView(source, R.id.item_user_icon, "field 'item_user_icon'");
    target.item_user_icon = finder.castView(view, R.id.item_user_icon, "field 'item_user_icon'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = finder.castView(view, R.id.tv_user_name, "field 'tv_user_name'");
    view = finder.findRequiredView(source, R.id.tv_user_description, "field 'tv_user_description'");
    target.tv_user_description = finder.castView(view, R.id.tv_user_description, "field 'tv_user_description'");
    view = finder.findRequiredView(source, R.id.tv_post_name, "field 'tv_post_name'");
    target.tv_post_name = finder.castView(view, R.id.tv_post_name, "field 'tv_post_name'");
    view = finder.findRequiredView(source, R.id.tv_post_number, "field 'tv_post_number'");
    target.tv_post_number = finder.castView(view, R.id.tv_post_number, "field 'tv_post_number'");
    view = finder.findRequiredView(source, R.id.meal_gridview, "field 'meal_gridview'");
    target.meal_gridview = finder.castView(view, R.id.meal_gridview, "field 'meal_gridview'");
    view = finder.findRequiredView(source, R.id.mine_circle_list, "field 'mine_circle_list'");
    target.mine_circle_list = finder.castView(view, R.id.mine_circle_list, "field 'mine_circle_list'");
    view = finder.findRequiredView(source, R.id.ll_meal, "field 'll_meal'");
    target.ll_meal = finder.castView(view, R.id.ll_meal, "field 'll_meal'");
    // btn_check_work and add_meal are both fields and click sources, so the same view is cast and
    // stored and also given a listener.
    view = finder.findRequiredView(source, R.id.btn_check_work, "field 'btn_check_work' and method 'onClick'");
    target.btn_check_work = finder.castView(view, R.id.btn_check_work, "field 'btn_check_work'");
    // All four listeners route to the single target.onClick, which tells the sources apart by view
    // id; the debouncing base class suppresses rapid repeat clicks before doClick runs.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_meal, "field 'add_meal' and method 'onClick'");
    target.add_meal = finder.castView(view, R.id.add_meal, "field 'add_meal'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // tv_look_set and tv_look_tiezi are looked up only to attach a listener; no field keeps them,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_look_set, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_look_tiezi, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.item_user_icon = null;
    target.tv_user_name = null;
    target.tv_user_description = null;
    target.tv_post_name = null;
    target.tv_post_number = null;
    target.meal_gridview = null;
    target.mine_circle_list = null;
    target.ll_meal = null;
    target.btn_check_work = null;
    target.add_meal = null;
  }
}
