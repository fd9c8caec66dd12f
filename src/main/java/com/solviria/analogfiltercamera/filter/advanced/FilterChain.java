/*
 * Groups several filters into one, applying each in the order it was added to the same pixel
 * array, so each filter sees the previous one's output.
 */
package com.solviria.analogfiltercamera.filter.advanced;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

import java.util.ArrayList;

/**
 * Runs the added filters in order.
 */
public class FilterChain extends GpuFilter {
    private final ArrayList<GpuFilter> filters = new ArrayList<GpuFilter>();

    public void add(GpuFilter filter) {
        filters.add(filter);
    }

    public int size() {
        return filters.size();
    }

    /**
     * With no filters added, the pixels are left as they are.
     */
    @Override
    public void apply(int[] pixels, int width, int height) {
        for (GpuFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }
}
