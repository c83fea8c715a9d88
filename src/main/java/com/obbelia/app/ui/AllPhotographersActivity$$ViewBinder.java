/*
 * Connects an AllPhotographersActivity to its inflated layout. bind looks up each view by id,
 * casts it into the matching field of the activity and routes clicks on the floating button and
 * the region layout to the activity's onClick, while unbind clears those fields again.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * Generic over T so a subclass of the activity can be bound with the same lookups.
 */
public class AllPhotographersActivity$$ViewBinder<T extends AllPhotographersActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so every listed
        // view must exist in the layout passed as source.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.spinner_layout, "field 'spinner_layout'");
        target.spinner_layout = finder.castView(view, R.id.spinner_layout, "field 'spinner_layout'");
        view = finder.findRequiredView(source, R.id.spinner_default, "field 'spinner_default'");
        target.spinner_default = finder.castView(view, R.id.spinner_default, "field 'spinner_default'");
        view = finder.findRequiredView(source, R.id.tv_region, "field 'tv_region'");
        target.tv_region = finder.castView(view, R.id.tv_region, "field 'tv_region'");
        view = finder.findRequiredView(source, R.id.spinner_type, "field 'spinner_type'");
        target.spinner_type = finder.castView(view, R.id.spinner_type, "field 'spinner_type'");
        // This view is both stored in a field and given a listener, so one lookup serves both.
        view = finder.findRequiredView(source, R.id.floating_button, "field 'floating_button' and method 'onClick'");
        target.floating_button = finder.castView(view, R.id.floating_button, "field 'floating_button'");
        // The debouncing listener ignores quick repeat clicks before passing one on to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // The region layout has no field, so it is only looked up to attach the listener and is
        // not cleared in unbind.
        view = finder.findRequiredView(source, R.id.region_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners set in bind stay on their views.
        target.toolbar = null;
        target.toolbar_title = null;
        target.recyclerview = null;
        target.spinner_layout = null;
        target.spinner_default = null;
        target.tv_region = null;
        target.spinner_type = null;
        target.floating_button = null;
    }
}
