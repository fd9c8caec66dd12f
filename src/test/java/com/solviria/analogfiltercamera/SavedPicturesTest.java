/*
 * Checks the screens for saved pictures: a grid that lists the save folder, and a viewer that
 * shows, shares and deletes one file. Pictures are written with Screens.picture, and the test
 * waits for the grid's adapter to arrive. The viewer's result is then fed back to the grid to see
 * whether it rebuilds its list.
 */
package com.solviria.analogfiltercamera;

import static com.solviria.analogfiltercamera.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.solviria.analogfiltercamera.ui.BImage_Activity;
import com.solviria.analogfiltercamera.ui.BSave_Images_ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    @Test
    public void gridListsSaveFolderAndDropsDeletedFile() throws Exception {
        picture(new File(saveFolder(), "a.png"), 40, 30);
        picture(new File(saveFolder(), "b.png"), 30, 40);
        BSave_Images_ShowActivity activity = Robolectric.buildActivity(BSave_Images_ShowActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1);
        // The adapter is set only after loading, so the test waits for it before counting.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BImage_Activity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(512, open.requestCode);
        String tapped = open.intent.getStringExtra("imageID");
        assertEquals(grid.getAdapter().getItem(0), tapped);

        // A failed delete keeps the entry; a deleted file leaves the grid.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        // The same result is replayed after the file is deleted by hand, so the count depends on
        // which files exist, not on the result code.
        assertTrue(new File(tapped).delete());
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());
        assertNotEquals(tapped, grid.getAdapter().getItem(0));
    }

    @Test
    public void viewerShowsSharesAndDeletes() throws Exception {
        // Sharing goes through the file provider, so its cached roots are cleared for this test's
        // storage folder.
        forgetProviderRoots();
        File file = picture(new File(saveFolder(), "c.png"), 40, 30);
        Intent intent = new Intent().putExtra("imageID", file.getAbsolutePath());
        BImage_Activity activity = Robolectric.buildActivity(BImage_Activity.class, intent).setup().get();
        // The file is 40 by 30, so a width of 40 shows that the displayed bitmap is the picture
        // itself at full size.
        assertEquals(40, bitmapOf((ImageView) activity.findViewById(R.id.displayimage)).getWidth());

        activity.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solviria.analogfiltercamera.provider", stream.getAuthority());

        activity.findViewById(R.id.btn_delete).performClick();
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The media store delete must name the file by its canonical path, which can differ from
        // the absolute path passed in.
        assertArrayEquals(new String[]{file.getCanonicalPath()},
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs());
    }
}
