/*
 * Looks up each view of the circle detail screen by resource id in the given source and assigns it
 * to the matching field of the target activity, cast to that field's declared type. Four views
 * also get a click listener that forwards to the activity's single onClick method, which tells
 * them apart by view id: the collect heart, the comment title, the meal panel and the send-comment
 * button. bind has to run after the layout is set so the ids can be found. unbind later clears the
 * same twenty-three fields.
 */
package com.obbelia.app.luo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

/**
 * Fields are bound in a fixed order. The first id that findRequiredView cannot find stops binding
 * with an error that quotes the description string, so that string should keep naming the field it
 * belongs to.
 */
public class CircleDetailActivity$$ViewBinder<T extends CircleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines overwrites it, so a click listener
    // has to be attached before the next findRequiredView replaces the reference.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.comment_recyclerview, "field 'comment_recyclerview'");
    target.comment_recyclerview = finder.castView(view, R.id.comment_recyclerview, "field 'comment_recyclerview'");
    view = finder.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbarRightImage'");
    target.toolbarRightImage = finder.castView(view, R.id.toolbar_right_image, "field 'toolbarRightImage'");
    view = finder.findRequiredView(source, R.id.toolbar_delete_image, "field 'toolbarDeleteImage'");
    target.toolbarDeleteImage = finder.castView(view, R.id.toolbar_delete_image, "field 'toolbarDeleteImage'");
    view = finder.findRequiredView(source, R.id.iv_circle_image, "field 'ivCircleImage'");
    target.ivCircleImage = finder.castView(view, R.id.iv_circle_image, "field 'ivCircleImage'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_circle_autograph, "field 'tvCircleAutograph'");
    target.tvCircleAutograph = finder.castView(view, R.id.tv_circle_autograph, "field 'tvCircleAutograph'");
    view = finder.findRequiredView(source, R.id.tv_circle_time, "field 'tvCircleTime'");
    target.tvCircleTime = finder.castView(view, R.id.tv_circle_time, "field 'tvCircleTime'");
    view = finder.findRequiredView(source, R.id.tv_circle_describe, "field 'tvCircleDescribe'");
    target.tvCircleDescribe = finder.castView(view, R.id.tv_circle_describe, "field 'tvCircleDescribe'");
    // The description names both the field and onClick because this one lookup serves the field
    // assignment and the listener below. The listener is set on the raw view, not on the cast
    // field.
    view = finder.findRequiredView(source, R.id.iv_circle_collect, "field 'ivCircleCollect' and method 'onClick'");
    target.ivCircleCollect = finder.castView(view, R.id.iv_circle_collect, "field 'ivCircleCollect'");
    // DebouncingOnClickListener drops clicks fired in quick succession. A fast double tap on the
    // heart therefore reaches onClick once, sending one attention request and changing the shown
    // count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_circle_collect, "field 'tvCircleCollect'");
    target.tvCircleCollect = finder.castView(view, R.id.tv_circle_collect, "field 'tvCircleCollect'");
    view = finder.findRequiredView(source, R.id.tv_comment_title, "field 'tvCommentTitle' and method 'onClick'");
    target.tvCommentTitle = finder.castView(view, R.id.tv_comment_title, "field 'tvCommentTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_comment, "field 'et_input_comment'");
    target.et_input_comment = finder.castView(view, R.id.et_input_comment, "field 'et_input_comment'");
    view = finder.findRequiredView(source, R.id.htmltv_tuwen, "field 'htmltv_tuwen'");
    target.htmltv_tuwen = finder.castView(view, R.id.htmltv_tuwen, "field 'htmltv_tuwen'");
    view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'");
    target.tvCommentNum = finder.castView(view, R.id.tv_comment_num, "field 'tvCommentNum'");
    view = finder.findRequiredView(source, R.id.ll_meal, "field 'll_meal' and method 'onClick'");
    target.ll_meal = finder.castView(view, R.id.ll_meal, "field 'll_meal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These item_* views make up the meal card. The activity fills them only when the post's type
    // is "3".
    view = finder.findRequiredView(source, R.id.item_image, "field 'item_image'");
    target.item_image = finder.castView(view, R.id.item_image, "field 'item_image'");
    view = finder.findRequiredView(source, R.id.item_price, "field 'item_price'");
    target.item_price = finder.castView(view, R.id.item_price, "field 'item_price'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'item_name'");
    target.item_name = finder.castView(view, R.id.item_name, "field 'item_name'");
    view = finder.findRequiredView(source, R.id.item_location, "field 'item_location'");
    target.item_location = finder.castView(view, R.id.item_location, "field 'item_location'");
    view = finder.findRequiredView(source, R.id.item_tag_layout, "field 'item_tag_layout'");
    target.item_tag_layout = finder.castView(view, R.id.item_tag_layout, "field 'item_tag_layout'");
    view = finder.findRequiredView(source, R.id.item_user_icon, "field 'item_user_icon'");
    target.item_user_icon = finder.castView(view, R.id.item_user_icon, "field 'item_user_icon'");
    // tv_go_comment gets only a listener and no field. The activity reaches it solely through
    // onClick, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_go_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the twenty-three fields that bind assigned, so the activity stops referencing
   * its views. The click listeners set on those views are left in place.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.comment_recyclerview = null;
    target.toolbarRightImage = null;
    target.toolbarDeleteImage = null;
    target.ivCircleImage = null;
    target.tvUserName = null;
    target.tvCircleAutograph = null;
    target.tvCircleTime = null;
    target.tvCircleDescribe = null;
    target.ivCircleCollect = null;
    target.tvCircleCollect = null;
    target.tvCommentTitle = null;
    target.et_input_comment = null;
    target.htmltv_tuwen = null;
    target.tvCommentNum = null;
    target.ll_meal = null;
    target.item_image = null;
    target.item_price = null;
    target.item_name = null;
    target.item_location = null;
    target.item_tag_layout = null;
    target.item_user_icon = null;
  }
}
