/*
 * Moves each pixel's channels toward or away from its luminance grey by one factor.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Mixes from the pixel's luminance grey (0) through the original (1) and beyond.
 */
public class SaturationFilter extends GpuFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int filterPixel(int argb) {
        float r = channel(argb, 16);
        float g = channel(argb, 8);
        float b = channel(argb, 0);
        float grey = luminance(r, g, b);
        // At 0 all three channels equal the grey, which makes MONO colourless. At 1.4, a channel
        // 0.1 above grey ends 0.14 above it.
        return argb(argb, grey + (r - grey) * saturation, grey + (g - grey) * saturation, grey + (b - grey) * saturation);
    }
}
