/*
 * Connects SubmitInviteActivity's layout views to its fields and its click handler. bind looks up
 * each required view in source through the Finder and casts it into the matching target field. For
 * the time text, the order button and three layout containers, it installs a
 * DebouncingOnClickListener that forwards the tapped view to target.onClick, which tells the views
 * apart by id. unbind clears the ten view fields so the target no longer holds them; the listeners
 * stay on the views.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * Typed on T, so the same binder serves SubmitInviteActivity and any subclass of it.
 */
public class SubmitInviteActivity$$ViewBinder<T extends com.obbelia.app.ui.SubmitInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast or listener must follow its own
    // findRequiredView before the next lookup overwrites it.
    View view;
    // findRequiredView fails when the id is absent, and the string names the field in that
    // failure, so a layout lacking any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.invite_contact, "field 'invite_contact'");
    target.invite_contact = finder.castView(view, R.id.invite_contact, "field 'invite_contact'");
    view = finder.findRequiredView(source, R.id.invite_mobile, "field 'invite_mobile'");
    target.invite_mobile = finder.castView(view, R.id.invite_mobile, "field 'invite_mobile'");
    view = finder.findRequiredView(source, R.id.invite_liuyan, "field 'invite_liuyan'");
    target.invite_liuyan = finder.castView(view, R.id.invite_liuyan, "field 'invite_liuyan'");
    view = finder.findRequiredView(source, R.id.invite_jianshu, "field 'invite_jianshu'");
    target.invite_jianshu = finder.castView(view, R.id.invite_jianshu, "field 'invite_jianshu'");
    view = finder.findRequiredView(source, R.id.invite_region_spinner, "field 'invite_region_spinner'");
    target.invite_region_spinner = finder.castView(view, R.id.invite_region_spinner, "field 'invite_region_spinner'");
    view = finder.findRequiredView(source, R.id.invite_cityname, "field 'invite_cityname'");
    target.invite_cityname = finder.castView(view, R.id.invite_cityname, "field 'invite_cityname'");
    // invite_time is both a field and a click source, so the same view object is cast into the
    // field and also given a listener.
    view = finder.findRequiredView(source, R.id.invite_time, "field 'invite_time' and method 'onClick'");
    target.invite_time = finder.castView(view, R.id.invite_time, "field 'invite_time'");
    // The debouncing listener collapses rapid repeated taps into one onClick call, so quick double
    // taps do not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order, "field 'btn_order' and method 'onClick'");
    target.btn_order = finder.castView(view, R.id.btn_order, "field 'btn_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three layout containers get only a listener and no field, because the activity declares
    // no field for them.
    view = finder.findRequiredView(source, R.id.invite_cityname_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.invite_region_spinner_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.invite_time_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared; after unbind the target must not touch these views until bind runs
   * again.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.invite_contact = null;
    target.invite_mobile = null;
    target.invite_liuyan = null;
    target.invite_jianshu = null;
    target.invite_region_spinner = null;
    target.invite_cityname = null;
    target.invite_time = null;
    target.btn_order = null;
  }
}
