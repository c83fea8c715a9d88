/*
 * Binds the fragment's pull-to-refresh list field to the view with id
 * message_notification_recycler in the given source, and sets that field back to null on unbind.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class MessageNotificationFragment$$ViewBinder<T extends MessageNotificationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with a message naming the field when the id is missing, instead
        // of leaving the field null.
        view = finder.findRequiredView(source, R.id.message_notification_recycler, "field 'message_notification_recycler'");
        target.message_notification_recycler = finder.castView(view, R.id.message_notification_recycler, "field 'message_notification_recycler'");
    }

    @Override
    public void unbind(T target) {
        target.message_notification_recycler = null;
    }
}
