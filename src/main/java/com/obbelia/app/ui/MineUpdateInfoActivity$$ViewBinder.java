/*
 * Connects MineUpdateInfoActivity to its layout: bind looks up each view by resource id in source,
 * stores thirteen of them in the activity's fields and attaches click listeners to eight, and
 * unbind clears those fields again. All eight listeners forward to the single
 * target.onClick(View), which tells the views apart by id, so adding a clickable view here also
 * needs a case there. bind must run after the layout is in place, because every lookup is
 * required.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class MineUpdateInfoActivity$$ViewBinder<T extends MineUpdateInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes binding fail
   * rather than leave a field null; the quoted text names the field or method in that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.item_portrait, "field 'item_portrait' and method 'onClick'");
    target.item_portrait = finder.castView(view, R.id.item_portrait, "field 'item_portrait'");
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // opens one dialog or one screen instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_nick_name, "field 'item_nick_name' and method 'onClick'");
    target.item_nick_name = finder.castView(view, R.id.item_nick_name, "field 'item_nick_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_gender, "field 'item_gender' and method 'onClick'");
    target.item_gender = finder.castView(view, R.id.item_gender, "field 'item_gender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_city, "field 'item_city' and method 'onClick'");
    target.item_city = finder.castView(view, R.id.item_city, "field 'item_city'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // item_phone is bound as a field but gets no click listener, unlike the other item rows.
    view = finder.findRequiredView(source, R.id.item_phone, "field 'item_phone'");
    target.item_phone = finder.castView(view, R.id.item_phone, "field 'item_phone'");
    view = finder.findRequiredView(source, R.id.simple_photo, "field 'simple_photo'");
    target.simple_photo = finder.castView(view, R.id.simple_photo, "field 'simple_photo'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tv_gender'");
    target.tv_gender = finder.castView(view, R.id.tv_gender, "field 'tv_gender'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tv_birthday' and method 'onClick'");
    target.tv_birthday = finder.castView(view, R.id.tv_birthday, "field 'tv_birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The last three views get listeners only, with no field, so the activity can react to them
    // but holds no reference; unbind therefore has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.btn_about_us, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_birthday, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the same thirteen fields that bind filled, so the activity no longer holds its views
   * after destruction; the click listeners stay on the views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.item_portrait = null;
    target.item_nick_name = null;
    target.item_gender = null;
    target.item_city = null;
    target.item_phone = null;
    target.simple_photo = null;
    target.tv_nickname = null;
    target.tv_gender = null;
    target.tv_city = null;
    target.tv_phone = null;
    target.tv_birthday = null;
  }
}
