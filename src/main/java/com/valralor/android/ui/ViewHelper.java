/*
 * Static view helpers: switching a window's full-screen flag, and swapping a view for a freshly
 * inflated layout in place.
 */
package com.valralor.android.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ViewHelper {
    @TargetApi(Build.VERSION_CODES.N)
    public static void setFullScreen(Activity activity, Window window, boolean fullscreen) {
        // Full screen is refused in multi-window mode. The version check guards that call, which
        // needs API 24.
        if(fullscreen && (!ScreenInfo.isNougat() || !activity.isInMultiWindowMode())) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void replaceView(LayoutInflater inflater, View current, final int newId) {
        ViewGroup parent = (ViewGroup) current.getParent();

        int index = parent.indexOfChild(current);

        // Inflated against the parent for layout params but not attached, then inserted at the old
        // index.
        View newView = inflater.inflate(newId, parent, false);

        parent.removeViewAt(index);

        parent.addView(newView, index);
    }
}
