/*
 * Connects eight views of a PhotographerDetailActivity to its fields and later releases them. bind
 * looks up each id in the source through the ButterKnife Finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets the same eight fields back to null, so
 * the activity stops holding references to those views.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obbelia.app.R;

public class PhotographerDetailActivity$$ViewBinder<T extends PhotographerDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only names the field in the Finder's error, raised when the id is
        // missing from the source or the cast to the field type fails.
        view = finder.findRequiredView(source, R.id.loadmore_recyclerview, "field 'loadmore_recyclerview'");
        target.loadmore_recyclerview = finder.castView(view, R.id.loadmore_recyclerview, "field 'loadmore_recyclerview'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image'");
        target.toolbar_right_image = finder.castView(view, R.id.toolbar_right_image, "field 'toolbar_right_image'");
        view = finder.findRequiredView(source, R.id.detail_pop, "field 'detail_pop'");
        target.detail_pop = finder.castView(view, R.id.detail_pop, "field 'detail_pop'");
        view = finder.findRequiredView(source, R.id.pop_usericon, "field 'pop_usericon'");
        target.pop_usericon = finder.castView(view, R.id.pop_usericon, "field 'pop_usericon'");
        view = finder.findRequiredView(source, R.id.pop_user_ratingbar, "field 'pop_user_ratingbar'");
        target.pop_user_ratingbar = finder.castView(view, R.id.pop_user_ratingbar, "field 'pop_user_ratingbar'");
        view = finder.findRequiredView(source, R.id.pop_tv_join_in, "field 'pop_tv_join_in'");
        target.pop_tv_join_in = finder.castView(view, R.id.pop_tv_join_in, "field 'pop_tv_join_in'");
    }

    @Override
    public void unbind(T target) {
        // These eight fields are the same ones bind assigns, so adding a binding means adding its
        // null here too.
        target.loadmore_recyclerview = null;
        target.toolbar = null;
        target.toolbar_title = null;
        target.toolbar_right_image = null;
        target.detail_pop = null;
        target.pop_usericon = null;
        target.pop_user_ratingbar = null;
        target.pop_tv_join_in = null;
    }
}
