/*
 * Connects the views of a SignInActivity to its fields and sends clicks on five buttons to its
 * onClick method. bind looks each id up in the source through the Finder, casts the view to the
 * field's declared type and stores it. The quoted label names the field or method in the error
 * raised when a required view is missing. unbind clears the same six fields and should only follow
 * a matching bind.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.id_signin_back, "field 'id_signin_back'");
    target.id_signin_back = finder.castView(view, R.id.id_signin_back, "field 'id_signin_back'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'et_mobile'");
    target.et_mobile = finder.castView(view, R.id.mobile, "field 'et_mobile'");
    view = finder.findRequiredView(source, R.id.password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.switch_password, "field 'switch_password'");
    target.switch_password = finder.castView(view, R.id.switch_password, "field 'switch_password'");
    view = finder.findRequiredView(source, R.id.register_new_user, "method 'onClick'");
    // ButterKnife's debouncing listener drops further clicks until its reset is posted to the main
    // thread, so a quick double tap reaches onClick once. Each of the five buttons gets its own
    // listener instance, and all of them forward to the same method, which switches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.signin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the view fields are nulled here. The click listeners set during bind stay attached to
   * their views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.id_signin_back = null;
    target.et_mobile = null;
    target.et_password = null;
    target.switch_password = null;
  }
}
