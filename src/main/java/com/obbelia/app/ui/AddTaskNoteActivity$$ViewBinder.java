/*
 * Connects the four bound views of AddTaskNoteActivity from a layout source to the target's
 * fields, then clears them again. bind looks up each id with findRequiredView, which fails with
 * the quoted field description if the view is missing, and then casts it to the field's type.
 * unbind nulls the same four fields.
 */
package com.obbelia.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obbelia.app.R;

public class AddTaskNoteActivity$$ViewBinder<T extends AddTaskNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.publish_task_note, "field 'et_publish_task_note'");
    target.et_publish_task_note = finder.castView(view, R.id.publish_task_note, "field 'et_publish_task_note'");
    // The description names both the field and onClick because this one view also gets the click
    // listener below.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    // The debouncing listener drops clicks that follow too quickly, so a double tap calls onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbar_title = null;
    target.et_publish_task_note = null;
    target.btn_confirm = null;
  }
}
