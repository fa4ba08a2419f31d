/*
 * Holds process-wide appearance settings in static fields: the current theme, whether expressions
 * are colored and whether the monospaced font is used. Activities apply the theme style before
 * inflating, and call switchTheme to rebuild themselves with another theme.
 */
package com.valralor.android.theme;

import android.app.Activity;
import android.graphics.Typeface;

import com.valralor.android.ui.FontCache;

public class ThemeManager {

    private static Theme currentTheme = Theme.DEFAULT_THEME;

    private static boolean colorExpressions = true;

    private static boolean monoFont = false;

    public static Theme getCurrentTheme() {
        return currentTheme;
    }

    public static void switchTheme(Activity activity, int newThemeIndex) {
        // Recreation is skipped when the index already matches. An out-of-range index still
        // recreates, with the default theme.
        if(currentTheme.getIndex() != newThemeIndex) {
            currentTheme = Theme.fromIndex(newThemeIndex);
            activity.recreate();
        }
    }

    public static void setColorExpressions(boolean colorExpressions) {
        ThemeManager.colorExpressions = colorExpressions;
    }

    /**
     * setTheme only takes effect if called before the activity inflates its views.
     */
    public static void applyThemeStyle(Activity activity, int themeIndex) {
        if(currentTheme.getIndex() != themeIndex) {
            currentTheme = Theme.fromIndex(themeIndex);
        }
        // The style is applied even when the index did not change, because each new activity
        // instance needs it.
        activity.setTheme(ThemeManager.getCurrentTheme().getStyleRes());
    }

    public static void setMonoFont(boolean monoFont) {
        ThemeManager.monoFont = monoFont;
    }

    public static boolean isColorExpressions() {
        return colorExpressions;
    }

    public static Typeface getDefaultTypeface() {
        // Loads the PT Mono asset through FontCache when monoFont is set, otherwise DejaVu Sans.
        return FontCache.getFont(monoFont ? "fonts/PT-Mono.ttf" : "fonts/DejaVu-Sans.ttf");
    }

    public static Typeface getSelectedTypeface() {
        return FontCache.getFont(monoFont ? "fonts/PT-Mono.ttf" : "fonts/DejaVu-Sans.ttf");
    }
}
