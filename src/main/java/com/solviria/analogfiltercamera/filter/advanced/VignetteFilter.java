/*
 * Moves pixels toward a colour by their distance from a center point. The fields are fixed at
 * construction and apply only reads them.
 */
package com.solviria.analogfiltercamera.filter.advanced;

import android.graphics.PointF;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Mixes each pixel toward color as its distance from center (in 0..1 picture coordinates) rises
 * smoothly from start (no change) to end (full colour).
 */
public class VignetteFilter extends GpuFilter {
    private final PointF center;
    /**
     * Red, green and blue in 0..1, read by index 0 to 2.
     */
    private final float[] color;
    private final float start;
    private final float end;

    public VignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Each axis is divided by its own size, so on a 300 by 200 picture the same
                // distance covers more pixels across than down.
                float dx = (x + 0.5f) / width - center.x;
                float dy = (y + 0.5f) / height - center.y;
                float t = Math.max(0f, Math.min(1f, ((float) Math.sqrt(dx * dx + dy * dy) - start) / (end - start)));
                // Smoothstep: with start 0.3 and end 0.75, a distance of 0.525 gives t 0.5 and mix
                // 0.5. A corner, about 0.707 from center 0.5, 0.5, gives a mix near 0.975.
                float mix = t * t * (3f - 2f * t);
                float r = channel(pixels[i], 16);
                float g = channel(pixels[i], 8);
                float b = channel(pixels[i], 0);
                pixels[i] = argb(pixels[i], r + (color[0] - r) * mix, g + (color[1] - g) * mix, b + (color[2] - b) * mix);
            }
        }
    }
}
