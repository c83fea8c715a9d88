/*
 * Connects the annotated view fields of FirstSignInVerificationActivity to the views in its
 * layout, and releases them again. bind looks up each id in source through the finder, which fails
 * if a required view is missing, then casts it into the matching field. unbind sets the same six
 * fields back to null so the activity no longer holds the views.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class FirstSignInVerificationActivity$$ViewBinder<T extends com.obbelia.app.ui.FirstSignInVerificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description of its field, so a missing or wrongly typed view is reported
   * by field name.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobileNumber'");
    target.mobileNumber = finder.castView(view, R.id.mobile, "field 'mobileNumber'");
    view = finder.findRequiredView(source, R.id.code, "field 'codeEt'");
    target.codeEt = finder.castView(view, R.id.code, "field 'codeEt'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'next_stepBtn'");
    target.next_stepBtn = finder.castView(view, R.id.next_step, "field 'next_stepBtn'");
    view = finder.findRequiredView(source, R.id.getCode, "field 'getCode'");
    target.getCode = finder.castView(view, R.id.getCode, "field 'getCode'");
  }

  /**
   * This must null exactly the fields that bind sets, so a field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.toolbar_title = null;
    target.toolbar = null;
    target.mobileNumber = null;
    target.codeEt = null;
    target.next_stepBtn = null;
    target.getCode = null;
  }
}
