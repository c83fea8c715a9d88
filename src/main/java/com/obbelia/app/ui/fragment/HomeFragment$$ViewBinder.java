/*
 * Connects HomeFragment's swipe layout and story list fields to views found by resource id in the
 * source, casting each view to its field's type, and clears both fields again on unbind.
 */
package com.obbelia.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so a missing view can be traced to the field
        // that needed it.
        view = finder.findRequiredView(source, R.id.home_swipe_layout, "field 'home_swipe_layout'");
        target.home_swipe_layout = finder.castView(view, R.id.home_swipe_layout, "field 'home_swipe_layout'");
        view = finder.findRequiredView(source, R.id.home_story_recycleview, "field 'home_story_recycleview'");
        target.home_story_recycleview = finder.castView(view, R.id.home_story_recycleview, "field 'home_story_recycleview'");
    }

    @Override
    public void unbind(T target) {
        // Dropping both references lets the old views be released once the fragment's view is
        // gone.
        target.home_swipe_layout = null;
        target.home_story_recycleview = null;
    }
}
