/*
 * Mixes each pixel with its up, down, left and right neighbours by one weight set at construction.
 */
package com.solviria.analogfiltercamera.filter.advanced.adjust;

import com.solviria.analogfiltercamera.filter.core.GpuFilter;

/**
 * -1..1 with 0 neutral: a positive value sharpens each pixel against its four neighbours, a
 * negative one softens it toward them.
 */
public class SharpenFilter extends GpuFilter {
    private final float weight;

    public SharpenFilter(float sharpness) {
        // Softening is scaled so that -1 gives the plain average of the four neighbours.
        this.weight = sharpness > 0 ? sharpness : sharpness * 0.25f;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Neighbours are read from this copy, so pixels already written in this pass don't feed
        // into later ones.
        int[] source = pixels.clone();
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // At the borders, a missing neighbour is replaced by the pixel on the edge row or
                // column.
                int left = source[y * width + Math.max(x - 1, 0)];
                int right = source[y * width + Math.min(x + 1, width - 1)];
                int up = source[Math.max(y - 1, 0) * width + x];
                int down = source[Math.min(y + 1, height - 1) * width + x];
                for (int c = 0; c < 3; c++) {
                    int shift = 16 - 8 * c;
                    float around = channel(left, shift) + channel(right, shift) + channel(up, shift) + channel(down, shift);
                    // Example: a weight of 1 gives 5 times the centre minus the four neighbours. A
                    // weight of -0.25 gives 0 times the centre plus a quarter of their sum.
                    rgb[c] = channel(source[i], shift) * (1f + 4f * weight) - around * weight;
                }
                pixels[i] = argb(source[i], rgb[0], rgb[1], rgb[2]);
            }
        }
    }
}
