package com.valralor.android.layout;

import com.valralor.android.ui.ScreenInfo;

/**
 * Constructor arguments are the minimum display row count, the aspect ratio where extra rows start,
 * and the ratio step per extra row.
 */
public enum ScreenOrientation {
    SQUARE(3,1f,0.083f), PORTRAIT(4,1.5f,0.1f), LANDSCAPE(2,0.5f,0.097f);

    public final int minRows;
    public final float aspectRatio;
    public final float rowStep;

    ScreenOrientation(int minRows, float aspectRatio, float rowStep) {
        this.minRows = minRows;
        this.aspectRatio = aspectRatio;
        this.rowStep = rowStep;
    }

    /**
     * Example for PORTRAIT at ratio 1.75: (1.75 - 1.5) / 0.1 = 2.5, truncated to 2, giving 4 + 2 =
     * 6 rows.
     */
    public int getRowCount() {
        float r = ScreenInfo.getAspectRatio();
        int result = (int) ((r - aspectRatio) / rowStep);
        // A ratio below the threshold gives a negative quotient, so the count is clamped to
        // minRows.
        result = minRows + Math.max(0, result);
        return result;
    }
}
