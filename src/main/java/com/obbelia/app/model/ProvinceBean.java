/*
 * Holds a name fixed at construction, with no setter to change it.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 省份选择器里的一个省，选择器通过 getPickerViewText 取显示文字。
 */
public class ProvinceBean implements Serializable {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }

    /**
     * Returns the same text as getPickerViewText, so anything that falls back to toString shows
     * the name too; a null name yields null here.
     */
    @Override
    public String toString() {
        return name;
    }
}
