/*
 * Scales each channel's distance from 0.5 by a fixed factor.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Stretches each channel around mid-grey; 1 is neutral.
 */
public class ContrastFilter extends GpuFilter {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected int filterPixel(int argb) {
        return argb(argb, stretch(channel(argb, 16)), stretch(channel(argb, 8)), stretch(channel(argb, 0)));
    }

    private float stretch(float value) {
        // Example with 1.15: 0.2 becomes 0.155 and 0.8 becomes 0.845. A value of 0.75 pulls both
        // toward 0.5.
        return (value - 0.5f) * contrast + 0.5f;
    }
}
