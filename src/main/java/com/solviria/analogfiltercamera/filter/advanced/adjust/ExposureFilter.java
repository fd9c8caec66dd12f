/*
 * Scales every channel by one factor fixed at construction.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Multiplies each channel by 2 to the power of the value; 0 is neutral.
 */
public class ExposureFilter extends GpuFilter {
    private final float factor;

    public ExposureFilter(float exposure) {
        // Computed once. Exposure 1 gives a factor of 2, so a channel at 0.3 becomes 0.6; exposure
        // -1 gives a factor of 0.5.
        this.factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    protected int filterPixel(int argb) {
        return argb(argb, channel(argb, 16) * factor, channel(argb, 8) * factor, channel(argb, 0) * factor);
    }
}
