/*
 * Builds its wheels from platform NumberPickers inside an AlertDialog with "确定" and "取消" buttons,
 * whereas the library draws its own wheel views in a panel it adds to the activity's window.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for Bigkoo's Android-PickerView OptionsPickerView: a dialog with one to three linked
 * wheels (NumberPickers). With linkage, the second wheel shows options2Items.get(first) and the
 * third options3Items.get(first).get(second); without it they show the lists at index 0.
 * An item shows its getPickerViewText() when it has one, else its toString(). "确定" reports the
 * selected indexes to the listener, "取消" closes without reporting.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private boolean linkage;
    private final boolean[] cyclic = new boolean[3];
    private final int[] selected = new int[3];
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items, boolean linkage) {
        this.options1Items = options1Items == null ? Collections.emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker picker1 = newWheel(wheels);
        final NumberPicker picker2 = options2Items != null ? newWheel(wheels) : null;
        final NumberPicker picker3 = options2Items != null && options3Items != null ? newWheel(wheels) : null;

        fill(picker1, options1Items, selected[0], cyclic[0]);
        refreshChildren(picker1, picker2, picker3, selected[1], selected[2]);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshChildren(picker1, picker2, picker3, 0, 0);
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (picker3 != null) {
                        fill(picker3, level3(picker1.getValue(), newVal), 0, cyclic[2]);
                    }
                }
            });
        }

        new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = picker1.getValue();
                        selected[1] = picker2 != null ? picker2.getValue() : 0;
                        selected[2] = picker3 != null ? picker3.getValue() : 0;
                        if (listener != null) {
                            listener.onOptionsSelect(selected[0], selected[1], selected[2]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void refreshChildren(NumberPicker picker1, NumberPicker picker2, NumberPicker picker3,
                                 int option2, int option3) {
        if (picker2 == null) {
            return;
        }
        fill(picker2, level2(picker1.getValue()), option2, cyclic[1]);
        if (picker3 != null) {
            fill(picker3, level3(picker1.getValue(), picker2.getValue()), option3, cyclic[2]);
        }
    }

    private List<?> level2(int option1) {
        return itemAt(options2Items, linkage ? option1 : 0);
    }

    private List<?> level3(int option1, int option2) {
        List<? extends List<?>> byFirst = itemAt(options3Items, linkage ? option1 : 0);
        return itemAt(byFirst, linkage ? option2 : 0);
    }

    private static <T> T itemAt(List<? extends T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static void fill(NumberPicker picker, List<?> items, int select, boolean wrap) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, size)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            texts[i] = textOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(select, texts.length - 1)));
        picker.setWrapSelectorWheel(wrap);
    }

    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }
}
