/*
 * Assigns the four views that a TransactionSecuredActivity uses from its inflated layout. It looks
 * each one up by id and casts it to the field's type, and unbind nulls them again.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class TransactionSecuredActivity$$ViewBinder<T extends TransactionSecuredActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.about_content, "field 'about_content'");
    target.about_content = finder.castView(view, R.id.about_content, "field 'about_content'");
    // rootview is cast to the LinearLayout declared on the activity; a view of any other type
    // makes the cast fail.
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
    target.rootview = finder.castView(view, R.id.rootview, "field 'rootview'");
  }

  /**
   * Clears exactly the four fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.about_content = null;
    target.rootview = null;
  }
}
