/*
 * Static helpers: a text share chooser, a JPEG save into a folder on external storage, and
 * decoding an image from assets.
 */
package com.solviria.analogfiltercamera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.solviria.analogfiltercamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sharing, saving and asset loading for the home screen and the editor.
 */
public class ImageUtils {

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Writes the picture as a new JPEG into the save folder that BSave_Images_ShowActivity lists,
     * and tells the media scanner about it.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.nameFolder));
        dir.mkdirs();
        try {
            // createTempFile puts a generated part between "IMG_" and ".jpg", so each save gets a
            // new name instead of overwriting an earlier one.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Closed in finally, so the stream is released even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // Lets the media store index the new file. An IOException anywhere above is only
            // printed, so the caller cannot tell that a save failed.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at a path relative to the asset root, such as "scratch/x.png"; null when
     * it can't be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                // decodeStream itself returns null for data it can't decode, so callers must
                // handle null from either path.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
