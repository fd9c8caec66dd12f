/*
 * The ordinals index FilterNames.nameResIds, and list position 0 is NONE.
 */
package com.solviria.analogfiltercamera.filter.preset;

/**
 * NONE, then the preset analog looks.
 */
public enum FilterType {
    NONE, MONO, SEPIA, FADE, COOL, PUNCH, LOMO
}
