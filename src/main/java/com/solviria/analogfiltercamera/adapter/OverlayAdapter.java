/*
 * Reuses ScratchAdapter over the "overlay" asset folder and sends taps to an OverlayListener
 * instead.
 */
package com.solviria.analogfiltercamera.adapter;

import android.content.Context;

/**
 * The scratch list over assets/overlay, reporting taps to an OverlayListener.
 */
public class OverlayAdapter extends ScratchAdapter {

    public interface OverlayListener {
        void onOverlaySelected(int position, String path);
    }

    private final OverlayListener listener;

    public OverlayAdapter(Context context, OverlayListener listener) {
        // No ScratchListener is passed, because onSelected below replaces the only code that would
        // call it.
        super(context, "overlay", null);
        this.listener = listener;
    }

    @Override
    void onSelected(int position, String path) {
        listener.onOverlaySelected(position, path);
    }
}
