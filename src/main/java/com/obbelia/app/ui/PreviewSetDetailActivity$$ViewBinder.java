/*
 * Wires the preview screen's layout views into the activity's fields and its click handling. bind
 * looks up each view by resource id in the source, casts it to the field's declared type and
 * stores it on the target. Three of those views, the share icon, the delete icon and the confirm
 * button, also get a listener that forwards to the target's single onClick, which dispatches on
 * the view id. unbind is reached from the activity's onDestroy and clears the same fields, so the
 * activity no longer refers to them.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class PreviewSetDetailActivity$$ViewBinder<T extends com.obbelia.app.ui.PreviewSetDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent, so every
   * id here must exist in the layout the activity has already set. The activity calls bind right
   * after setContentView for this reason.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image' and method 'onClick'");
    target.toolbar_right_image = finder.castView(view, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    // The debouncing wrapper drops a second tap that arrives before the first has been handled.
    // This keeps a quick double tap from reaching onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_delete_image, "field 'toolbar_delete_image' and method 'onClick'");
    target.toolbar_delete_image = finder.castView(view, R.id.toolbar_delete_image, "field 'toolbar_delete_image'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bg_image, "field 'bg_image'");
    target.bg_image = finder.castView(view, R.id.bg_image, "field 'bg_image'");
    view = finder.findRequiredView(source, R.id.ll_upload_pics, "field 'll_upload_pics'");
    target.ll_upload_pics = finder.castView(view, R.id.ll_upload_pics, "field 'll_upload_pics'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_meal_title, "field 'tv_meal_title'");
    target.tv_meal_title = finder.castView(view, R.id.tv_meal_title, "field 'tv_meal_title'");
    view = finder.findRequiredView(source, R.id.ll_tags, "field 'll_tags'");
    target.ll_tags = finder.castView(view, R.id.ll_tags, "field 'll_tags'");
    view = finder.findRequiredView(source, R.id.set_price, "field 'set_price'");
    target.set_price = finder.castView(view, R.id.set_price, "field 'set_price'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tv_style'");
    target.tv_style = finder.castView(view, R.id.tv_style, "field 'tv_style'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tv_note'");
    target.tv_note = finder.castView(view, R.id.tv_note, "field 'tv_note'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.tv_join_in, "field 'tv_join_in'");
    target.tv_join_in = finder.castView(view, R.id.tv_join_in, "field 'tv_join_in'");
  }

  /**
   * Only the field references are cleared here. The click listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.toolbar_right_image = null;
    target.toolbar_delete_image = null;
    target.bg_image = null;
    target.ll_upload_pics = null;
    target.btn_confirm = null;
    target.tv_meal_title = null;
    target.ll_tags = null;
    target.set_price = null;
    target.tv_city = null;
    target.tv_style = null;
    target.tv_note = null;
    target.tv_location = null;
    target.tv_join_in = null;
  }
}
