/*
 * Provides the per-pixel loop and the helpers for unpacking and packing channels that every filter
 * here shares.
 */
package com.solviria.analogfiltercamera.filter.core;

/**
 * The base filter, run on the CPU over the whole picture's ARGB pixels. On its own it leaves the
 * picture unchanged. Colour filters override filterPixel; filters that need neighbours or
 * positions override apply.
 */
public class GpuFilter {

    /**
     * Filters the picture's pixels (row by row, width * height) in place.
     */
    public void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterPixel(pixels[i]);
        }
    }

    protected int filterPixel(int argb) {
        return argb;
    }

    /**
     * Channel c (16 red, 8 green, 0 blue) of the pixel, in 0..1.
     */
    protected static float channel(int argb, int c) {
        return ((argb >> c) & 0xff) / 255f;
    }

    protected static float luminance(float r, float g, float b) {
        // The weights sum to 1, so white stays at 1 and black at 0.
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }

    /**
     * The pixel's alpha with the given channels in 0..1, clamped.
     */
    protected static int argb(int alphaOf, float r, float g, float b) {
        // Alpha passes through unchanged; only the colour bytes are rebuilt.
        return (alphaOf & 0xff000000) | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
    }

    private static int toByte(float value) {
        // Example: 1.2 becomes 255, -0.1 becomes 0, and 0.5 rounds 127.5 to 128.
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
