/*
 * Gives each kind of list, menu and label text a size in sp. The size grows with the button text
 * size and with the orientation ScreenLayout picked, but it never drops below a fixed floor.
 */
package com.valralor.android.layout;

import android.util.TypedValue;
import android.widget.TextView;

import com.valralor.android.layout.style.ButtonStyler;

public enum FontSize {
    FONTSIZE_LIST_STACK(18, new float[]{0.91f,0.8f,0.91f}),
    FONTSIZE_LIST_STACK_COMPACT(17, new float[]{0.86f,0.77f,0.86f}),
    FONTSIZE_LIST_DESCRIPTION(16, new float[]{0.55f,0.55f,0.55f}),
    FONTSIZE_LIST_DESCRIPTION_HISTORY(17, new float[]{0.75f,0.65f,0.75f}),
    FONTSIZE_LIST_DESCRIPTION_CONVERSION(16, new float[]{0.65f,0.61f,0.65f}),
    FONTSIZE_LIST_VALUE(17, new float[]{0.75f,0.72f,0.75f}),
    FONTSIZE_MENU_ITEM(15, new float[]{0.46f,0.46f,0.46f}),
    FONTSIZE_MENU_ITEM_COMPACT(12, new float[]{0.37f,0.37f,0.37f}),
    FONTSIZE_LABEL_SYMBOL(15, new float[]{0.47f,0.47f,0.47f}),
    FONTSIZE_LABEL_SYMBOL_COMPACT(11, new float[]{0.36f,0.36f,0.36f}),
    FONTSIZE_LABEL_SYMBOL_CONVERSION(14, new float[]{0.4f,0.4f,0.4f});

    private final float baseSize;
    /**
     * There is one factor per ScreenOrientation, in ordinal order SQUARE, PORTRAIT, LANDSCAPE, so
     * each array needs three entries.
     */
    private final float[] scales;

    private FontSize(float baseSize, float[] scales) {
        this.baseSize = baseSize;
        this.scales = scales;
    }

    /**
     * Example for FONTSIZE_LIST_STACK in PORTRAIT with a base text size of 20: 20 × 0.8 = 16,
     * which is below the floor, so 18 is returned.
     */
    public float getTextSize() {
        ScreenOrientation so = ScreenLayout.getScreenOrientation();
        return Math.max(ButtonStyler.getBaseTextSize() * scales[so.ordinal()], baseSize);
    }

    public void applyTo(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
    }



    /**
     * The scale multiplies the result after the floor is applied, so a scale below 1 can go under
     * baseSize.
     */
    public void applyScaled(TextView textView, float scale) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize() * scale);
    }
}
