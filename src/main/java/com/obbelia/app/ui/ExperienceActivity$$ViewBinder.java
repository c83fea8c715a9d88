/*
 * Implements the ButterKnife view binder for the experience list screen. bind finds four required
 * views in the source by id and casts each one into its target field. unbind sets the same four
 * fields to null.
 */
package com.obbelia.app.ui;

import android.view.View;

import com.obbelia.app.R;

public class ExperienceActivity$$ViewBinder<T extends com.obbelia.app.ui.ExperienceActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * A missing id, or a view of the wrong type, fails during bind; the quoted field name appears
     * in the failure message.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.home_swipe_layout, "field 'home_swipe_layout'");
        target.home_swipe_layout = finder.castView(view, R.id.home_swipe_layout, "field 'home_swipe_layout'");
        view = finder.findRequiredView(source, R.id.experience_list, "field 'experience_list'");
        target.experience_list = finder.castView(view, R.id.experience_list, "field 'experience_list'");
    }

    /**
     * After unbind, the activity's view fields are null.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.toolbar_title = null;
        target.home_swipe_layout = null;
        target.experience_list = null;
    }
}
