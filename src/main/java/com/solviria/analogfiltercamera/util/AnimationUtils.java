/*
 * Has two overloads: one shows a panel by sliding it up, the other hides it by sliding it down and
 * then setting it GONE.
 */
package com.solviria.analogfiltercamera.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Slides the editor's bottom panels in and out. Their visibility follows, because the back
 * handling reads isShown().
 */
public class AnimationUtils {
    private static final int DURATION = 300;

    public interface AnimationEndListener {
        void onTransitionEnd();
    }

    /**
     * Shows the panel, sliding it up from offset pixels below its place.
     */
    public static void animate(View view, int offset) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(offset);
        // Clearing the listener matters because a view's animator keeps the last one set. A
        // leftover hide listener would also run when this show ends and set the panel GONE again.
        view.animate().translationY(0).setDuration(DURATION).setListener(null);
    }

    /**
     * Slides the panel down out of sight, makes it GONE, then calls listener when there is one.
     */
    public static void animate(final View view, final AnimationEndListener listener) {
        view.animate().translationY(view.getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        // Reset so that the panel sits at its laid-out position the next time it
                        // is shown.
                        view.setTranslationY(0);
                        if (listener != null) {
                            listener.onTransitionEnd();
                        }
                    }
                });
    }
}
