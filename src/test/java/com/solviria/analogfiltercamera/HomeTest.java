/*
 * Drives the home screen through Robolectric and checks each button by the intent it starts or the
 * screen it opens. Results from the camera and the gallery are fed back with receiveResult or
 * callOnActivityResult, and the test then reads the editor intent the home screen starts in reply.
 * The tests also cover the rate dialog on back, the share text, and the privacy page, which loads
 * online or from a bundled asset depending on the active network.
 */
package com.solviria.analogfiltercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solviria.analogfiltercamera.ui.MainActivity;
import com.solviria.analogfiltercamera.ui.PrivacyPolicyActivity;
import com.solviria.analogfiltercamera.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Creates, starts and resumes a fresh home screen, so its views are laid out and can be
     * clicked.
     */
    private SplashActivity home() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launcherOpensHomeScreenWithItsButtons() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solviria.analogfiltercamera");
        // The launcher intent must name the home screen. Building the activity from that same
        // intent checks that it opens with all five buttons shown.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.llCamera, R.id.llGallery, R.id.llSetting, R.id.btn_privacy, R.id.llCreation}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void cameraCaptureOpensEditorOnProviderUri() throws Exception {
        // The capture output is a provider URI, so the provider's cached roots are cleared first
        // to match this test's storage folder.
        Screens.forgetProviderRoots();
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = home.get();
        activity.findViewById(R.id.llCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.solviria.analogfiltercamera.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/Pic.jpg"));

        // Feeding back the capture result with no data must still start the editor, because the
        // picture's location is the output URI that was set before the camera opened.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(output.toString(), editor.getStringExtra("uri_image"));

        // The home screen recreated while the camera app has the screen still opens the picture.
        activity.findViewById(R.id.llCamera).performClick();
        capture = shadowOf(activity).getNextStartedActivityForResult();
        // The second click's request code is kept so that the recreated activity, which never
        // started the camera itself, can be handed the result. It must still know the output URI.
        SplashActivity recreated = home.recreate().get();
        shadowOf(recreated).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(output.toString(), shadowOf(recreated).getNextStartedActivity().getStringExtra("uri_image"));
    }

    @Test
    public void galleryPickOpensEditorAndNoDataOpensNothing() {
        SplashActivity activity = home();
        activity.findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Drops the intents queued so far, so that the null check below sees only what an empty
        // result starts.
        shadowOf(activity).clearNextStartedActivities();

        // A result with no data carries no picture, so nothing may be started.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", editor.getStringExtra("uri_image"));
    }

    @Test
    public void shareButtonSendsStoreLink() {
        SplashActivity activity = home();
        activity.findViewById(R.id.llSetting).performClick();
        // The share button wraps the send intent in a chooser, so the real intent is read from the
        // chooser's EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.solviria.analogfiltercamera"));
    }

    @Test
    public void backAsksToRateUntilAnsweredThenLeaves() {
        SplashActivity activity = home();
        activity.onBackPressed();
        // The first back press shows a dialog and keeps the activity open instead of leaving.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());
        // The dialog's content root holds the answer views. Clicking its third child answers the
        // dialog and must finish the activity.
        ViewGroup answers = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        answers.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());

        // A new home screen must now leave at once on back. The latest dialog is still the same
        // object, which shows that no new dialog opened, so the answer outlives the activity.
        SplashActivity again = home();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyPageOnlineOrBundledWhenOffline() {
        SplashActivity activity = home();
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), open.getComponent().getClassName());

        Activity online = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        WebView page = online.findViewById(R.id.webView1);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        assertFalse(page.getSettings().getJavaScriptEnabled());
        online.findViewById(R.id.fback).performClick();
        assertTrue(online.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService("connectivity");
        // With no active network, the same intent must load the bundled asset instead and show a
        // toast asking the user to connect.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
