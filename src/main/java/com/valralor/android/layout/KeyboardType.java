/*
 * Picks the keyboard layout for the simple or full key set and the current screen orientation.
 */
package com.valralor.android.layout;

import com.shaytasticsoftware.calctasticfree.R;

public enum KeyboardType {

    SIMPLE(R.layout.keyboard_square_simple,R.layout.keyboard_portrait_simple,R.layout.keyboard_landscape_simple),
    ADVANCED(R.layout.keyboard_square_full,R.layout.keyboard_portrait_full,R.layout.keyboard_landscape_full);

    public static final KeyboardType DEFAULT_TYPE = ADVANCED;

    private final int[] layoutIds;

    /**
     * Ids must be listed square, portrait, landscape to match the ScreenOrientation ordinals.
     */
    KeyboardType(int... layoutIds) {
        this.layoutIds = layoutIds;
    }

    public int getLayout(ScreenOrientation screenOrientation) {
        return layoutIds[screenOrientation.ordinal()];
    }
}
