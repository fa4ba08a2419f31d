/*
 * Maps each screen class to a column count, a share of the screen's dp width and the content
 * layout that ScreenLayout.setupLayout inflates.
 */
package com.valralor.android.layout;

import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

public enum ColumnMode {
    ONE_COLUMN(1, 1.0f,R.layout.layout_one_column),
    TWO_COLUMN_LARGE(2, 0.52f, R.layout.layout_two_column_large),
    TWO_COLUMN_XLARGE(2, 0.52f, R.layout.layout_two_column_xlarge);

    public final float widthFactor;
    public final int layoutId;
    public final int columnCount;

    ColumnMode(int columnCount, float widthFactor, int layoutId) {
        this.widthFactor = widthFactor;
        this.layoutId = layoutId;
        this.columnCount = columnCount;
    }

    /**
     * Scales the dp width by widthFactor, so at 1000 dp either two-column mode gives 520.
     */
    public float getWidth() {
        return ScreenInfo.getDpWidth() * widthFactor;
    }

}
