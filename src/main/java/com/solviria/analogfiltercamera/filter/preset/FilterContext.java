/*
 * Shares one Context through a static field, which is null until it is set.
 */
package com.solviria.analogfiltercamera.filter.preset;

import android.content.Context;

/**
 * The context of the editor that renders the presets; MainActivity sets it.
 */
public class FilterContext {
    public static Context context;
}
