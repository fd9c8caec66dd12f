/*
 * Adds one luminance-weighted shift to all three channels of each pixel.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Shadows 0 and highlights 1 are neutral. A lower highlights value darkens the bright tones, a
 * higher shadows value lifts the dark ones, each weighted by how bright or dark the pixel is.
 */
public class HighlightFilter extends GpuFilter {
    private final float shadows;
    private final float highlights;

    public HighlightFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    protected int filterPixel(int argb) {
        float r = channel(argb, 16);
        float g = channel(argb, 8);
        float b = channel(argb, 0);
        float lum = luminance(r, g, b);
        // The shadow term falls off as (1 - lum) squared and the highlight term grows as lum
        // squared. Example: shadows 0.5 at lum 0.2 adds 0.16, and highlights 0.5 at lum 0.8
        // subtracts 0.16.
        float shift = shadows * 0.5f * (1f - lum) * (1f - lum) + (highlights - 1f) * 0.5f * lum * lum;
        return argb(argb, r + shift, g + shift, b + shift);
    }
}
