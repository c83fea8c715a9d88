/*
 * Implements the ButterKnife view binder for the city picker screen. bind looks up five required
 * views in the source by resource id and casts each one into the matching field of the target.
 * unbind sets the same five fields back to null.
 */
package com.obbelia.app.ui;

import android.view.View;

import com.obbelia.app.R;

public class CitySelectActivity$$ViewBinder<T extends com.obbelia.app.ui.CitySelectActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is missing from the source, and castView fails when the
     * view does not fit the field's declared type. The quoted field name goes into that failure
     * message, so a broken layout shows up during binding rather than later.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'");
        target.quickSideBarTipsView = finder.castView(view, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'");
        view = finder.findRequiredView(source, R.id.quickSideBarView, "field 'quickSideBarView'");
        target.quickSideBarView = finder.castView(view, R.id.quickSideBarView, "field 'quickSideBarView'");
    }

    /**
     * After this runs, any use of these view fields sees null.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.toolbar_title = null;
        target.recyclerView = null;
        target.quickSideBarTipsView = null;
        target.quickSideBarView = null;
    }
}
