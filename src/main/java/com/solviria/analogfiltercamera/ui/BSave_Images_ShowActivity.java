/*
 * Shows a grid of every file in the app's save folder on external storage and opens the tapped one
 * in BImage_Activity. onCreate starts LoadImagesTask, which clears imagePaths and rebuilds the
 * list off the UI thread with listSavedImages. It then builds ImageGridAdapter on that same list.
 * When the viewer returns, onActivityResult uses selectedPosition to remove the entry whose file
 * has been deleted. Because the adapter holds the activity's list rather than a copy, imagePaths
 * stays in step with what the grid shows.
 */
package com.solviria.analogfiltercamera.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.solviria.analogfiltercamera.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class BSave_Images_ShowActivity extends Activity {
    GridView gridView;
    /**
     * Replaced wholesale by the background load and then passed by reference to the adapter, so
     * adapter removals shrink this same list.
     */
    ArrayList<String> imagePaths = new ArrayList();
    ImageGridAdapter imageGridAdapter;
    ImageButton backButton;
    File[] listFile;
    /**
     * Grid index of the image last opened, or -1 before any tap. onActivityResult uses it to find
     * which entry to check.
     */
    int selectedPosition = -1;

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        protected Void loadImages(Void... unused) {
            // Runs on the worker thread. It assigns a new list instead of filling the old one, so
            // the grid built afterwards sees only the fresh result.
            BSave_Images_ShowActivity.this.imagePaths = BSave_Images_ShowActivity.this.listSavedImages();
            return null;
        }

        protected void showImages(Void invoke) {
            super.onPostExecute(invoke);
            // With zero paths no adapter or click listener is set, so the grid stays empty and
            // nothing can be opened.
            if (BSave_Images_ShowActivity.this.imagePaths != null && BSave_Images_ShowActivity.this.imagePaths.size() >= 1) {
                BSave_Images_ShowActivity.this.gridView = (GridView) BSave_Images_ShowActivity.this.findViewById(R.id.gridView1);
                BSave_Images_ShowActivity.this.imageGridAdapter = new ImageGridAdapter(BSave_Images_ShowActivity.this, BSave_Images_ShowActivity.this.imagePaths);
                BSave_Images_ShowActivity.this.gridView.setAdapter(BSave_Images_ShowActivity.this.imageGridAdapter);
                BSave_Images_ShowActivity.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(BSave_Images_ShowActivity.this.getApplicationContext(), BImage_Activity.class);
                        BSave_Images_ShowActivity.this.selectedPosition = position;
                        // Request code 512 ties the returned result to this tap. selectedPosition
                        // is set first so the result can be mapped back to the entry.
                        intent.putExtra("imageID", BSave_Images_ShowActivity.this.imagePaths.get(position));
                        BSave_Images_ShowActivity.this.startActivityForResult(intent, 512);
                    }
                });
            }
            try {
                // Guarded because dismissing can throw once the activity's window is gone.
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        @Override
        @SuppressLint({"InlinedApi"})
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(BSave_Images_ShowActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            this.progressDialog.setTitle("Please Wait...");
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(true);
            this.progressDialog.show();
            // Clearing on the UI thread empties the old list before the worker replaces it.
            BSave_Images_ShowActivity.this.imagePaths.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Void unused) {
            showImages(unused);
        }

    }

    /**
     * Returns the absolute path of every entry in the folder named by R.string.nameFolder under
     * external storage, creating the folder when it does not exist. Entries are not filtered by
     * type and come in the order listFiles gives, which is unspecified. Any exception, including
     * one caused by a null from listFiles, yields an empty list.
     */
    public ArrayList<String> listSavedImages() {
        ArrayList<String> paths = new ArrayList();
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getResources().getString(R.string.nameFolder));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.isDirectory()) {
                this.listFile = dir.listFiles();
                for (int i = 0; i < this.listFile.length; i++) {
                    paths.add(this.listFile[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            paths.clear();
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold: a successful result, the viewer's request code, a
        // recorded tap, and a file that no longer exists. removeItem shifts later entries down.
        // For example, with five images, removing index 2 moves the former index 3 to index 2,
        // which matches the list the click listener reads.
        if (resultCode == RESULT_OK && requestCode == 512 && this.selectedPosition != -1 && !new File(this.imagePaths.get(this.selectedPosition)).exists()) {
            this.imageGridAdapter.removeItem(this.selectedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bactivity_save__images__show);
        new ImageSession().loadBanner((AdView)findViewById(R.id.adView));
        this.selectedPosition = -1;
        this.backButton = (ImageButton) findViewById(R.id.btn_back_image);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // From Honeycomb on, the task runs on the thread pool executor rather than the default
        // serial queue; older releases use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadImagesTask().execute();
        }
    }
}
