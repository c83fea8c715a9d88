/*
 * Wires CircleFragment's view fields and click handling to an inflated layout, then clears them
 * again. bind looks up six views by id in the source, casts each one to its field's type and
 * assigns it to the target. The floating button and the three title views also get a click
 * listener that forwards to the target's onClick. unbind sets all six fields back to null.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class CircleFragment$$ViewBinder<T extends CircleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener below attaches to the view found
    // just before it. The lookup, cast and listener for an id must therefore stay together.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source. A layout missing any of these ids fails at bind time instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.fragment_swipe_layout, "field 'home_swipe_layout'");
    target.home_swipe_layout = finder.castView(view, R.id.fragment_swipe_layout, "field 'home_swipe_layout'");
    view = finder.findRequiredView(source, R.id.circle_recyclerview, "field 'circleRecyclerview'");
    target.circleRecyclerview = finder.castView(view, R.id.circle_recyclerview, "field 'circleRecyclerview'");
    view = finder.findRequiredView(source, R.id.circle_floating_button, "field 'circleFloatingButton' and method 'onClick'");
    target.circleFloatingButton = finder.castView(view, R.id.circle_floating_button, "field 'circleFloatingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tie_tv, "field 'titleTieTv' and method 'onClick'");
    target.titleTieTv = finder.castView(view, R.id.title_tie_tv, "field 'titleTieTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_experience_tv, "field 'titleExperienceTv' and method 'onClick'");
    target.titleExperienceTv = finder.castView(view, R.id.title_experience_tv, "field 'titleExperienceTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_work_tv, "field 'titleWorkTv' and method 'onClick'");
    target.titleWorkTv = finder.castView(view, R.id.title_work_tv, "field 'titleWorkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.home_swipe_layout = null;
    target.circleRecyclerview = null;
    target.circleFloatingButton = null;
    target.titleTieTv = null;
    target.titleExperienceTv = null;
    target.titleWorkTv = null;
  }
}
