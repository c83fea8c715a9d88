/*
 * Connects the task fragment's layout views to its fields and routes two of them to its click
 * handler. bind looks up each view by id in source and casts it into the matching field of target.
 * It also puts a debouncing click listener on the floating button and on the spinner layout, and
 * both listeners forward to target.onClick. unbind sets the same seven fields back to null.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class TaskFragment$$ViewBinder<T extends TaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.fragment_swipe_layout, "field 'fragment_swipe_layout'");
    target.fragment_swipe_layout = finder.castView(view, R.id.fragment_swipe_layout, "field 'fragment_swipe_layout'");
    view = finder.findRequiredView(source, R.id.task_recyclerview, "field 'task_recyclerview'");
    target.task_recyclerview = finder.castView(view, R.id.task_recyclerview, "field 'task_recyclerview'");
    // The description names both the field and the onClick method, because this view is used for
    // both.
    view = finder.findRequiredView(source, R.id.task_floating_button, "field 'task_floating_button' and method 'onClick'");
    target.task_floating_button = finder.castView(view, R.id.task_floating_button, "field 'task_floating_button'");
    // The listener is attached to view before view is reassigned below. DebouncingOnClickListener
    // lets only the first of several clicks in quick succession reach onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.task_spinner_layout, "field 'task_spinner_layout' and method 'onClick'");
    target.task_spinner_layout = finder.castView(view, R.id.task_spinner_layout, "field 'task_spinner_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.task_spinner_default, "field 'task_spinner_default'");
    target.task_spinner_default = finder.castView(view, R.id.task_spinner_default, "field 'task_spinner_default'");
    view = finder.findRequiredView(source, R.id.task_spinner_type, "field 'task_spinner_type'");
    target.task_spinner_type = finder.castView(view, R.id.task_spinner_type, "field 'task_spinner_type'");
    view = finder.findRequiredView(source, R.id.tv_task_region, "field 'tv_task_region'");
    target.tv_task_region = finder.castView(view, R.id.tv_task_region, "field 'tv_task_region'");
  }

  /**
   * Clears every field that bind set, so the target no longer holds the views. The click listeners
   * stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.fragment_swipe_layout = null;
    target.task_recyclerview = null;
    target.task_floating_button = null;
    target.task_spinner_layout = null;
    target.task_spinner_default = null;
    target.task_spinner_type = null;
    target.tv_task_region = null;
  }
}
