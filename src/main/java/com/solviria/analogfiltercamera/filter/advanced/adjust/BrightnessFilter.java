/*
 * Shifts every channel by a fixed amount, clamped by argb.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Adds the value to each channel; 0 is neutral.
 */
public class BrightnessFilter extends GpuFilter {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int filterPixel(int argb) {
        // Example: 0.08 adds about 20 to each 0..255 channel, so a channel at 250 clips to 255.
        return argb(argb, channel(argb, 16) + brightness, channel(argb, 8) + brightness, channel(argb, 0) + brightness);
    }
}
