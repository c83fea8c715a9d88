/*
 * Connects OrgIdentifyActivity to its layout: bind looks up each required view in the source by
 * resource id, casts it to the target field's type and stores it on the target. For the six
 * clickable views it also attaches a listener that forwards the tap to the target's single onClick
 * method, which tells them apart by view id. unbind nulls every field that bind set. bind must run
 * before the activity touches any of these fields, and unbind after it is done with them, as the
 * activity does in onCreate and onDestroy through ButterKnife.
 */
package com.obbelia.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class OrgIdentifyActivity$$ViewBinder<T extends OrgIdentifyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills sixteen view fields in layout order; T only has to be OrgIdentifyActivity or a subclass,
   * because the code writes its fields directly. Any missing view stops binding at that point with
   * an exception, so a layout that lacks one of these ids cannot open this screen.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, and the quoted description is what its
    // error message names. The same local view is reused for each lookup, so each listener below
    // is attached to the view found just before it.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.et_org_name, "field 'et_org_name'");
    target.et_org_name = finder.castView(view, R.id.et_org_name, "field 'et_org_name'");
    view = finder.findRequiredView(source, R.id.et_org_location, "field 'et_org_location'");
    target.et_org_location = finder.castView(view, R.id.et_org_location, "field 'et_org_location'");
    view = finder.findRequiredView(source, R.id.et_principal_name, "field 'et_principal_name'");
    target.et_principal_name = finder.castView(view, R.id.et_principal_name, "field 'et_principal_name'");
    view = finder.findRequiredView(source, R.id.et_principal_idcard, "field 'et_principal_idcard'");
    target.et_principal_idcard = finder.castView(view, R.id.et_principal_idcard, "field 'et_principal_idcard'");
    view = finder.findRequiredView(source, R.id.et_alipay_number, "field 'et_alipay_number'");
    target.et_alipay_number = finder.castView(view, R.id.et_alipay_number, "field 'et_alipay_number'");
    view = finder.findRequiredView(source, R.id.et_works_link, "field 'et_works_link'");
    target.et_works_link = finder.castView(view, R.id.et_works_link, "field 'et_works_link'");
    // This description names both the field and the onClick method because the same view receives
    // a field and a listener. The @OnClick list in the activity must stay in step with the views
    // wired here.
    view = finder.findRequiredView(source, R.id.rl_your_city, "field 'rl_your_city' and method 'onClick'");
    target.rl_your_city = finder.castView(view, R.id.rl_your_city, "field 'rl_your_city'");
    // The debouncing listener filters out rapid repeated taps, so a double tap does not open two
    // city pickers or send two submissions. Its doClick only forwards the view, and the activity
    // chooses the action from the view's id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_your_city, "field 'et_your_city'");
    target.et_your_city = finder.castView(view, R.id.et_your_city, "field 'et_your_city'");
    view = finder.findRequiredView(source, R.id.simple_photo1, "field 'simple_photo1' and method 'onClick'");
    target.simple_photo1 = finder.castView(view, R.id.simple_photo1, "field 'simple_photo1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.simple_photo2, "field 'simple_photo2' and method 'onClick'");
    target.simple_photo2 = finder.castView(view, R.id.simple_photo2, "field 'simple_photo2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_see_example, "field 'tv_see_example' and method 'onClick'");
    target.tv_see_example = finder.castView(view, R.id.tv_see_example, "field 'tv_see_example'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tv_protocol' and method 'onClick'");
    target.tv_protocol = finder.castView(view, R.id.tv_protocol, "field 'tv_protocol'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the sixteen fields set in bind, so the activity holds no view references once
   * it is destroyed. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.et_org_name = null;
    target.et_org_location = null;
    target.et_principal_name = null;
    target.et_principal_idcard = null;
    target.et_alipay_number = null;
    target.et_works_link = null;
    target.rl_your_city = null;
    target.et_your_city = null;
    target.simple_photo1 = null;
    target.simple_photo2 = null;
    target.tv_see_example = null;
    target.checkbox = null;
    target.tv_protocol = null;
    target.btn_submit = null;
  }
}
