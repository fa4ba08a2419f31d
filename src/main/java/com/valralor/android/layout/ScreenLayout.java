/*
 * Classifies the screen once at startup into a column mode and an orientation class, keeps both in
 * static fields and inflates the matching content layout. FontSize, KeyboardType and the row count
 * read that orientation afterwards. The helpers here turn padding and margin dimensions into
 * pixels.
 */
package com.valralor.android.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

public class ScreenLayout {

    private static ScreenOrientation screenOrientation;

    private static ColumnMode columnMode;

    /**
     * Measures the pixel height of one stack row by styling a throwaway TextView like a stack
     * entry. Its width is capped at the screen's pixel width and its height is left unbounded. The
     * top and bottom row padding are both put on top, so each counts once in the result.
     */
    public static int measureTextHeight(Context context) {
        TextView text_measure = new TextView(context);
        FontSize.FONTSIZE_LIST_STACK.applyTo(text_measure);
        text_measure.setText("123,4567,890");
        text_measure.setIncludeFontPadding(false);
        text_measure.setTypeface(ThemeManager.getSelectedTypeface());
        text_measure.setPadding(0, getVerticalPadding(context), 0, 0);
        text_measure.measure(View.MeasureSpec.makeMeasureSpec(ScreenInfo.getPixelWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return text_measure.getMeasuredHeight();
    }

    /**
     * @return the columnMode
     */
    public static ColumnMode getColumnMode() {
        return columnMode;
    }

    /**
     * Must run before getScreenOrientation, getRowCount or any FontSize lookup, because it sets
     * both static fields, which start out null.
     */
    public static void setupLayout(BaseCalculatorActivity calculatorActivity) {
        int width = ScreenInfo.getDpWidth();
        int height = ScreenInfo.getDpHeight();
        float aspectRatio = ScreenInfo.getAspectRatio();

        // Examples: ratio 1.8 at 400 dp wide gives one column and portrait. Ratio 0.6 at 800 dp
        // high gives TWO_COLUMN_XLARGE and square. Ratio 0.6 at 450 dp high falls back to one
        // column and landscape.
        if(aspectRatio > 1.5f) {
            if (width < 500) {
                columnMode = ColumnMode.ONE_COLUMN;
                screenOrientation = ScreenOrientation.PORTRAIT;
            } else {
                columnMode = ColumnMode.ONE_COLUMN;
                screenOrientation = ScreenOrientation.SQUARE;
            }
        } else if(aspectRatio > 1) {
            columnMode = ColumnMode.ONE_COLUMN;
            screenOrientation = ScreenOrientation.SQUARE;
        } else if(aspectRatio > 0.66f) {
            columnMode =  ColumnMode.ONE_COLUMN;
            screenOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            if(height > 720) {
                columnMode = ColumnMode.TWO_COLUMN_XLARGE;
                screenOrientation = ScreenOrientation.SQUARE;
            } else if(height > 500) {
                columnMode = ColumnMode.TWO_COLUMN_LARGE;
                screenOrientation = ScreenOrientation.SQUARE;
            } else {
                columnMode = ColumnMode.ONE_COLUMN;
                screenOrientation = ScreenOrientation.LANDSCAPE;
            }
        }

        // The layout is chosen from columnMode alone; screenOrientation only selects fonts,
        // keyboards and display row counts.
        calculatorActivity.setContentView(columnMode.layoutId);
    }

    /**
     * Sum of the top and bottom row padding dimensions, in pixels.
     */
    public static int getVerticalPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.stack_display_row_padding_top) + context.getResources().getDimensionPixelSize(R.dimen.stack_display_row_padding_bottom);
    }

    public static ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public static int getRowCount() {
        return screenOrientation.getRowCount();
    }

    /**
     * The int cast truncates, so any conversion below one pixel gives 0.
     */
    public static int getMarginPx() {
        return (int) ScreenInfo.dpToPx(0.25f);
    }

}
