/*
 * Lists the twelve selectable themes, each with a title, a style resource, two flags, a thumbnail
 * and primary and accent colors. A theme's stored index is its ordinal. fromIndex turns an index
 * back into a theme and falls back to the default when the index is out of range, so ThemeManager
 * can keep and restore the choice as an int.
 */
package com.valralor.android.theme;

import android.util.Log;

import com.shaytasticsoftware.calctasticfree.R;

public enum Theme {

    /**
     * Order matters: a constant's position is its index, so inserting or reordering constants
     * changes which theme a saved index selects.
     */
    THEME_0("Rustic",R.style.MainActivityTheme_Theme0,true,true, R.drawable.theme0_thumbnail, R.color.solid_brown24, R.color.solid_orange9),
    THEME_1("Tavern",R.style.MainActivityTheme_Theme1,true,false, R.drawable.theme1_thumbnail, R.color.solid_green17, R.color.solid_yellow3),
    THEME_2("Modern",R.style.MainActivityTheme_Theme2,true,true, R.drawable.theme2_thumbnail, R.color.solid_blue39, R.color.solid_brown23),
    THEME_3("Executive",R.style.MainActivityTheme_Theme3,true,true, R.drawable.theme3_thumbnail, R.color.solid_green18, R.color.transparent_white_88),
    THEME_4("Office",R.style.MainActivityTheme_Theme4,true,true,R.drawable.theme4_thumbnail, R.color.solid_blue46, R.color.solid_red7),
    THEME_5("Retro",R.style.MainActivityTheme_Theme5,true,false,R.drawable.theme5_thumbnail, R.color.solid_blue46, R.color.solid_red7),
    THEME_6("Business",R.style.MainActivityTheme_Theme6,true,false,R.drawable.theme6_thumbnail, R.color.solid_blue42, R.color.solid_orange7),
    THEME_7("Ivory",R.style.MainActivityTheme_Theme7,true,true,R.drawable.theme7_thumbnail, R.color.solid_blue43, R.color.solid_blue44),
    THEME_8("Border",R.style.MainActivityTheme_Theme8,false,true,R.drawable.theme8_thumbnail, R.color.solid_blue45, R.color.solid_red6),
    THEME_9("Traditional",R.style.MainActivityTheme_Theme9,true,false,R.drawable.theme9_thumbnail, R.color.solid_blue46, R.color.solid_red7),
    THEME_10("Graphite",R.style.MainActivityTheme_Theme10,true,false,R.drawable.theme10_thumbnail, R.color.solid_yellow7, R.color.solid_purple19),
    THEME_11("Monokai",R.style.MainActivityTheme_Theme11,true,false,R.drawable.theme11_thumbnail, R.color.solid_red8, R.color.solid_orange8);

    /**
     * values() returns a new array on each call, so one copy is cached for lookups.
     */
    public static final Theme[] VALUES = Theme.values();
    public static final Theme DEFAULT_THEME = THEME_1;
    /**
     * Resolves to 1, the ordinal of THEME_1. These statics are initialized after the constants, so
     * the constants already exist.
     */
    public static final int DEFAULT_THEME_ID = DEFAULT_THEME.getIndex();

    private final String title;
    private final int styleRes;
    private final boolean usesBackdrop;
    private final boolean isDark;
    private final int thumbnailRes;
    private final int primaryColorRes;
    private final int accentColorRes;


    private Theme(String title, int styleRes, boolean usesBackdrop, boolean isDark, int thumbnailRes, int primaryColorRes, int accentColorRes){
        this.title = title;
        this.styleRes = styleRes;
        this.usesBackdrop = usesBackdrop;
        this.isDark = isDark;
        this.thumbnailRes = thumbnailRes;
        this.primaryColorRes = primaryColorRes;
        this.accentColorRes = accentColorRes;
    }

    /**
     * Any index outside 0 to 11, negative ones included, raises ArrayIndexOutOfBoundsException, a
     * subclass of the caught type. The error is then logged and THEME_1 is returned, so for
     * example 12 gives THEME_1.
     */
    public static Theme fromIndex(int themeIndex) {
        try {
            return VALUES[themeIndex];
        } catch (IndexOutOfBoundsException e) {
            Log.e(Theme.class.getSimpleName(), "No such theme: " + themeIndex);
            return DEFAULT_THEME;
        }
    }

    public int getIndex() {
        return this.ordinal();
    }

    public String getTitle(){
        return this.title;
    }

    public int getStyleRes() {
        return this.styleRes;
    }

    /**
     * False only for Border; every other theme has it true.
     */
    public boolean getUsesBackdrop() {
        return usesBackdrop;
    }

    /**
     * Returns the fourth constructor flag, which is true for Rustic, Modern, Executive, Office,
     * Ivory and Border.
     */
    public boolean isBoldText() {
        return isDark;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public int getPrimaryColorRes() {
        return primaryColorRes;
    }

    public int getAccentColorRes() {
        return accentColorRes;
    }
}
