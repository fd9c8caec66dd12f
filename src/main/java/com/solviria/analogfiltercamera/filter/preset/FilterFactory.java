/*
 * Turns a FilterType into a filter: a FilterChain of adjustments for each look, or a bare
 * GpuFilter for NONE. The order inside a chain matters, because every step clamps to 0..1 before
 * the next one reads the pixels.
 */
package com.solviria.analogfiltercamera.filter.preset;

import android.content.Context;
import android.graphics.PointF;

import com.solviria.analogfiltercamera.filter.advanced.FilterChain;
import com.solviria.analogfiltercamera.filter.advanced.VignetteFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.BrightnessFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.ContrastFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.SaturationFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.TemperatureFilter;
import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Builds each preset as a chain of the adjustment filters with fixed values; NONE leaves the
 * picture unchanged.
 */
public class FilterFactory {

    public static GpuFilter create(FilterType type, Context context) {
        FilterChain chain = new FilterChain();
        // Example, SEPIA: saturation 0.2 keeps a fifth of each channel's distance from grey. The
        // 8000 K temperature then adds 0.12 to red and 0.06 to green, and takes 0.12 from blue.
        switch (type) {
            case MONO:
                chain.add(new SaturationFilter(0f));
                chain.add(new ContrastFilter(1.15f));
                break;
            case SEPIA:
                chain.add(new SaturationFilter(0.2f));
                chain.add(new TemperatureFilter(8000f, 0f));
                break;
            case FADE:
                chain.add(new ContrastFilter(0.75f));
                chain.add(new BrightnessFilter(0.08f));
                chain.add(new SaturationFilter(0.7f));
                break;
            case COOL:
                chain.add(new TemperatureFilter(3000f, 0f));
                chain.add(new SaturationFilter(0.9f));
                break;
            case PUNCH:
                chain.add(new ContrastFilter(1.35f));
                chain.add(new SaturationFilter(1.4f));
                break;
            case LOMO:
                chain.add(new ContrastFilter(1.2f));
                chain.add(new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f));
                break;
            // Reached by NONE; a plain GpuFilter leaves every pixel unchanged.
            default:
                return new GpuFilter();
        }
        return chain;
    }
}
