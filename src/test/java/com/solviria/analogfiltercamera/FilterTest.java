/*
 * Checks the pixel filters, and the renderer that chains them, by running each filter over small
 * arrays of ARGB ints. The helper run treats the pixels as one row, and delta reads the change in
 * one channel, so most assertions state only the direction in which a channel moves. Neutral
 * arguments must leave the pixels exactly as they were.
 */
package com.solviria.analogfiltercamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.solviria.analogfiltercamera.filter.advanced.VignetteFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.BrightnessFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.ContrastFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.ExposureFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.HighlightFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.SaturationFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.SharpenFilter;
import com.solviria.analogfiltercamera.filter.advanced.adjust.TemperatureFilter;
import com.solviria.analogfiltercamera.filter.core.FilterRenderer;
import com.solviria.analogfiltercamera.filter.core.GpuFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * Both colours have alpha 200. DARK lies below mid-grey in every channel and BRIGHT lies above
     * it.
     */
    private static final int DARK = Color.argb(200, 40, 60, 80);
    private static final int BRIGHT = Color.argb(200, 220, 200, 180);

    /**
     * Works on a clone so that the caller's array, which is reused across calls, stays unchanged.
     * The width is the pixel count and the height is 1, so each pixel's only neighbours are the
     * ones beside it.
     */
    private static int[] run(GpuFilter filter, int... pixels) {
        int[] out = pixels.clone();
        filter.apply(out, out.length, 1);
        return out;
    }

    /** A change of each pixel's channel: out minus in. */
    private static int delta(int in, int out, int shift) {
        // Shift 16 picks red, 8 picks green and 0 picks blue. If DARK's green of 60 becomes 70,
        // the result is 10.
        return ((out >> shift) & 0xff) - ((in >> shift) & 0xff);
    }

    @Test
    public void neutralValuesKeepPixelsAndOthersMoveTheirWay() {
        int[] pixels = {DARK, BRIGHT, Color.argb(255, 0, 255, 128)};
        // Each filter here is built with the argument that should change nothing, and its class
        // name labels a failed comparison.
        GpuFilter[] neutral = {new BrightnessFilter(0), new ContrastFilter(1), new ExposureFilter(0),
                new SaturationFilter(1), new SharpenFilter(0), new TemperatureFilter(5000, 0),
                new HighlightFilter(0, 1)};
        for (GpuFilter filter : neutral) {
            assertArrayEquals(filter.getClass().getSimpleName(), pixels, run(filter, pixels));
        }

        assertTrue(delta(DARK, run(new BrightnessFilter(0.2f), DARK)[0], 8) > 0);
        assertTrue(delta(DARK, run(new ExposureFilter(-0.5f), DARK)[0], 16) < 0);
        int[] stretched = run(new ContrastFilter(1.5f), DARK, BRIGHT);
        // Contrast above 1 pushes channels away from the middle: DARK's blue of 80 must fall and
        // BRIGHT's blue of 180 must rise.
        assertTrue(delta(DARK, stretched[0], 0) < 0 && delta(BRIGHT, stretched[1], 0) > 0);
        int grey = run(new SaturationFilter(0), DARK)[0];
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // Compared with the neutral 5000 used above, 8000 must add red and take away blue, and
        // 3000 must do the opposite.
        int warm = run(new TemperatureFilter(8000, 0), DARK)[0];
        int cool = run(new TemperatureFilter(3000, 0), DARK)[0];
        assertTrue(delta(DARK, warm, 16) > 0 && delta(DARK, warm, 0) < 0);
        assertTrue(delta(DARK, cool, 16) < 0 && delta(DARK, cool, 0) > 0);
        assertTrue(delta(BRIGHT, run(new HighlightFilter(0, 0.4f), BRIGHT)[0], 8) < 0);
        assertTrue(delta(DARK, run(new HighlightFilter(0.5f, 1), DARK)[0], 8) > 0);
        // Channels stay in range and alpha is kept.
        assertEquals(Color.argb(200, 255, 255, 255), run(new BrightnessFilter(1), BRIGHT)[0]);
    }

    @Test
    public void sharpenAndSoftenAgainstNeighbours() {
        // This is a bright middle pixel between two dark ones. A positive amount pushes it further
        // from its neighbours, and a negative one pulls it towards them.
        int[] row = {DARK, BRIGHT, DARK};
        assertTrue(delta(BRIGHT, run(new SharpenFilter(0.5f), row)[1], 8) > 0);
        assertTrue(delta(BRIGHT, run(new SharpenFilter(-1), row)[1], 8) < 0);
    }

    @Test
    public void vignetteKeepsCentreAndDarkensCorner() {
        int[] pixels = new int[9];
        java.util.Arrays.fill(pixels, BRIGHT);
        // On a 3x3 image the middle pixel must stay BRIGHT, while the corner turns fully to the
        // given black and keeps alpha 200.
        new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.45f).apply(pixels, 3, 3);
        assertEquals(BRIGHT, pixels[4]);
        assertEquals(Color.argb(200, 0, 0, 0), pixels[0]);
    }

    @Test
    public void rendererAppliesFiltersInOrderAndKeepsInput() {
        Bitmap input = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.rgb(100, 100, 100));
        FilterRenderer renderer = new FilterRenderer(null);
        renderer.setInput(input);
        renderer.addFilter(new BrightnessFilter(0.2f));
        renderer.addFilter(new ContrastFilter(2f));
        // (100/255 + 0.2 - 0.5) * 2 + 0.5 = 0.6843 -> 175; the other order would give 0.4843 -> 124.
        assertEquals(Color.rgb(175, 175, 175), renderer.render().getPixel(0, 0));
        // render must return a new bitmap, because the input keeps its grey. After clear the
        // filter list is empty and the output equals the input.
        assertEquals(Color.rgb(100, 100, 100), input.getPixel(0, 0));
        renderer.clear();
        assertEquals(Color.rgb(100, 100, 100), renderer.render().getPixel(1, 1));
    }
}
