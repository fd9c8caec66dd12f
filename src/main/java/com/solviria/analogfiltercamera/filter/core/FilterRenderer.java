/*
 * Holds an input bitmap and an ordered list of filters. render copies the input into an int array,
 * runs each filter over it in turn and writes the result back into the copy. setInput must come
 * before render. Filters stay until clear, so adding a preset again without clear runs both.
 */
package com.solviria.analogfiltercamera.filter.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Renders an input picture through the added filters, in the order added, into a new bitmap.
 */
public class FilterRenderer {
    private Bitmap input;
    private final ArrayList<GpuFilter> filters = new ArrayList<GpuFilter>();

    public FilterRenderer(Context context) {
    }

    /**
     * May be null until a picture has loaded.
     */
    public void setInput(Bitmap input) {
        this.input = input;
    }

    public void addFilter(GpuFilter filter) {
        filters.add(filter);
    }

    /**
     * A new ARGB_8888 bitmap of the input's size; the input is left untouched.
     */
    public Bitmap render() {
        // Copying into a mutable ARGB_8888 bitmap gives setPixels a target and leaves the input as
        // it was.
        Bitmap output = input.copy(Bitmap.Config.ARGB_8888, true);
        int width = output.getWidth();
        int height = output.getHeight();
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (GpuFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    public void clear() {
        filters.clear();
    }
}
