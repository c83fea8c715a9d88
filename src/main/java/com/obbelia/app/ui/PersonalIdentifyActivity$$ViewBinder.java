/*
 * Connects the activity's view fields to its layout and sends taps on seven of those views to the
 * activity's single onClick handler. bind finds each id in the source and casts the view to the
 * field's type. It then stores the view on the target, and for seven views it also attaches a
 * debouncing listener that forwards the tap. onClick then branches on the view id. unbind clears
 * every field that bind set, so bind has to run before any field is used.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

/**
 * T is bounded by the activity, so the binder can assign the activity's non-private fields
 * directly.
 */
public class PersonalIdentifyActivity$$ViewBinder<T extends com.obbelia.app.ui.PersonalIdentifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error instead of returning null when the id is missing from
    // the source, and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the view to the field's declared type; a view of another type under this
    // id fails with the same description.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_idcard_num, "field 'et_idcard_num'");
    target.et_idcard_num = finder.castView(view, R.id.et_idcard_num, "field 'et_idcard_num'");
    view = finder.findRequiredView(source, R.id.et_alipay_number, "field 'et_alipay_number'");
    target.et_alipay_number = finder.castView(view, R.id.et_alipay_number, "field 'et_alipay_number'");
    view = finder.findRequiredView(source, R.id.et_works_link, "field 'et_works_link'");
    target.et_works_link = finder.castView(view, R.id.et_works_link, "field 'et_works_link'");
    // When a description also names onClick, the view gets a listener as well as a field. All
    // seven listeners call the same handler, which tells the views apart by their id.
    view = finder.findRequiredView(source, R.id.rl_your_city, "field 'rl_your_city' and method 'onClick'");
    target.rl_your_city = finder.castView(view, R.id.rl_your_city, "field 'rl_your_city'");
    // The debouncing listener ignores a tap that follows another debounced tap before the main
    // thread has handled the first, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The city label gets no listener of its own; taps on the surrounding rl_your_city row open
    // the picker.
    view = finder.findRequiredView(source, R.id.et_your_city, "field 'et_your_city'");
    target.et_your_city = finder.castView(view, R.id.et_your_city, "field 'et_your_city'");
    view = finder.findRequiredView(source, R.id.simple_photo1, "field 'simple_photo1' and method 'onClick'");
    target.simple_photo1 = finder.castView(view, R.id.simple_photo1, "field 'simple_photo1'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.simple_photo2, "field 'simple_photo2' and method 'onClick'");
    target.simple_photo2 = finder.castView(view, R.id.simple_photo2, "field 'simple_photo2'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.simple_photo3, "field 'simple_photo3' and method 'onClick'");
    target.simple_photo3 = finder.castView(view, R.id.simple_photo3, "field 'simple_photo3'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_see_example, "field 'tv_see_example' and method 'onClick'");
    target.tv_see_example = finder.castView(view, R.id.tv_see_example, "field 'tv_see_example'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The checkbox has no listener, so its state is only read when the form is submitted.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tv_protocol' and method 'onClick'");
    target.tv_protocol = finder.castView(view, R.id.tv_protocol, "field 'tv_protocol'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Submit is wired last, in the same way as the other clickable views.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * unbind only nulls the fields so the activity stops referring to the views; the listeners
   * attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.et_name = null;
    target.et_idcard_num = null;
    target.et_alipay_number = null;
    target.et_works_link = null;
    target.rl_your_city = null;
    target.et_your_city = null;
    target.simple_photo1 = null;
    target.simple_photo2 = null;
    target.simple_photo3 = null;
    target.tv_see_example = null;
    target.checkbox = null;
    target.tv_protocol = null;
    target.btn_submit = null;
  }
}
