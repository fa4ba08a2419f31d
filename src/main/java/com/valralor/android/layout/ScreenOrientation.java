package com.valralor.android.layout;

import com.valralor.android.ui.ScreenInfo;

/**
 * Constructor arguments are the minimum column count, the aspect ratio where extra columns start,
 * and the ratio step per extra column.
 */
public enum ScreenOrientation {
    SQUARE(3,1f,0.083f), PORTRAIT(4,1.5f,0.1f), LANDSCAPE(2,0.5f,0.097f);

    public final int minColumns;
    public final float aspectRatio;
    public final float widthStep;

    ScreenOrientation(int minColumns, float aspectRatio, float widthStep) {
        this.minColumns = minColumns;
        this.aspectRatio = aspectRatio;
        this.widthStep = widthStep;
    }

    /**
     * Example for PORTRAIT at ratio 1.75: (1.75 - 1.5) / 0.1 = 2.5, truncated to 2, giving 4 + 2 =
     * 6 columns.
     */
    public int getColumnCount() {
        float r = ScreenInfo.getAspectRatio();
        int result = (int) ((r - aspectRatio) / widthStep);
        // A ratio below the threshold gives a negative quotient, so the count is clamped to
        // minColumns.
        result = minColumns + Math.max(0, result);
        return result;
    }
}
