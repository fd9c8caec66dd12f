/*
 * Shifts red, green and blue by fixed offsets derived once from a kelvin value and a tint.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * White balance: 5000 K and tint 0 are neutral; lower is cooler (bluer), higher warmer (yellower).
 * A positive tint leans toward green, a negative one toward magenta.
 */
public class TemperatureFilter extends GpuFilter {
    private final float warmth;
    private final float tint;

    public TemperatureFilter(float kelvin, float tint) {
        // Example: 8000 K gives 0.12, so red gets +0.12, green +0.06 and blue -0.12; 3000 K gives
        // -0.08.
        this.warmth = (kelvin - 5000f) / 5000f * 0.2f;
        this.tint = tint * 0.1f;
    }

    @Override
    protected int filterPixel(int argb) {
        return argb(argb, channel(argb, 16) + warmth, channel(argb, 8) + warmth * 0.5f + tint, channel(argb, 0) - warmth);
    }
}
