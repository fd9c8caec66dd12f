/*
 * Holds what one row of the preset list binds: its thumbnail, its preset and its name.
 */
package com.solviria.analogfiltercamera.model;

import android.graphics.Bitmap;

import com.solviria.analogfiltercamera.filter.preset.FilterType;

/**
 * One entry of the preset list: its thumbnail, type and name.
 */
public class FilterItem {
    private Bitmap bitmap;
    private FilterType type;
    private String name;

    public FilterItem(Bitmap bitmap, FilterType type, String name) {
        this.bitmap = bitmap;
        this.type = type;
        this.name = name;
    }

    /**
     * Leaves bitmap and name null; until the setters fill them, the bound row shows no image and
     * an empty name.
     */
    public FilterItem(FilterType type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
