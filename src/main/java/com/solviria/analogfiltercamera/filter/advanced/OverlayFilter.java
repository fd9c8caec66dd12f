/*
 * Blends a stored bitmap over the pixel array. setOverlay must be called before apply, which
 * scales the overlay again on every call.
 */
package com.solviria.analogfiltercamera.filter.advanced;

import android.graphics.Bitmap;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * Blends a picture, stretched to the input's size, over the input in the overlay blend mode,
 * weighted by the overlay's own alpha.
 */
public class OverlayFilter extends GpuFilter {
    private Bitmap overlay;

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // The overlay is rescaled to width by height on every call, so its pixels line up with the
        // input index for index.
        int[] top = new int[width * height];
        Bitmap.createScaledBitmap(overlay, width, height, true).getPixels(top, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha 255 gives the full blend and 0 leaves the pixel as it is; alpha 128 moves each
            // channel about halfway.
            float weight = (top[i] >>> 24) / 255f;
            float r = channel(pixels[i], 16);
            float g = channel(pixels[i], 8);
            float b = channel(pixels[i], 0);
            pixels[i] = argb(pixels[i],
                    r + (blend(r, channel(top[i], 16)) - r) * weight,
                    g + (blend(g, channel(top[i], 8)) - g) * weight,
                    b + (blend(b, channel(top[i], 0)) - b) * weight);
        }
    }

    /**
     * Example: a base of 0.25 under 0.5 stays 0.25, and a base of 0.75 under 1 becomes 1.
     */
    private static float blend(float base, float over) {
        return base < 0.5f ? 2f * base * over : 1f - 2f * (1f - base) * (1f - over);
    }
}
