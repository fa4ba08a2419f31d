/*
 * Static record of the current screen and device, refreshed by update from a Configuration and
 * DisplayMetrics and read through getters. Sizes are stored in dp and turned into pixels with the
 * density. Until update is first called, every stored value is zero. getDeviceInfo builds a
 * multi-line report, which update also logs.
 */
package com.valralor.android.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

@SuppressWarnings("unused")
public class ScreenInfo {
    private static final String logTag = "c";
    private static int densityDpi;
    private static int dpWidth;
    private static int dpHeight;
    private static int smallestWidth;
    private static int shortestSide;

    /**
     * Pixels per dp is densityDpi / 160; at 480 dpi, 10 dp gives 30 px.
     */
    public static float dpToPx(float dp) {
        float scale = densityDpi / 160f;
        return dp * scale;
    }

    public static String getDeviceInfo() {
        String out = "";
        out += "MANUFACTURER      : " + Build.MANUFACTURER;
        out += "\nMODEL             : " + Build.MODEL;
        out += "\nORIENTATION       : " + (isPortrait() ? "Portrait" : "Landscape");
        out += "\nANDROID API       : " + Build.VERSION.SDK_INT;
        out += "\nDENSITY DPI       : " + densityDpi;
        out += "\nPIXEL WIDTH       : " + getPixelWidth();
        out += "\nPIXEL HEIGHT      : " + getPixelHeight();
        out += "\nDP WIDTH          : " + dpWidth;
        out += "\nDP HEIGHT         : " + dpHeight;
        out += "\nDP SMALLEST WIDTH : " + smallestWidth;
        out += "\nDP ASPECT RATIO   : " + getAspectRatio();

        return out;
    }

    public static void update(Configuration config, DisplayMetrics metrics) {
        densityDpi = metrics.densityDpi;
        dpWidth = config.screenWidthDp;
        dpHeight = config.screenHeightDp;
        smallestWidth = config.smallestScreenWidthDp;
        shortestSide = Math.min(dpHeight, dpWidth);

        Log.d(logTag, getDeviceInfo());
    }

    /**
     * Compares against the API level of the running device.
     */
    public static boolean isApiAtLeast(int apiLevel) {
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * The cast truncates toward zero, so a fractional pixel count is dropped.
     */
    public static int getPixelHeight() {
        return (int) dpToPx(dpHeight);
    }

    public static int getPixelWidth() {
        return (int) dpToPx(dpWidth);
    }

    public static int getDpHeight() {
        return dpHeight;
    }

    public static int getDpWidth() {
        return dpWidth;
    }

    /**
     * Height over width; a 360 by 640 dp screen gives 640 / 360, about 1.78.
     */
    public static float getAspectRatio() {
        return (float) dpHeight / (float) dpWidth;
    }

    public static boolean isLollipop() {
        return isApiAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isNougat() {
        return isApiAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isPortrait() {
        // A square screen counts as portrait.
        return dpWidth <= dpHeight;
    }

    public static boolean isAmazon() {
        return Build.MANUFACTURER.equalsIgnoreCase("amazon");
    }
}
