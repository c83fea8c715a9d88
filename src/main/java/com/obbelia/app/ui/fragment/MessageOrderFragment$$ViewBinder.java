/*
 * Binds the fragment's pull-to-refresh list field to the view with id message_order_recycler in
 * the given source, and sets that field back to null on unbind.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MessageOrderFragment$$ViewBinder<T extends MessageOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // A missing id makes findRequiredView fail with a message naming the field, rather than
        // leaving it null.
        view = finder.findRequiredView(source, R.id.message_order_recycler, "field 'message_order_recycler'");
        target.message_order_recycler = finder.castView(view, R.id.message_order_recycler, "field 'message_order_recycler'");
    }

    @Override
    public void unbind(T target) {
        target.message_order_recycler = null;
    }
}
