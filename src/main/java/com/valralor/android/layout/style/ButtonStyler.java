/*
 * Derives the base key text size from the screen's shorter side and applies it to a button as the
 * plain TEXT style.
 */
package com.valralor.android.layout.style;

import android.widget.Button;

import com.valralor.android.sizing.ButtonStyles;
import com.valralor.android.ui.ScreenInfo;

/**
 * The default key text size and style.
 */
public class ButtonStyler {

    /**
     * In sp, a twentieth of the screen's shorter side in dp: 18 sp on a 360 dp wide phone.
     */
    public static float getBaseTextSize() {
        // Taking the smaller of width and height keeps the size the same when the screen rotates.
        return Math.min(ScreenInfo.getDpWidth(), ScreenInfo.getDpHeight()) / 20f;
    }

    public static void style(Button button) {
        ButtonStyles.TEXT.style(button);
    }
}
