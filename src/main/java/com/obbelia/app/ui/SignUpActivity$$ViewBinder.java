/*
 * Binds the sign-up screen's views to the fields of a SignUpActivity and routes three clicks to
 * its onClick. bind looks up each view by id in the source, casts it to the field's type and
 * stores it on the target. unbind later nulls those same fields. bind must run after the layout is
 * set, because every lookup here is required.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * Generic over T so the same binder serves SignUpActivity or a subclass, writing its
 * package-visible fields directly.
 */
public class SignUpActivity$$ViewBinder<T extends com.obbelia.app.ui.SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails, with the quoted description in its message, if the layout lacks
    // this id, so renaming a view id in the layout breaks binding here.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'et_mobile'");
    target.et_mobile = finder.castView(view, R.id.mobile, "field 'et_mobile'");
    view = finder.findRequiredView(source, R.id.code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.getCode, "field 'btn_getCode' and method 'onClick'");
    target.btn_getCode = finder.castView(view, R.id.getCode, "field 'btn_getCode'");
    // Debounced so a near-simultaneous repeat tap is dropped, since this tap starts the countdown
    // timer and the code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.countDown, "field 'tv_countDown'");
    target.tv_countDown = finder.castView(view, R.id.countDown, "field 'tv_countDown'");
    view = finder.findRequiredView(source, R.id.password, "field 'pet_password'");
    target.pet_password = finder.castView(view, R.id.password, "field 'pet_password'");
    view = finder.findRequiredView(source, R.id.switch_password, "field 'switch_password'");
    target.switch_password = finder.castView(view, R.id.switch_password, "field 'switch_password'");
    view = finder.findRequiredView(source, R.id.signup, "field 'btn_signup' and method 'onClick'");
    target.btn_signup = finder.castView(view, R.id.signup, "field 'btn_signup'");
    // Same debounce for the sign-up button, so one double tap does not post the registration
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_signup_back, "field 'id_signup_back'");
    target.id_signup_back = finder.castView(view, R.id.id_signup_back, "field 'id_signup_back'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    // tv_protocol gets no field, only a click route; onClick tells the three sources apart by view
    // id.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.et_mobile = null;
    target.et_code = null;
    target.btn_getCode = null;
    target.tv_countDown = null;
    target.pet_password = null;
    target.switch_password = null;
    target.btn_signup = null;
    target.id_signup_back = null;
    target.checkbox = null;
  }
}
