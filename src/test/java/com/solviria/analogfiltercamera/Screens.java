/*
 * Helpers shared by the screen tests: they write gradient PNGs, locate the app's save folder,
 * reset the file provider cache and wait on the main looper. editor ties these together. It writes
 * a picture to the cache folder, opens the editor on its URI, and waits for the image view to
 * fill.
 */
package com.solviria.analogfiltercamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.solviria.analogfiltercamera.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: pictures they make, the save folder, and waiting for the app.
 */
class Screens {

    /** Runs the main looper, and lets background work finish, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds. Each round sleeps 10 ms of real time so background threads can
        // make progress, then runs 100 ms of looper time. The final assert fails the test if done
        // never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A colour gradient written to a PNG file. */
    static File picture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red grows across the picture and green grows downwards. For width 40, x = 20
                // gives red 20 * 255 / 40 = 127, and blue is always 90.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 90));
            }
        }
        // The save folder may not exist yet in a fresh test storage folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test a new
     * external storage folder: a test that shares through the provider starts with it empty.
     */
    static void forgetProviderRoots() throws Exception {
        // The cache is a private static map, reached by its field name through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File saveFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.nameFolder));
    }

    /** The editor as the home screen opens it, once the picture and thumbnails are in. */
    static MainActivity editor(int width, int height) throws Exception {
        // The editor gets a file URI string under the same uri_image extra that the home screen
        // sends.
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png"), width, height);
        Intent intent = new Intent().putExtra("uri_image", Uri.fromFile(file).toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ImageView show = activity.findViewById(R.id.imgShow);
        idleUntil(() -> show.getDrawable() != null);
        // Runs a further second of looper time after the picture appears.
        idle(1000);
        return activity;
    }

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
