/*
 * ButterKnife binder for PerfectUserProfileActivity. bind finds each view in source, casts it into
 * the matching activity field and sends clicks from the photo, next-step and birthday-overlay
 * views to the single target.onClick, which tells them apart by view id. unbind later clears those
 * fields.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;

public class PerfectUserProfileActivity$$ViewBinder<T extends com.obbelia.app.ui.PerfectUserProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the inflated
    // layout, so every id here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onClick'");
    target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    // DebouncingOnClickListener ignores a repeat click arriving before the previous one is
    // handled, then forwards the clicked view to target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_nickName, "field 'et_nickName'");
    target.et_nickName = finder.castView(view, R.id.et_nickName, "field 'et_nickName'");
    view = finder.findRequiredView(source, R.id.et_birthday, "field 'et_birthday'");
    target.et_birthday = finder.castView(view, R.id.et_birthday, "field 'et_birthday'");
    // This view has no field, so it is looked up only to attach the listener and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_birthday_hover, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners stay on the views and still hold target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.iv_photo = null;
    target.et_nickName = null;
    target.et_birthday = null;
  }
}
