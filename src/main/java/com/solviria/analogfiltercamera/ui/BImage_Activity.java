/*
 * Shows one saved image full screen and lets the user share or delete it. The image path arrives
 * as the "imageID" string extra, which onCreate decodes into the ImageView and keeps in imagePath
 * for sharing. Sharing wraps the file in a URI from getFileUri and offers it through a chooser.
 * Deleting removes the file and then its MediaStore row, and returns RESULT_OK so the grid that
 * started this screen can check the entry.
 */
package com.solviria.analogfiltercamera.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solviria.analogfiltercamera.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class BImage_Activity extends Activity implements View.OnClickListener {
    String imagePath;
    Context context;
    ImageButton backButton;
    ImageButton shareButton;
    ImageButton deleteButton;

    /**
     * Removes the MediaStore Files row whose _data column equals the file's path. The canonical
     * path is tried first, and the absolute path is used if resolving the canonical one throws.
     * Every exception is swallowed, so a failed delete leaves the row in place without telling the
     * caller.
     */
    @SuppressLint({"NewApi"})
    public static void deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            String path=file.getAbsolutePath();
            try {
                path=file.getCanonicalPath();
            }
            catch (IOException e) {
            }
            Uri uri= MediaStore.Files.getContentUri("external");
            // A zero count means no row matched the canonical path. The absolute path is tried
            // only when it differs, because an equal string would match nothing either.
            if (resolver.delete(uri, "_data=?", new String[] {path})==0) {
                String absolutePath=file.getAbsolutePath();
                if (!absolutePath.equals(path)) {
                    resolver.delete(uri, "_data=?", new String[] {absolutePath});
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a URI that other apps can read. From Android N on it goes through FileProvider with
     * authority "<package>.provider", which has to match a provider declared for the app; before
     * that it is a plain file URI. A NullPointerException from either route yields null, which the
     * share branch turns into a toast.
     */
    public Uri getFileUri(String packageName, File file) {
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(this, packageName + ".provider", file);
            }
            return Uri.fromFile(file);
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_gallary:
                onBackPressed();
                break;
            case R.id.btn_share:
                String appName = getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                File file = new File(this.imagePath);
                Uri fileUri = getFileUri(getPackageName(), file);
                if (fileUri != null) {
                    // The MIME type is fixed to image/jpg whatever the file's real format is.
                    shareIntent.setType("image/jpg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }
                Toast.makeText(getApplicationContext(), "Sorry! You Can't Share it.", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_delete:
                // The path is read again from the launching intent; it is the same extra that
                // onCreate stored in imagePath. If the file does not exist, nothing is deleted and
                // control falls through to the result below.
                String imagePath = getIntent().getExtras().getString("imageID");
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    if (imageFile.delete()) {
                        Log.e("-->", "file Deleted :" + imagePath);
                        deleteFromMediaStore(getContentResolver(), imageFile);
                        // RESULT_OK lets BSave_Images_ShowActivity drop the grid entry, which
                        // it does only if the file no longer exists.
                        setResult(RESULT_OK);
                        onBackPressed();
                    } else {
                        Log.e("-->", "file not Deleted :" + imagePath);
                    }
                }
                // Reached also when the file did not exist or File.delete returned false, so the
                // caller receives RESULT_OK in those cases too.
                setResult(RESULT_OK);
                onBackPressed();
                break;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the image is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bnew_effect_cam);
        new ImageSession().loadBanner((AdView) findViewById(R.id.adView));
        this.context = this;
        this.imagePath = getIntent().getExtras().getString("imageID");
        // The file is decoded at full resolution with default options. If decoding fails, the
        // bitmap is null and the ImageView shows nothing.
        Bitmap preview_bitmap = BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options());
        ImageView displayImage = (ImageView) findViewById(R.id.displayimage);
        displayImage.setImageBitmap(preview_bitmap);
        this.backButton = (ImageButton) findViewById(R.id.btn_back_gallary);
        this.backButton.setOnClickListener(this);
        this.shareButton = (ImageButton) findViewById(R.id.btn_share);
        this.shareButton.setOnClickListener(this);
        this.deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        this.deleteButton.setOnClickListener(this);
    }
}
