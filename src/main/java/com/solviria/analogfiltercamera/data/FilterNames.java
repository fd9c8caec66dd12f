/*
 * Maps each preset to the string resource of its display name by the enum's ordinal.
 */
package com.solviria.analogfiltercamera.data;

import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.filter.preset.FilterType;

/**
 * The presets in list order, NONE first, and their names.
 */
public class FilterNames {
    public static final FilterType[] filterTypes = FilterType.values();

    /**
     * Indexed by FilterType ordinal, so this order must match the enum: seven entries, NONE first
     * and LOMO last.
     */
    private static final int[] nameResIds = {
            R.string.filter_none, R.string.filter_mono, R.string.filter_sepia, R.string.filter_fade,
            R.string.filter_cool, R.string.filter_punch, R.string.filter_lomo
    };

    public static int getNameResId(FilterType type) {
        return nameResIds[type.ordinal()];
    }
}
