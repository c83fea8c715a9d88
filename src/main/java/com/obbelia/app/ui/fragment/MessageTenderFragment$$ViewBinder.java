/*
 * Fills the fragment's list field with the view whose id is message_tender_recycler when bound,
 * and sets that field back to null when unbound.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MessageTenderFragment$$ViewBinder<T extends MessageTenderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the view is missing, and the field name given here goes into that
    // error text.
    view = finder.findRequiredView(source, R.id.message_tender_recycler, "field 'message_tender_recycler'");
    target.message_tender_recycler = finder.castView(view, R.id.message_tender_recycler, "field 'message_tender_recycler'");
  }

  @Override
  public void unbind(T target) {
    target.message_tender_recycler = null;
  }
}
