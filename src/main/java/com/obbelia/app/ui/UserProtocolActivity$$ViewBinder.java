/*
 * Fills the five view fields of a UserProtocolActivity from its layout by id, casting each to the
 * field's type, and clears them in unbind.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class UserProtocolActivity$$ViewBinder<T extends UserProtocolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding stops at the first missing view and leaves the earlier fields set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // about_image is cast to the SimpleDraweeView field type; if the id is absent, the lookup
    // throws and names the field.
    view = finder.findRequiredView(source, R.id.about_image, "field 'about_image'");
    target.about_image = finder.castView(view, R.id.about_image, "field 'about_image'");
    view = finder.findRequiredView(source, R.id.about_title, "field 'about_title'");
    target.about_title = finder.castView(view, R.id.about_title, "field 'about_title'");
    view = finder.findRequiredView(source, R.id.about_content, "field 'about_content'");
    target.about_content = finder.castView(view, R.id.about_content, "field 'about_content'");
  }

  /**
   * Nulls the same five fields so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.about_image = null;
    target.about_title = null;
    target.about_content = null;
  }
}
