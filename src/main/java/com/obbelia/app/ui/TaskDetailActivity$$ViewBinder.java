/*
 * Binds each view field of TaskDetailActivity to its widget in the inflated layout, and clears
 * those fields again. bind looks up every id with findRequiredView, which throws with the quoted
 * description if the id is absent. It then casts the view to the field's declared type with
 * castView and stores it on the target. Two views, the avatar-row arrow and the join button, also
 * get a debouncing click listener that forwards to target.onClick, so both share one handler that
 * switches on the view id. unbind only nulls the fields and leaves any listener on the views.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.widget.CircleBgTextView;

/**
 * The type bound lets this binder serve TaskDetailActivity or a subclass. The fields it writes
 * have no access modifier on the activity, so this class must stay in the same package to reach
 * them.
 */
public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and overwritten by each findRequiredView. A click
    // listener must therefore be attached right after its own lookup, before the next reassignment
    // replaces the view.
    View view;
    // The third argument is only the description used in the exception message when the id is
    // missing or the cast fails. Changing it does not change which view is found.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    target.toolbar_right_image = finder.castView(view, R.id.toolbar_right_image, "field 'toolbar_right_image'");
    view = finder.findRequiredView(source, R.id.task_detail_commodity_name, "field 'task_detail_commodity_name'");
    target.task_detail_commodity_name = finder.castView(view, R.id.task_detail_commodity_name, "field 'task_detail_commodity_name'");
    view = finder.findRequiredView(source, R.id.task_detail_commodity_price, "field 'task_detail_commodity_price'");
    target.task_detail_commodity_price = finder.castView(view, R.id.task_detail_commodity_price, "field 'task_detail_commodity_price'");
    view = finder.findRequiredView(source, R.id.task_detail_commodity_type, "field 'task_detail_commodity_type'");
    target.task_detail_commodity_type = finder.castView(view, R.id.task_detail_commodity_type, "field 'task_detail_commodity_type'");
    view = finder.findRequiredView(source, R.id.task_detail_commodity_city, "field 'task_detail_commodity_city'");
    target.task_detail_commodity_city = finder.castView(view, R.id.task_detail_commodity_city, "field 'task_detail_commodity_city'");
    view = finder.findRequiredView(source, R.id.task_detail_commodity_begin_time, "field 'task_detail_commodity_begin_time'");
    target.task_detail_commodity_begin_time = finder.castView(view, R.id.task_detail_commodity_begin_time, "field 'task_detail_commodity_begin_time'");
    view = finder.findRequiredView(source, R.id.task_detail_note, "field 'task_detail_note'");
    target.task_detail_note = finder.castView(view, R.id.task_detail_note, "field 'task_detail_note'");
    view = finder.findRequiredView(source, R.id.task_detail_note_title, "field 'task_detail_note_title'");
    target.task_detail_note_title = finder.castView(view, R.id.task_detail_note_title, "field 'task_detail_note_title'");
    view = finder.findRequiredView(source, R.id.task_detail_join_number, "field 'task_detail_join_number'");
    target.task_detail_join_number = finder.castView(view, R.id.task_detail_join_number, "field 'task_detail_join_number'");
    // The four joiner avatar slots and the four task image slots are bound as separate fields
    // rather than as a list. For that reason the activity fills them by index inside a switch.
    view = finder.findRequiredView(source, R.id.detail_image1, "field 'detail_image1'");
    target.detail_image1 = finder.castView(view, R.id.detail_image1, "field 'detail_image1'");
    view = finder.findRequiredView(source, R.id.detail_image2, "field 'detail_image2'");
    target.detail_image2 = finder.castView(view, R.id.detail_image2, "field 'detail_image2'");
    view = finder.findRequiredView(source, R.id.detail_image3, "field 'detail_image3'");
    target.detail_image3 = finder.castView(view, R.id.detail_image3, "field 'detail_image3'");
    view = finder.findRequiredView(source, R.id.detail_image4, "field 'detail_image4'");
    target.detail_image4 = finder.castView(view, R.id.detail_image4, "field 'detail_image4'");
    // The description names both the field and onClick because this one view carries both
    // bindings. The lookup is required, so the listener below never gets a null view.
    view = finder.findRequiredView(source, R.id.detail_image_right, "field 'detail_image_right' and method 'onClick'");
    target.detail_image_right = finder.castView(view, R.id.detail_image_right, "field 'detail_image_right'");
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was tapped; onClick tells the two sources apart with getId.
        target.onClick(p0);
      }
    });
    // badge_count is bound without a listener; the activity makes it visible only when a fourth
    // joiner avatar is filled.
    view = finder.findRequiredView(source, R.id.badge_count, "field 'badge_count'");
    target.badge_count = finder.castView(view, R.id.badge_count, "field 'badge_count'");
    view = finder.findRequiredView(source, R.id.task_detail_contact, "field 'task_detail_contact'");
    target.task_detail_contact = finder.castView(view, R.id.task_detail_contact, "field 'task_detail_contact'");
    view = finder.findRequiredView(source, R.id.task_detail_image_relatity_one, "field 'task_detail_image_relatity_one'");
    target.task_detail_image_relatity_one = finder.castView(view, R.id.task_detail_image_relatity_one, "field 'task_detail_image_relatity_one'");
    view = finder.findRequiredView(source, R.id.task_detail_image_relatity_two, "field 'task_detail_image_relatity_two'");
    target.task_detail_image_relatity_two = finder.castView(view, R.id.task_detail_image_relatity_two, "field 'task_detail_image_relatity_two'");
    view = finder.findRequiredView(source, R.id.task_detail_image_relatity_three, "field 'task_detail_image_relatity_three'");
    target.task_detail_image_relatity_three = finder.castView(view, R.id.task_detail_image_relatity_three, "field 'task_detail_image_relatity_three'");
    view = finder.findRequiredView(source, R.id.task_detail_image_relatity_four, "field 'task_detail_image_relatity_four'");
    target.task_detail_image_relatity_four = finder.castView(view, R.id.task_detail_image_relatity_four, "field 'task_detail_image_relatity_four'");
    view = finder.findRequiredView(source, R.id.task_detail_phone, "field 'task_detail_phone'");
    target.task_detail_phone = finder.castView(view, R.id.task_detail_phone, "field 'task_detail_phone'");
    // The join button gets the same forwarding listener. reinitViewWithData may later replace it
    // through setOnClickListener when the viewer owns the task.
    view = finder.findRequiredView(source, R.id.task_detail_buy, "field 'task_detail_buy' and method 'onClick'");
    target.task_detail_buy = finder.castView(view, R.id.task_detail_buy, "field 'task_detail_buy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Setting every field to null drops the activity's references to its views. Any later use of
   * these fields by the activity fails with a NullPointerException, so call unbind only once the
   * views are no longer needed.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.toolbar_right_image = null;
    target.task_detail_commodity_name = null;
    target.task_detail_commodity_price = null;
    target.task_detail_commodity_type = null;
    target.task_detail_commodity_city = null;
    target.task_detail_commodity_begin_time = null;
    target.task_detail_note = null;
    target.task_detail_note_title = null;
    target.task_detail_join_number = null;
    target.detail_image1 = null;
    target.detail_image2 = null;
    target.detail_image3 = null;
    target.detail_image4 = null;
    target.detail_image_right = null;
    target.badge_count = null;
    target.task_detail_contact = null;
    target.task_detail_image_relatity_one = null;
    target.task_detail_image_relatity_two = null;
    target.task_detail_image_relatity_three = null;
    target.task_detail_image_relatity_four = null;
    target.task_detail_phone = null;
    target.task_detail_buy = null;
  }
}
