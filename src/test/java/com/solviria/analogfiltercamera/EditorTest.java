/*
 * Drives MainActivity, the editor, through its screens with Robolectric. The tests cover picture
 * fitting, preset thumbnails and rendering, the adjustment tools, the scratch and overlay layers,
 * refused asset paths, reset, save, share, press-to-compare and back handling. Each test opens its
 * own editor on a picture of the given width and height, as the fitting assertions rely on. It
 * then clicks views, sends the editor's broadcasts and advances time with idle so that animations
 * and background work finish before views and bitmaps are checked. Colours are mostly compared at
 * a bitmap's centre pixel.
 */
package com.solviria.analogfiltercamera;

import static com.solviria.analogfiltercamera.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solviria.analogfiltercamera.data.FilterNames;
import com.solviria.analogfiltercamera.ui.BSave_Images_ShowActivity;
import com.solviria.analogfiltercamera.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** An item of a list, laid out wide enough that every item has its view. */
    private static View item(RecyclerView list, int position) {
        // The list is measured and laid out on every lookup, not once, so rows rebound by an
        // earlier click have holders again.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap thumbnail(RecyclerView list, int position) {
        return bitmapOf((ImageView) item(list, position).findViewById(R.id.imgThumb));
    }

    /** Opens the edit panel, then a tool; gives EditFragment's view. */
    private static View tool(MainActivity activity, int id) {
        // The waits let the panel and then the tool fragment settle before EditFragment's view is
        // read from R.id.frame.
        activity.findViewById(R.id.imgEdit).performClick();
        idle(500);
        activity.findViewById(id).performClick();
        idle(1000);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** The user drags the slider to progress and lets go. */
    private static void drag(View tool, int progress) {
        SeekBar seekBar = tool.findViewById(R.id.seekBar);
        // A setProgress call from code reports fromUser as false, so the listener is called
        // directly with true, as a finger drag would. The release is then reported as well.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekBar.setProgress(progress);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
        idle(500);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is clicked, so each confirm answers the action that opened it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = bitmapOf(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void opensPictureFittedToWidthWithSquareThumbnailPerPreset() throws Exception {
        MainActivity activity = editor(300, 200);
        View area = activity.findViewById(R.id.layoutGetHeight);
        View container = activity.findViewById(R.id.containar);
        assertEquals(area.getWidth(), container.getWidth());
        // Example: a 300 by 200 picture in an area 600 wide fills the width and is 400 high.
        assertEquals(area.getWidth() * 200 / 300, container.getHeight());

        RecyclerView list = activity.findViewById(R.id.rcvFilter);
        // One row per FilterType, NONE included.
        assertEquals(FilterNames.filterTypes.length, list.getAdapter().getItemCount());
        Set<Integer> centres = new HashSet<Integer>();
        for (int i = 0; i < FilterNames.filterTypes.length; i++) {
            Bitmap thumbnail = thumbnail(list, i);
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            centres.add(thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
        // Seven different centre colours mean that no two presets give the same thumbnail centre.
        assertEquals(FilterNames.filterTypes.length, centres.size());
        // Integer division makes the expected colour rgb(127, 127, 90). Position 0 is NONE, so its
        // thumbnail must hold exactly that colour at (100, 100).
        assertEquals(Color.rgb(150 * 255 / 300, 100 * 255 / 200, 90), thumbnail(list, 0).getPixel(100, 100));

        // A picture that can't be read closes the editor instead of crashing it.
        File gone = new File(activity.getCacheDir(), "gone.png");
        // A file Uri for a file that was never created stands for a picture that can't be read.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("uri_image", Uri.fromFile(gone).toString())).setup().get();
        idle(2000);
        // Within two seconds the editor must finish itself.
        assertTrue(closed.isFinishing());
    }

    @Test
    public void smallTallPictureFitsHeightWithSquareThumbnails() throws Exception {
        MainActivity activity = editor(90, 150);
        View area = activity.findViewById(R.id.layoutGetHeight);
        View container = activity.findViewById(R.id.containar);
        // A tall picture fits the area's height and its width follows: a 90 by 150 picture in an
        // area 500 high becomes 300 wide.
        assertEquals(area.getHeight(), container.getHeight());
        assertEquals(area.getHeight() * 90 / 150, container.getWidth());
        Bitmap thumbnail = thumbnail((RecyclerView) activity.findViewById(R.id.rcvFilter), 3);
        // Thumbnails are not enlarged: a picture 90 wide gives thumbnails of 90 by 90.
        assertEquals(90, thumbnail.getWidth());
        assertEquals(90, thumbnail.getHeight());
    }

    @Test
    public void presetRendersOnPictureAndSecondTapShowsStrength() throws Exception {
        MainActivity activity = editor(300, 200);
        activity.findViewById(R.id.imgFilter).performClick();
        idle(500);
        RecyclerView list = activity.findViewById(R.id.rcvFilter);
        ImageView layer = activity.findViewById(R.id.imgBitmapFilter);
        // The layer's centre before any preset is the reference for detecting the change.
        int before = centre(layer);
        item(list, 1).performClick();
        idle(500);
        int mono = centre(layer);
        assertNotEquals(before, mono);
        // Equal red and blue at the centre show MONO's greyscale, since saturation 0 makes all
        // channels the same grey.
        assertEquals(Color.red(mono), Color.blue(mono));

        View strength = activity.findViewById(R.id.layoutSeekbar);
        // The first tap only selects; the strength bar appears on a second tap of the same row,
        // through toggleSeekbar.
        assertFalse(strength.isShown());
        item(list, 1).performClick();
        idle(500);
        assertTrue(strength.isShown());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
        // The strength slider at 100 must set the preset layer's image alpha to 100.
        assertEquals(100, layer.getImageAlpha());
    }

    @Test
    public void adjustmentMovesPreviewAndExitRestoresIt() throws Exception {
        MainActivity activity = editor(300, 200);
        ImageView show = activity.findViewById(R.id.imgShow);
        int before = centre(show);
        View tool = tool(activity, R.id.imgBrightness);
        assertEquals("Brightness", text(tool, R.id.tvNameEdit));
        // The tool opens at 0%, meaning no change.
        assertEquals("0%", text(tool, R.id.tvProgress));

        drag(tool, 80);
        // Progress 80 must read as 30%, and the preview's centre must then be brighter in both red
        // and blue.
        assertEquals("30%", text(tool, R.id.tvProgress));
        int brighter = centre(show);
        assertTrue(Color.red(brighter) > Color.red(before) && Color.blue(brighter) > Color.blue(before));

        tool.findViewById(R.id.imgExit).performClick();
        idle(1000);
        // Exit must bring back the exact centre pixel from before the tool opened and hide the
        // tool frame.
        assertEquals(before, centre(show));
        assertFalse(activity.findViewById(R.id.frame).isShown());
    }

    @Test
    public void scratchTextureBlendsWhereItLies() throws Exception {
        MainActivity activity = editor(300, 200);
        ImageView show = activity.findViewById(R.id.imgShow);
        Bitmap before = bitmapOf(show);
        View tool = tool(activity, R.id.imgBlend);
        RecyclerView scratches = tool.findViewById(R.id.rcvScratch);
        assertTrue(scratches.isShown());
        // Two rows, one for each file the adapter lists from assets/scratch.
        assertEquals(2, scratches.getAdapter().getItemCount());

        item(scratches, 0).performClick();
        idle(500);
        Bitmap after = bitmapOf(show);
        // The centre (150, 100) must change while a corner's red stays within 2, so the blend
        // changes the picture only where the texture lies.
        assertNotEquals(before.getPixel(150, 100), after.getPixel(150, 100));
        assertEquals(Color.red(before.getPixel(5, 5)), Color.red(after.getPixel(5, 5)), 2);
    }

    @Test
    public void overlayShowsOverPictureAndSliderSetsAlpha() throws Exception {
        MainActivity activity = editor(300, 200);
        View tool = tool(activity, R.id.imgOverlay);
        // The overlay tool starts at full strength.
        assertEquals("100%", text(tool, R.id.tvProgress));
        RecyclerView overlays = tool.findViewById(R.id.rcvScratch);
        assertEquals(2, overlays.getAdapter().getItemCount());

        item(overlays, 1).performClick();
        ImageView overlay = activity.findViewById(R.id.imgMainOverlay);
        // The overlay finishes loading later, so the test waits until a drawable with a real width
        // is set.
        idleUntil(() -> overlay.getDrawable() != null && overlay.getDrawable().getIntrinsicWidth() > 0);
        drag(tool, 75);
        assertEquals("50%", text(tool, R.id.tvProgress));
        // Progress 75 must read as 50% and set the overlay's image alpha to 75.
        assertEquals(75, overlay.getImageAlpha());
    }

    @Test
    public void assetPathsLeavingTheRootAreRefused() throws Exception {
        MainActivity activity = editor(300, 200);
        ImageView show = activity.findViewById(R.id.imgShow);
        ImageView overlay = activity.findViewById(R.id.imgMainOverlay);
        Drawable shown = show.getDrawable();
        Drawable overlaid = overlay.getDrawable();
        // Covers a parent step, a backslash form, a percent-encoded dot pair, an encoded slash and
        // a missing extra; none may change either layer.
        for (String path : new String[]{"../a", "a\\..\\b", "a/%2e%2e/b", "a%2Fb", null}) {
            activity.sendBroadcast(new Intent("broadcast_send_scratch").putExtra("scratch_path", path));
            activity.sendBroadcast(new Intent("broadcast_send_overlay").putExtra("overlay_path", path));
            idle(500);
            // assertSame requires the very same Drawable object, so even reloading the same image
            // would fail.
            assertSame(path, shown, show.getDrawable());
            assertSame(path, overlaid, overlay.getDrawable());
        }
        // A valid path through the same broadcast does change the picture, which shows that the
        // broadcasts above were received and refused.
        activity.sendBroadcast(new Intent("broadcast_send_scratch").putExtra("scratch_path", "scratch/scratch_spot.png"));
        idle(500);
        assertNotSame(shown, show.getDrawable());
    }

    @Test
    public void resetBringsOriginalBack() throws Exception {
        MainActivity activity = editor(300, 200);
        ImageView show = activity.findViewById(R.id.imgShow);
        ImageView layer = activity.findViewById(R.id.imgBitmapFilter);
        int original = centre(show);
        activity.findViewById(R.id.imgFilter).performClick();
        idle(500);
        item((RecyclerView) activity.findViewById(R.id.rcvFilter), 2).performClick();
        // Sends the editor's own process broadcast; its values are used only so that the picture
        // differs before reset.
        activity.sendBroadcast(new Intent("broardcast_send_process").putExtra("type_edit", 3).putExtra("send_process", 90));
        idle(500);
        assertNotEquals(original, centre(show));

        activity.findViewById(R.id.imgClean).performClick();
        confirm();
        // After confirming, both the main layer and the preset layer show the original centre
        // again.
        assertEquals(original, centre(show));
        assertEquals(original, centre(layer));
    }

    @Test
    public void saveWritesComposedPictureIntoSaveFolder() throws Exception {
        MainActivity activity = editor(300, 200);
        View container = activity.findViewById(R.id.containar);
        activity.findViewById(R.id.imgSave).performClick();
        confirm();
        // Saving finishes the editor.
        assertTrue(activity.isFinishing());
        File[] saved = saveFolder().listFiles();
        // Exactly one file is expected, which relies on the save folder being empty when this test
        // starts.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(container.getWidth(), picture.getWidth());
        // The saved picture must match the on-screen container in size.
        assertEquals(container.getHeight(), picture.getHeight());

        BSave_Images_ShowActivity grid = Robolectric.buildActivity(BSave_Images_ShowActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView1);
        // The gallery screen fills its grid later, so the test waits for its adapter.
        idleUntil(() -> gridView.getAdapter() != null);
        // The saved file's absolute path must be the grid's first item.
        assertEquals(saved[0].getAbsolutePath(), gridView.getAdapter().getItem(0));
    }

    @Test
    public void shareSendsComposedPictureToChooser() throws Exception {
        MainActivity activity = editor(300, 200);
        activity.findViewById(R.id.imgShare).performClick();
        confirm();
        // The chooser wraps the real intent in EXTRA_INTENT, which is unpacked here.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The picture must be shared as PNG, with a stream Uri.
        assertEquals("image/png", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pressingPictureHidesEditLayersUntilReleased() throws Exception {
        MainActivity activity = editor(300, 200);
        View area = activity.findViewById(R.id.layoutGetHeight);
        int[] layers = {R.id.imgBitmapFilter, R.id.imgShow, R.id.imgMainOverlay};
        // Pressing anywhere in the picture area hides all three edit layers so that the plain
        // picture shows; releasing brings them back.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int id : layers) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        for (int id : layers) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backClosesToolThenPanelThenAsksToExit() throws Exception {
        MainActivity activity = editor(300, 200);
        View frame = activity.findViewById(R.id.frame);
        View panel = activity.findViewById(R.id.layoutFilterEdit);
        tool(activity, R.id.imgContrast);
        assertTrue(frame.isShown());

        // The first back closes the tool and removes its fragment but leaves the panel open.
        activity.onBackPressed();
        idle(1000);
        assertFalse(frame.isShown());
        assertTrue(panel.isShown());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame));

        // The second back hides the panel without leaving the editor.
        activity.onBackPressed();
        idle(1000);
        assertFalse(panel.isShown());
        assertFalse(activity.isFinishing());

        // The third back asks first, and only confirming finishes the editor.
        activity.onBackPressed();
        confirm();
        assertTrue(activity.isFinishing());
    }
}
