/*
 * Checks two custom views without an app screen. The Avenir views must measure text exactly as a
 * paint with the asset font does, and the bold view must be bold. DotsProgressBar's private
 * currentDot field is read by reflection while time is advanced in 300 ms steps.
 */
package com.solviria.analogfiltercamera;

import static com.solviria.analogfiltercamera.Screens.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solviria.analogfiltercamera.ui.DotsProgressBar;
import com.solviria.analogfiltercamera.view.AvenirBoldTextView;
import com.solviria.analogfiltercamera.view.AvenirTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void avenirViewsDrawInAssetFont() {
        Context context = RuntimeEnvironment.getApplication();
        Paint asset = new Paint();
        asset.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Avenir.ttc"));
        TextView plain = new AvenirTextView(context);
        TextView bold = new AvenirBoldTextView(context);
        asset.setTextSize(plain.getTextSize());
        // Equal widths for the same string at the same size show that the view draws with the
        // asset typeface, to within 0.01 pixels.
        assertEquals(asset.measureText("Analog"), plain.getPaint().measureText("Analog"), 0.01f);
        assertTrue(bold.getTypeface().isBold() || bold.getPaint().isFakeBoldText());
    }

    @Test
    public void activeDotBouncesEvery300Ms() throws Exception {
        Field current = DotsProgressBar.class.getDeclaredField("currentDot");
        current.setAccessible(true);
        DotsProgressBar dots = new DotsProgressBar(RuntimeEnvironment.getApplication());
        // The active dot runs up to 5 and back down, so six dots are expected after construction.
        int[] expected = {0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1};
        idle(0);
        for (int dot : expected) {
            assertEquals(dot, current.getInt(dots));
            idle(300);
        }
        // With a single dot there is nowhere to move, so it must stay on 0.
        dots.setDotsCount(1);
        dots.startAnimation();
        for (int i = 0; i < 3; i++) {
            idle(300);
            assertEquals(0, current.getInt(dots));
        }

        // Taken off its screen, the dot stops; back on it, it moves again.
        dots.setDotsCount(6);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(dots);
        idle(300);
        screen.setContentView(new View(screen));
        // Read after the view is detached; 900 ms later it must be unchanged.
        int stopped = current.getInt(dots);
        idle(900);
        assertEquals(stopped, current.getInt(dots));
        screen.setContentView(dots);
        idle(0);
        int restarted = current.getInt(dots);
        idle(300);
        // Once the view is attached again, one more 300 ms step must move the dot.
        assertNotEquals(restarted, current.getInt(dots));
    }
}
