/*
 * Hosts a photo editor: it decodes the picture named by the "uri_image" extra, builds square
 * preset thumbnails on a background task, and stacks several image views (original, preset result,
 * adjusted result, overlay) inside a container that is later captured for saving or sharing.
 * Choosing a preset renders it over originalBitmap, then bitmapLayout is captured into
 * previewBitmap, which applyEdits runs through a chain of adjustment filters into showView.
 * Adjustment values arrive as broadcasts carrying the same type codes 1–10 that openEditor passes
 * to EditFragment. Receivers are registered in onResume and released in onStop, and the first
 * image load is delayed until the layout has been measured.
 */
package com.solviria.analogfiltercamera.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.adapter.FilterAdapter;
import com.solviria.analogfiltercamera.adapter.FilterAdapter.FilterSelectListener;
import com.solviria.analogfiltercamera.data.FilterNames;
import com.solviria.analogfiltercamera.filter.advanced.FilterChain;
import com.solviria.analogfiltercamera.filter.advanced.OverlayFilter;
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
import com.solviria.analogfiltercamera.filter.preset.FilterContext;
import com.solviria.analogfiltercamera.filter.preset.FilterFactory;
import com.solviria.analogfiltercamera.filter.preset.FilterType;
import com.solviria.analogfiltercamera.model.FilterItem;
import com.solviria.analogfiltercamera.util.AnimationUtils;
import com.solviria.analogfiltercamera.util.AnimationUtils.AnimationEndListener;
import com.solviria.analogfiltercamera.util.DialogUtils;
import com.solviria.analogfiltercamera.util.DialogUtils.DialogCallback;
import com.solviria.analogfiltercamera.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The lint suppression covers the whole class; the class is both the click listener for the icons
 * wired in initViews and the FilterAdapter callback for preset picks and seekbar toggles.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, FilterSelectListener {
    /**
     * Which bottom panel is open; toggleFilterMode, toggleEditMode and onBackPressed switch it,
     * and pressing the icon of the open panel returns it to NONE.
     */
    private enum PanelMode {
        NONE, FILTER, EDIT
    }

    private LinearLayout seekbarLayout;
    private RecyclerView filterRecycler;
    /**
     * Measured heights, all 0 until the posted measuring runnables run; editHeight and
     * filterHeight are passed to AnimationUtils.animate to open the panels, and seekbarHeight
     * drives the seekbar panel's show and hide animations.
     */
    private int editHeight = 0;
    private int filterHeight = 0;
    private int seekbarHeight = 0;
    private FrameLayout frameContainer;
    /**
     * Layout params of containerLayout, kept as one object and resized in loadImage so the
     * container follows the image's aspect ratio.
     */
    private RelativeLayout.LayoutParams containerParams;
    private RelativeLayout filterEditLayout, containerLayout, measureLayout,
            bitmapLayout;
    private ImageView cleanView, mainOverlayView, filterView, editView,
            showView, hideSeekbarView, saveView, shareView;
    private FilterAdapter filterAdapter;
    private GpuFilter currentFilter;
    private FilterRenderer filterRenderer;
    /**
     * previewBitmap is the input of applyEdits, a capture of bitmapLayout after a preset is chosen
     * or the seekbar is released; originalBitmap is the full-size image every preset renders from;
     * sourceBitmap holds the bitmap as decoded in onCreate.
     */
    private Bitmap previewBitmap, originalBitmap, sourceBitmap;
    /**
     * Thumbnail items for the preset list; refilled by FilterThumbnailTask on a worker thread and
     * handed to the adapter in onPostExecute on the UI thread.
     */
    private ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
    private SeekBar seekBar;
    private IntentFilter processFilter, overlayFilter,
            scratchFilter;
    private EditReceiver receiver;
    private OverlayReceiver overlayReceiver;
    private ScratchReceiver scratchReceiver;
    private PanelMode mode = PanelMode.NONE;
    private EditFragment editFragment;
    private ImageView bitmapFilterView;
    private Bundle bundle;
    /**
     * Current adjustment values. The starting values (brightness, contrast, exposure and sharpen
     * 50, saturation 100, temperature 30, vignette and highlight 0) are the neutral points
     * applyEdits skips; blendAlpha and overlayAlpha start at 100 and 150 and only scale their
     * layers. loadImage and ResetConfirmListener restore these same values.
     */
    private int brightness = 50, saturation = 100, contrast = 50,
            exposure = 50, vignetteLevel = 0, sharpenLevel = 50, blendAlpha = 100,
            overlayAlpha = 150, temperature = 30, highlightLevel = 0;
    private ImageView exposureView, brightnessView, temperatureView,
            contrastView, saturationView, sharpenView, vignetteView, blendView,
            overlayView, originalView, highlightView;
    private FragmentTransaction fragmentTransaction;
    /**
     * Asset-relative path of the chosen overlay, empty when none, with -1 as the matching "none"
     * position; both are handed back to the editor for type 8.
     */
    private String overlayPath = "";
    private int overlayPosition = -1;
    private HorizontalScrollView editScrollView;
    private ProgressDialog progressDialog;
    /**
     * Asset-relative path of the blend texture; an empty string turns the blend step in applyEdits
     * off.
     */
    private String scratchPath = "";
    private int scratchPosition = -1;
    private FilterChain filterChain;
    /**
     * Created in onCreate, where its interstitial is loaded; confirmSave shows it after saving.
     */
    ImageSession helper;

    /**
     * Builds the preset thumbnail list off the UI thread. execute must receive a two-element
     * Bitmap array: index 0 is the square thumbnail every preset is rendered on, index 1 is the
     * full image, passed through unchanged as the task result.
     */
    class FilterThumbnailTask extends AsyncTask {
        private Context context;

        public FilterThumbnailTask(Context context) {
            this.context = context;
        }

        /**
         * Runs after the list has been laid out, so getHeight returns the real height later used
         * to open the filter panel; the panel is then collapsed to GONE.
         */
        class MeasureFilterHeightRunnable implements Runnable {
            @Override
            public void run() {
                filterHeight = filterRecycler.getHeight();
                filterEditLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The raw thumbnail is added by hand as item 0, and the loop starts at index 1 of
         * FilterNames.filterTypes, so entry 0 is never rendered; n filter types therefore give n
         * items. Each preset gets its own FilterRenderer, cleared after its single render.
         */
        private Bitmap generateThumbnails(Bitmap... params) {
            // Cleared first so a repeated run does not append to the previous list.
            filterItems.clear();

            filterItems
                    .add(new FilterItem(
                            params[0],
                            FilterType.NONE,
                            getString(FilterNames
                                    .getNameResId(FilterType.NONE))));
            FilterType[] filterTypes = FilterNames.filterTypes;
            for (int i = 1; i < filterTypes.length; ++i) {
                FilterType type = filterTypes[i];
                FilterItem filterItem = new FilterItem(type);

                FilterRenderer renderer = new FilterRenderer(
                        MainActivity.this);
                renderer.setInput(params[0]);
                GpuFilter filter = FilterFactory.create(type,
                        MainActivity.this);
                renderer.addFilter(filter);
                // Every renderer reads the same untouched thumbnail, so presets never stack on one
                // another.
                Bitmap thumbnail = renderer.render();
                renderer.clear();
                filterItem.setBitmap(thumbnail);
                filterItem.setName(getString(FilterNames
                        .getNameResId(type)));
                filterItems.add(filterItem);
            }
            // The full image, not a thumbnail, becomes the task result.
            return params[1];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden while thumbnails are built; showResult makes the container visible again.
            containerLayout.setVisibility(View.INVISIBLE);
            filterRecycler.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread; the cast needs execute to have been given a Bitmap[], as
            // loadImage does.
            return generateThumbnails((Bitmap[]) params);
        }

        /**
         * Runs on the UI thread. Both previewBitmap and originalBitmap become the full image, the
         * list selects item 0 (no preset), and 500 ms later the three image layers receive the
         * image and the progress dialog opened in initViews is dismissed.
         */
        protected void showResult(Bitmap result) {
            super.onPostExecute(result);

            previewBitmap = result;
            originalBitmap = result;

            // The adapter receives the same list instance the background step filled.
            filterAdapter.setItems(filterItems);
            containerLayout.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.GONE);
            filterAdapter.setSelectedPosition(0);

            // Posted so the height is read after the new items have been laid out.
            filterRecycler.post(new MeasureFilterHeightRunnable());

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    originalView.setImageBitmap(result);
                    bitmapFilterView.setImageBitmap(result);
                    showView.setImageBitmap(result);
                    progressDialog.dismiss();
                }
            }, 500);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }

    }

    /**
     * Opens EditFragment for one adjustment: type is the code 1–10 that EditReceiver also uses and
     * process is the current value. Types 7 and 8 also pass a texture path and position, both
     * under the scratch_ keys; for type 8 these carry the overlay values. The same fragment and
     * Bundle instances serve every call, and the fragment goes onto the back stack that
     * onBackPressed pops.
     */
    private void openEditor(int type, int process) {
        bundle.putInt("type_edit", type);
        bundle.putInt("process", process);

        if (type == 7) {
            bundle.putString("scratch_path", scratchPath);
            bundle.putInt("scratch_position", scratchPosition);
        }

        if (type == 8) {
            bundle.putString("scratch_path", overlayPath);
            bundle.putInt("scratch_position", overlayPosition);
        }

        editFragment.setArguments(bundle);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame, editFragment).addToBackStack("")
                .commit();
        // The edit panel animates first and the fragment frame only once that animation ends.
        AnimationUtils.animate(filterEditLayout, new AnimationEndListener() {
            @Override
            public void onTransitionEnd() {
                AnimationUtils.animate(frameContainer, 0);
            }
        });
    }


    /**
     * Resets every adjustment and texture to its starting value, sizes containerLayout to the
     * image's aspect ratio, then starts FilterThumbnailTask with the square thumbnail and the full
     * image.
     */
    private void loadImage(final Bitmap bitmap) {
        exposure = 50;
        brightness = 50;
        contrast = 50;
        saturation = 100;
        sharpenLevel = 50;
        vignetteLevel = 0;
        blendAlpha = 100;
        scratchPath = "";
        scratchPosition = -1;
        overlayAlpha = 150;
        overlayPath = "";
        overlayPosition = -1;
        temperature = 30;
        highlightLevel = 0;

        // Clears the overlay layer and sets its image alpha to 150 of 255 through ImageView's int
        // setAlpha overload.
        mainOverlayView.setImageBitmap(null);
        mainOverlayView.setAlpha(overlayAlpha);

        originalBitmap = bitmap;
        Bitmap thumb = cropToSquare(bitmap);

        // Example: a 4000×3000 image in a 1080×1200 measureLayout gives ratios 3.70 and 2.50, so
        // mode 0 fits the width: 1080 wide and 1080*3000/4000 = 810 high.
        if (getFitMode(bitmap) == 0) {
            containerParams.width = measureLayout.getWidth();
            containerParams.height = measureLayout.getWidth()
                    * bitmap.getHeight() / bitmap.getWidth();
            containerLayout.setLayoutParams(containerParams);
        } else {
            // The height branch is posted so measureLayout's height is read after a layout pass;
            // the width branch sets the size at once.
            measureLayout.post(new Runnable() {
                @Override
                public void run() {
                    containerParams.height = measureLayout.getHeight();
                    containerParams.width = measureLayout.getHeight()
                            * bitmap.getWidth() / bitmap.getHeight();
                    containerLayout.setLayoutParams(containerParams);
                }
            });
        }
        new FilterThumbnailTask(this).execute(new Bitmap[]{thumb, bitmap});
    }

    /**
     * Returns 0 when the image is relatively wider than measureLayout and must fit its width,
     * otherwise 1 to fit its height; equal ratios give 1. measureLayout must already be laid out,
     * since both ratios divide by its size.
     */
    private int getFitMode(Bitmap bitmap) {
        float widthRatio = (float) bitmap.getWidth() / measureLayout.getWidth();
        float heightRatio = (float) bitmap.getHeight() / measureLayout.getHeight();
        if (widthRatio > heightRatio) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Makes the square preset thumbnail of about 160 pixels. The divisor is the shorter side
     * divided by 160, rounded down; the image is scaled down by it and center-cropped to a square
     * of its shorter side. Example: 4000×3000 gives divisor 18, a 222×166 scaled image and a
     * 166×166 crop starting at x = 111 − 83 = 28.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int sampleScale = (bitmap.getWidth() > bitmap.getHeight()) ? (bitmap
                .getHeight() / 160) : (bitmap.getWidth() / 160);
        if (sampleScale != 0) {
            bitmap = Bitmap
                    .createScaledBitmap(bitmap, bitmap.getWidth()
                            / sampleScale, bitmap.getHeight() / sampleScale,
                            false);
            // Landscape or square images are cropped around the horizontal center, portrait ones
            // around the vertical center.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmap = Bitmap
                        .createBitmap(
                                bitmap,
                                bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                                0, bitmap.getHeight(), bitmap.getHeight());

            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2
                        - bitmap.getWidth() / 2, bitmap.getWidth(),
                        bitmap.getWidth());
            }
        } else {
            // A shorter side under 160 makes the divisor 0, so the image keeps its size and is
            // only center-cropped: 300×100 gives a 100×100 crop from x = 100.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), false);
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmap = Bitmap
                        .createBitmap(
                                bitmap,
                                bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                                0, bitmap.getHeight(), bitmap.getHeight());

            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2
                        - bitmap.getWidth() / 2, bitmap.getWidth(),
                        bitmap.getWidth());
            }
        }
        return bitmap;
    }

    

    /**
     * Shows the modal loading dialog that FilterThumbnailTask later dismisses, creates the three
     * receivers with their broadcast actions, the reused editor fragment and Bundle, the preset
     * adapter and the shared FilterRenderer, looks up the views and routes icon clicks to onClick.
     * Must run after setContentView and before any image is loaded.
     */
    private void initViews() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        frameContainer = (FrameLayout) findViewById(R.id.frame);
        filterEditLayout = (RelativeLayout) findViewById(R.id.layoutFilterEdit);

        scratchReceiver = new ScratchReceiver();
        scratchFilter = new IntentFilter("broadcast_send_scratch");

        receiver = new EditReceiver();
        processFilter = new IntentFilter("broardcast_send_process");

        overlayReceiver = new OverlayReceiver();
        overlayFilter = new IntentFilter("broadcast_send_overlay");

        editFragment = new EditFragment();
        bundle = new Bundle();

        // Stored in a static field of FilterContext before any FilterFactory.create call in this
        // class.
        FilterContext.context = this;
        filterRecycler = (RecyclerView) findViewById(R.id.rcvFilter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, this);
        filterRecycler.setAdapter(filterAdapter);
        highlightView = (ImageView) findViewById(R.id.imgHighlight);
        temperatureView = (ImageView) findViewById(R.id.imgTemperature);

        cleanView = (ImageView) findViewById(R.id.imgClean);
        mainOverlayView = (ImageView) findViewById(R.id.imgMainOverlay);
        overlayView = (ImageView) findViewById(R.id.imgOverlay);

        seekBar = (SeekBar) findViewById(R.id.seekBar);

        measureLayout = (RelativeLayout) findViewById(R.id.layoutGetHeight);
        filterRenderer = new FilterRenderer(this);

        originalView = (ImageView) findViewById(R.id.imgOriginal);
        bitmapFilterView = (ImageView) findViewById(R.id.imgBitmapFilter);

        saveView = (ImageView) findViewById(R.id.imgSave);
        filterView = (ImageView) findViewById(R.id.imgFilter);
        editView = (ImageView) findViewById(R.id.imgEdit);

        showView = (ImageView) findViewById(R.id.imgShow);
        bitmapLayout = (RelativeLayout) findViewById(R.id.rltGetBitMap);
        containerLayout = (RelativeLayout) findViewById(R.id.containar);
        // Kept as a reference because loadImage changes its width and height and sets it back on
        // containerLayout.
        containerParams = (RelativeLayout.LayoutParams) containerLayout
                .getLayoutParams();

        exposureView = (ImageView) findViewById(R.id.imgExposure);
        brightnessView = (ImageView) findViewById(R.id.imgBrightness);
        contrastView = (ImageView) findViewById(R.id.imgContrast);
        saturationView = (ImageView) findViewById(R.id.imgSaturation);
        sharpenView = (ImageView) findViewById(R.id.imgSharpen);
        vignetteView = (ImageView) findViewById(R.id.imgVignette);
        blendView = (ImageView) findViewById(R.id.imgBlend);
        shareView = (ImageView) findViewById(R.id.imgShare);

        seekbarLayout = (LinearLayout) findViewById(R.id.layoutSeekbar);
        hideSeekbarView = (ImageView) findViewById(R.id.imgHideSeekbar);
        editScrollView = (HorizontalScrollView) findViewById(R.id.layoutEdit);

        highlightView.setOnClickListener(this);
        temperatureView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        hideSeekbarView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        editView.setOnClickListener(this);
        exposureView.setOnClickListener(this);
        brightnessView.setOnClickListener(this);
        contrastView.setOnClickListener(this);
        saturationView.setOnClickListener(this);
        sharpenView.setOnClickListener(this);
        vignetteView.setOnClickListener(this);
        blendView.setOnClickListener(this);
        // The seekbar fades the preset layer; the touch listener on measureLayout shows the
        // original while the image is pressed.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        measureLayout.setOnTouchListener(touchListener);
    }

    /**
     * Receives the blend texture chosen in the editor. Paths that fail isAssetRelativePath are
     * ignored and leave the current texture in place; accepted ones are stored and applyEdits
     * re-renders with the texture.
     */
    class ScratchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String scratchPath = intent.getStringExtra("scratch_path");
            int scratchPosition = intent.getIntExtra("scratch_position", -1);

            if (!isAssetRelativePath(scratchPath)) {
                return;
            }

            MainActivity.this.scratchPath = scratchPath;
            MainActivity.this.scratchPosition = scratchPosition;

            applyEdits();
        }
    }

    /**
     * Sets the preset list's bottom padding to the animated value, in step with the seekbar
     * sliding in.
     */
    class ShowPanelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            filterRecycler.setPadding(0, 0, 0, (Integer) animation.getAnimatedValue());
            filterRecycler.requestLayout();
        }
    }

    /**
     * Shows the seekbar panel: its translationY moves from seekbarHeight to 0 while the list's
     * bottom padding grows from 0 to seekbarHeight, both over 300 ms. Before
     * MeasureSeekbarHeightRunnable has run, seekbarHeight is 0 and neither animation moves
     * anything.
     */
    private void showSeekbarPanel() {
        seekbarLayout.setVisibility(View.VISIBLE);

        ValueAnimator paddingAnimator = ValueAnimator.ofInt(0, seekbarHeight);
        paddingAnimator.addUpdateListener(new ShowPanelUpdateListener());
        paddingAnimator.setDuration(300);
        paddingAnimator.start();

        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(seekbarLayout,
                "translationY", seekbarHeight, 0);
        slideAnimator.setDuration(300);
        slideAnimator.start();

    }

    /**
     * Sets the panel to GONE only once the slide-out finishes, so it stays visible during the
     * animation.
     */
    class HidePanelAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            seekbarLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    class HidePanelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            filterRecycler.setPadding(0, 0, 0, (Integer) animation.getAnimatedValue());
            filterRecycler.requestLayout();
        }
    }

    /**
     * Reverse of showSeekbarPanel: padding shrinks to 0 and the panel slides down by its own
     * height, after which the end listener removes it from layout.
     */
    private void hideSeekbarPanel() {
        ValueAnimator paddingAnimator = ValueAnimator.ofInt(seekbarHeight, 0);
        paddingAnimator.addUpdateListener(new HidePanelUpdateListener());
        paddingAnimator.setDuration(300);
        paddingAnimator.start();

        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(seekbarLayout,
                "translationY", 0, seekbarHeight);
        slideAnimator.setDuration(300);
        slideAnimator.start();

        slideAnimator.addListener(new HidePanelAnimationListener());
    }

    /**
     * Asks before ResetConfirmListener restores all adjustments.
     */
    private void confirmRefresh() {
        DialogUtils.show(this, "Are you sure you want to refresh?",
                new ResetConfirmListener());
    }

    /**
     * On confirm, captures containerLayout with every visible layer as the saved image, then
     * finishes the activity and shows helper's interstitial.
     */
    private void confirmSave() {
        DialogUtils.show(this, "Are you sure you want to save?",
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Destroying the old cache first makes getDrawingCache capture the current
                        // state instead of a bitmap kept from an earlier capture.
                        containerLayout.destroyDrawingCache();
                        containerLayout.setDrawingCacheEnabled(true);
                        ImageUtils.saveBitmap(MainActivity.this,
                                containerLayout.getDrawingCache());

                        finish();
                        helper.showInterstitial();

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Opens the edit icons panel or, if it is already open, closes it. Opening also hides the
     * preset list and seekbar and clears the list's bottom padding left by the seekbar animation.
     */
    private void toggleEditMode() {
        if (mode != PanelMode.EDIT) {
            mode = PanelMode.EDIT;
            editView.setImageResource(R.drawable.edit_select);
            filterView.setImageResource(R.drawable.filter);
            AnimationUtils.animate(filterEditLayout, editHeight);
            filterRecycler.setVisibility(View.GONE);
            editScrollView.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.GONE);
            filterRecycler.setPadding(0, 0, 0, 0);
            filterRecycler.requestLayout();
        } else {
            mode = PanelMode.NONE;
            AnimationUtils.animate(filterEditLayout, null);
            editView.setImageResource(R.drawable.edit);
        }
    }

    /**
     * On confirm, captures containerLayout as confirmSave does, inserts it into MediaStore and
     * sends the returned content URI through a chooser as image/png.
     */
    private void confirmShare() {
        DialogUtils.show(this, "Are you sure you want to share?",
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        containerLayout.destroyDrawingCache();
                        containerLayout.setDrawingCacheEnabled(true);

                        Uri sharedImage = Uri.parse(MediaStore.Images.Media
                                .insertImage(getContentResolver(), containerLayout.getDrawingCache(), "shareImage", null));
                        Intent shareInt = new Intent(Intent.ACTION_SEND);
                        shareInt.setType("image/png");
                        shareInt.putExtra(Intent.EXTRA_STREAM, sharedImage);
                        startActivity(Intent.createChooser(shareInt, "Share"));

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Counterpart of toggleEditMode for the preset list. Opening scrolls to the selected preset
     * and sets the adapter's seekbar flag to false so it matches the hidden seekbar.
     */
    private void toggleFilterMode() {
        filterRecycler.setPadding(0, 0, 0, 0);
        filterRecycler.requestLayout();

        if (mode != PanelMode.FILTER) {
            mode = PanelMode.FILTER;
            filterView.setImageResource(R.drawable.filter_select);
            editView.setImageResource(R.drawable.edit);
            AnimationUtils.animate(filterEditLayout, filterHeight);
            filterRecycler.setVisibility(View.VISIBLE);
            editScrollView.setVisibility(View.GONE);
            filterRecycler.scrollToPosition(filterAdapter.getSelectedPosition());
            seekbarLayout.setVisibility(View.GONE);
            filterAdapter.setSeekbarVisible(false);
        } else {
            mode = PanelMode.NONE;
            AnimationUtils.animate(filterEditLayout, null);
            filterView.setImageResource(R.drawable.filter);
            seekbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Controls how strongly the preset shows: while dragging, only the preset layer's image alpha
     * changes; on release, bitmapLayout is captured as previewBitmap and the adjustments are
     * reapplied on it.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            bitmapLayout.destroyDrawingCache();
            bitmapLayout.setDrawingCacheEnabled(true);
            previewBitmap = bitmapLayout.getDrawingCache();
            applyEdits();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The int overload of ImageView.setAlpha, which takes an image alpha from 0 to 255.
            bitmapFilterView.setAlpha(progress);
        }
    };

    // Hides the filtered layers while the image is pressed so the original shows through
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN hides and ACTION_UP restores the three layers; returning true keeps the
            // rest of the gesture coming to this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                bitmapFilterView.setVisibility(View.GONE);
                mainOverlayView.setVisibility(View.GONE);
                showView.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                bitmapFilterView.setVisibility(View.VISIBLE);
                mainOverlayView.setVisibility(View.VISIBLE);
                showView.setVisibility(View.VISIBLE);

            }
            return true;
        }
    };

    /**
     * Rebuilds the adjustment chain on every call, adding a filter only for values away from their
     * neutral points, in a fixed order: brightness, contrast, exposure, saturation, sharpen,
     * vignette, blend texture, temperature, highlight. The chain renders previewBitmap into
     * showView; with no active adjustment previewBitmap is shown unchanged.
     */
    private void applyEdits() {
        filterChain = new FilterChain();

        if (brightness != 50) {
            // 50 maps to 0; brightness 80 gives 0.3 and 0 gives −0.5.
            BrightnessFilter filter = new BrightnessFilter(brightness / 100f - 0.5f);
            filterChain.add(filter);
        }

        if (contrast != 50) {
            // Shifted by +0.5 so 50 maps to 1.0; contrast 80 gives 1.3 and 0 gives 0.5.
            ContrastFilter filter = new ContrastFilter(contrast / 100f + 0.5f);
            filterChain.add(filter);
        }

        if (exposure != 50) {
            // Same mapping as brightness: exposure 70 gives 0.2.
            ExposureFilter filter = new ExposureFilter(exposure / 100f - 0.5f);
            filterChain.add(filter);
        }

        if (saturation != 100) {
            // Used as a plain factor: 100 gives 1.0 and is skipped, 150 gives 1.5, 0 gives 0.
            SaturationFilter filter = new SaturationFilter(saturation / 100f);
            filterChain.add(filter);
        }

        if (sharpenLevel != 50) {
            // 50 maps to 0, 100 to 1.0 and 0 to −1.0.
            SharpenFilter filter = new SharpenFilter(sharpenLevel / 50f - 1.f);
            filterChain.add(filter);
        }

        if (vignetteLevel != 0) {
            // The black, centered vignette starts at 0.75 minus the level times 0.0075 and ends at
            // 0.75; level 40 gives an offset of 0.3 and a start of 0.45, and level 100 starts at
            // 0.
            float vignetteOffset = vignetteLevel * 75f / 10000f;
            VignetteFilter filter = new VignetteFilter(new PointF(0.5f, 0.5f),
                    new float[]{0f, 0f, 0f}, 0.75f - vignetteOffset, 0.75f);
            filterChain.add(filter);
        }

        if (!scratchPath.equals("")) {
            // The texture is redrawn into a fresh ARGB_8888 bitmap with paint alpha
            // blendAlpha*255/100, so 100 gives 255 and 50 gives 127, and that copy is what the
            // overlay filter blends.
            Bitmap scratch = ImageUtils.loadBitmap(this, scratchPath);
            Bitmap src = Bitmap.createBitmap(scratch.getWidth(),
                    scratch.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);
            Paint paint = new Paint();
            paint.setAlpha(blendAlpha * 255 / 100);

            canvas.drawBitmap(scratch, 0, 0, paint);
            OverlayFilter blendFilter = new OverlayFilter();
            blendFilter.setOverlay(src);
            filterChain.add(blendFilter);
        }

        if (temperature != 30) {
            // 30 gives 5000 and is skipped as neutral; 45 gives 6500 and 0 gives 2000.
            float t = temperature * 100f + 2000f;
            TemperatureFilter filter = new TemperatureFilter(t, 0);
            filterChain.add(filter);
        }

        if (highlightLevel != 0) {
            // The second argument is 1 minus the level as a fraction, so level 40 gives 0.6; the
            // first stays 0.
            HighlightFilter filter = new HighlightFilter(0, 1 - highlightLevel
                    / 100f);
            filterChain.add(filter);
        }

        if (filterChain.size() > 0) {
            // The shared renderer is cleared before reuse because selectFilter also loads it with
            // a preset.
            filterRenderer.clear();
            filterRenderer.setInput(previewBitmap);
            filterRenderer.addFilter(filterChain);
            Bitmap result = filterRenderer.render();

           showView.setImageBitmap(result);
        } else {
            showView.setImageBitmap(previewBitmap);
        }
    }

    /**
     * Receives the overlay chosen in the editor. Paths rejected by isAssetRelativePath are
     * ignored; accepted ones are stored and loaded from the app's assets straight into
     * mainOverlayView. The overlay is its own view layer, so applyEdits is not called.
     */
    class OverlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String overlayPath = intent.getStringExtra("overlay_path");
            int overlayPosition = intent.getIntExtra("overlay_position", -1);
            if (!isAssetRelativePath(overlayPath)) {
                return;
            }
            MainActivity.this.overlayPath = overlayPath;
            MainActivity.this.overlayPosition = overlayPosition;

            Glide.with(MainActivity.this)
                    .load(Uri.parse("file:///android_asset/" + overlayPath))
                    .into(mainOverlayView);

        }
    }

    /**
     * Accepts a path only if no segment is "..", checked twice: on the raw string split at forward
     * and back slashes, and on the decoded segments of the asset URI, which also rejects segments
     * that decode to "..", a slash or a backslash, such as "%2E%2E" or "%2F". Null is rejected.
     * Example: "textures/a.png" passes, "a/../b" fails the first loop.
     */
    private static boolean isAssetRelativePath(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        for (String segment : Uri.parse("file:///android_asset/" + path)
                .getPathSegments()) {
            if (segment.equals("..") || segment.contains("/")
                    || segment.contains("\\")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies a value sent back by the editor. The type code picks the field with the same 1–10
     * numbering onClick uses; a missing or unknown code changes nothing and a missing value reads
     * as 0. For code 8 the overlay layer's image alpha changes at once. applyEdits runs in every
     * case.
     */
    class EditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int editType = intent.getIntExtra("type_edit", -1);
            int process = intent.getIntExtra("send_process", 0);

            switch (editType) {
                case 1:
                    MainActivity.this.exposure = process;
                    break;
                case 2:
                    MainActivity.this.brightness = process;

                    break;
                case 3:
                    MainActivity.this.contrast = process;
                    break;
                case 4:
                    MainActivity.this.saturation = process;
                    break;
                case 5:
                    MainActivity.this.sharpenLevel = process;
                    break;
                case 6:
                    MainActivity.this.vignetteLevel = process;
                    break;
                case 7:
                    MainActivity.this.blendAlpha = process;

                    break;
                case 8:
                    MainActivity.this.overlayAlpha = process;
                    mainOverlayView.setAlpha(overlayAlpha);
                    break;

                case 9:
                    MainActivity.this.temperature = process;

                    break;

                case 10:
                    MainActivity.this.highlightLevel = process;

                    break;
            }
            applyEdits();
        }
    }

    /**
     * Same sequence as the first branch of onBackPressed: hide the editor frame, then, once that
     * ends, reopen the edit panel and let the framework handle back, which pops the fragment
     * openEditor added.
     */
    public void exitWithTransition() {
        AnimationUtils.animate(frameContainer, new AnimationEndListener() {
            @Override
            public void onTransitionEnd() {
                AnimationUtils.animate(filterEditLayout, editHeight);
                MainActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Restores the starting values loadImage uses, clears the overlay, points previewBitmap and
     * all three image layers back at originalBitmap and selects the no-preset item. Unlike
     * loadImage it neither rebuilds thumbnails nor resizes the container.
     */
    class ResetConfirmListener implements DialogCallback {
        @Override
        public void onConfirm() {

            exposure = 50;
            brightness = 50;
            contrast = 50;
            saturation = 100;
            sharpenLevel = 50;
            vignetteLevel = 0;
            blendAlpha = 100;
            scratchPath = "";
            scratchPosition = -1;
            overlayAlpha = 150;
            overlayPath = "";
            overlayPosition = -1;
            temperature = 30;
            highlightLevel = 0;

            mainOverlayView.setImageBitmap(null);
            mainOverlayView.setAlpha(overlayAlpha);

            previewBitmap = originalBitmap;
            originalView.setImageBitmap(originalBitmap);
            bitmapFilterView.setImageBitmap(originalBitmap);
            showView.setImageBitmap(originalBitmap);
            seekbarLayout.setVisibility(View.GONE);
            filterAdapter.setSelectedPosition(0);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Closes the activity once exit is confirmed.
     */
    class ExitConfirmListener implements DialogCallback {
        @Override
        public void onConfirm() {
            finish();

        }

        @Override
        public void onCancel() {

        }
    }

    class ExitTransitionListener implements AnimationEndListener {
        @Override
        public void onTransitionEnd() {
            AnimationUtils.animate(filterEditLayout, editHeight);
            MainActivity.super.onBackPressed();
        }
    }

    /**
     * Back closes the innermost open layer first: the editor frame, then the bottom panel
     * (resetting mode, icons, seekbar and list padding), and only when neither is shown asks to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (frameContainer.isShown()) {
            AnimationUtils.animate(frameContainer, new ExitTransitionListener());
        } else if (filterEditLayout.isShown()) {
            AnimationUtils.animate(filterEditLayout, null);
            mode = PanelMode.NONE;
            editView.setImageResource(R.drawable.edit);
            filterView.setImageResource(R.drawable.filter);
            seekbarLayout.setVisibility(View.GONE);
            filterRecycler.setPadding(0, 0, 0, 0);
            filterRecycler.requestLayout();
        } else {
            DialogUtils.show(this, "Are you sure you want to exit?",
                    new ExitConfirmListener());
        }
    }

    /**
     * Dispatches by view identity; each adjustment icon opens the editor with its type code 1–10
     * and current value, matching the cases in EditReceiver.
     */
    @Override
    public void onClick(View v) {
        if (v == saveView) {
            confirmSave();
        } else if (v == filterView) {
            toggleFilterMode();
        } else if (v == editView) {
            toggleEditMode();

        } else if (v == hideSeekbarView) {
            seekbarLayout.setVisibility(View.GONE);
        } else if (v == exposureView) {
            openEditor(1, exposure);
        } else if (v == brightnessView) {
            openEditor(2, brightness);
        } else if (v == contrastView) {
            openEditor(3, contrast);
        } else if (v == saturationView) {
            openEditor(4, saturation);
        } else if (v == sharpenView) {
            openEditor(5, sharpenLevel);
        } else if (v == vignetteView) {
            openEditor(6, vignetteLevel);
        } else if (v == blendView) {
            openEditor(7, blendAlpha);
        } else if (v == overlayView) {
            openEditor(8, overlayAlpha);
        } else if (v == temperatureView) {
            openEditor(9, temperature);
        } else if (v == highlightView) {
            openEditor(10, highlightLevel);
        } else if (v == shareView) {
            confirmShare();
        } else if (v == cleanView) {
            confirmRefresh();
        }
    }


    /**
     * Posted in onCreate so the seekbar panel's height is read after layout; the show and hide
     * animations use it.
     */
    class MeasureSeekbarHeightRunnable implements Runnable {
        @Override
        public void run() {
            seekbarHeight = seekbarLayout.getHeight();
        }
    }

    /**
     * Reads the edit icons' height for opening the edit panel, then hides the panel as INVISIBLE,
     * which keeps its space in layout; MeasureFilterHeightRunnable sets it GONE once thumbnails
     * are shown.
     */
    class MeasureEditHeightRunnable implements Runnable {
        @Override
        public void run() {
            editHeight = editScrollView.getHeight();
            filterEditLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the picture named by the uri_image extra; if it can't be decoded the activity shows a
     * message and finishes before any image work starts. Otherwise the renderer is primed with the
     * full image and, 1.5 seconds later, loadImage sizes the layers and starts the thumbnail task,
     * followed by the two height measurements.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initViews must follow setContentView, since it looks up views from activity_main.
        helper = new ImageSession();
        helper.loadInterstitial(this);
        initViews();

        Intent intent = getIntent();
        String uriString = intent.getStringExtra("uri_image");
        Uri imageUri = Uri.parse(uriString);
        new File(imageUri.getPath()).lastModified();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            // Nothing to edit: the picture is gone, unreadable or not an image.
            Toast.makeText(this, "Can't open this picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sourceBitmap = bitmap;
        previewBitmap = originalBitmap = bitmap;
        filterRenderer.setInput(originalBitmap);

        // Delayed so loadImage runs after layout, when measureLayout reports real sizes for
        // getFitMode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage(sourceBitmap);
                // Same 150 of 255 image alpha that loadImage already sets.
                mainOverlayView.setAlpha(150);
                seekbarLayout.post(new MeasureSeekbarHeightRunnable());
                editScrollView.post(new MeasureEditHeightRunnable());
            }
        }, 1500);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Broadcasts are handled from onResume until onStop unregisters the same three receivers.
        registerReceiver(receiver, processFilter);
        registerReceiver(scratchReceiver, scratchFilter);
        registerReceiver(overlayReceiver, overlayFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(receiver);
        unregisterReceiver(scratchReceiver);
        unregisterReceiver(overlayReceiver);

    }

    /**
     * Called by FilterAdapter when a preset is tapped. Item 0 hides the seekbar if it is showing;
     * any other item shows or hides it per the adapter's flag. The preset renders on the full-size
     * originalBitmap, bitmapLayout is captured as the new previewBitmap and applyEdits reapplies
     * the current adjustments on top.
     */
    @Override
    public void selectFilter(int position, FilterItem item) {
        if (position == 0) {
            if (seekbarLayout.isShown()) {
                hideSeekbarPanel();
                filterAdapter.setSeekbarVisible(false);
            }
        } else {
            seekbarLayout.setVisibility((filterAdapter.isSeekbarVisible() ? View.VISIBLE
                    : View.GONE));
        }

        currentFilter = FilterFactory.create(item.getType(), this);
        filterRenderer.clear();
        filterRenderer.setInput(originalBitmap);
        filterRenderer.addFilter(currentFilter);
        Bitmap result = filterRenderer.render();
        bitmapFilterView.setImageBitmap(null);
        bitmapFilterView.setImageBitmap(result);

        // Same capture as on seekbar release: the old cache is destroyed first so the new preset
        // is in it.
        bitmapLayout.destroyDrawingCache();
        bitmapLayout.setDrawingCacheEnabled(true);
        previewBitmap = bitmapLayout.getDrawingCache();
        applyEdits();
    }

    /**
     * Called by FilterAdapter to flip the seekbar panel; the adapter's flag is set to the opposite
     * of its value on entry, after the animation has started.
     */
    @Override
    public void toggleSeekbar(int position) {
        boolean visible = filterAdapter.isSeekbarVisible();
        if (visible) {
            hideSeekbarPanel();
        } else {
            showSeekbarPanel();
        }
        filterAdapter.setSeekbarVisible(!visible);
    }

}
