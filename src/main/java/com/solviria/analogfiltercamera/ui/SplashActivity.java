/*
 * Home screen that lets the user take a photo, pick one from the gallery, share the app, open the
 * privacy policy or browse saved creations. Camera and gallery requests go out with request codes
 * 17 and 18. onActivityResult then passes the resulting URI to MainActivity as the string extra
 * "uri_image". The camera URI is kept in cameraImageUri: openCamera writes it, onSaveInstanceState
 * saves it and onCreate restores it. Back presses go through rateDialog before the screen closes.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.util.ImageUtils;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    private ImageView cameraButton;
    private Uri cameraImageUri;
    private ImageView galleryButton;
    /**
     * One listener serves the three home buttons and tells them apart by comparing the clicked
     * view with the stored references. For that reason initViews must run before
     * setClickListeners.
     */
    private View.OnClickListener clickListener = new HomeClickListener();
    private ImageView shareButton;
    private company.librate.b rateDialog;

    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == SplashActivity.this.cameraButton) {
                // Replacing the VM policy with an empty one turns off every VM check, including
                // detection of file URIs passed to other apps, before the camera intent carries
                // its output URI.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                openCamera();
            } else if (view == SplashActivity.this.galleryButton) {
                openGallery();
            } else if (view == SplashActivity.this.shareButton) {
                // The shared text is built from the app name, used twice, and a store link formed
                // from the package name.
                ImageUtils.shareText(SplashActivity.this, SplashActivity.this.getString(R.string.app_name) + " is the easiest photo editor and photo filter app.\nEnjoy with " + SplashActivity.this.getString(R.string.app_name) + "\nNOW!\nhttps://play.google.com/store/apps/details?id=" + SplashActivity.this.getApplicationContext().getPackageName());
            }
        }
    }

    private void openImage(Uri uri) {
        Intent intent = new Intent(this, MainActivity.class);
        // The URI travels as a string, so the receiving activity has to parse it back.
        intent.putExtra("uri_image", uri.toString());
        startActivity(intent);
    }

    private void setClickListeners() {
        this.cameraButton.setOnClickListener(this.clickListener);
        this.galleryButton.setOnClickListener(this.clickListener);
        this.shareButton.setOnClickListener(this.clickListener);
    }

    private void initViews() {
        // Created once here. onBackPressed relies on it, so initViews has to run in onCreate
        // before back can be pressed.
        this.rateDialog = new company.librate.b(this, "", true);
        this.cameraButton = (ImageView) findViewById(R.id.llCamera);
        this.galleryButton = (ImageView) findViewById(R.id.llGallery);
        // The share action is bound to the view with id llSetting.
        this.shareButton = (ImageView) findViewById(R.id.llSetting);
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 18);
    }

    /**
     * The camera writes to Pic.jpg at the external storage root, overwriting the previous capture.
     * The URI is kept in a field, and in the saved state, because this request's result intent is
     * not read.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        Uri uriSavedImage = getFileUri(getPackageName(), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        this.cameraImageUri = uriSavedImage;
        // Request code 17 marks the capture in onActivityResult.
        startActivityForResult(intent, 17);
    }

    /**
     * Follows the same rule as BImage_Activity.getFileUri: FileProvider with authority
     * "<package>.provider" from Android N on, a file URI before that, and null on a
     * NullPointerException. A null result still becomes the EXTRA_OUTPUT value and the stored
     * cameraImageUri.
     */
    public Uri getFileUri(String packageName, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(this, packageName + ".provider", file);
            }
            return Uri.fromFile(file);
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A gallery result without data returns without opening
        // anything.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 17:
                    // Taken from the field, which onCreate may have restored from saved state.
                    uri = this.cameraImageUri;
                    break;
                case 18:
                    if (data != null) {
                        uri = data.getData();
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            // Reached only for codes 17 and 18; any other code returns above.
            openImage(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when rateDialog.a() returns true. Otherwise the dialog
        // is shown and the screen stays open.
        if (this.rateDialog.a()) {
            super.onBackPressed();
        } else {
            this.rateDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", this.cameraImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before the views are set up, so a camera result delivered to a recreated
            // activity still uses the original file URI.
            this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_splash);
        initViews();
        setClickListeners();
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
            }
        });
        // The creations button opens the saved-images grid.
        findViewById(R.id.llCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, BSave_Images_ShowActivity.class));
            }
        });
    }
}
