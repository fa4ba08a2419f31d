/*
 * Loads typefaces from the app's assets by path and keeps each one in a static map, so repeated
 * requests for a path share one Typeface.
 */
package com.valralor.android.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.valralor.android.ValraLorApplication;
import com.valralor.engine.util.ExceptionText;

import java.util.Hashtable;

public class FontCache {
    private static final String logTag = "g";
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getFont(String fontPath) {
        // The whole lookup is locked, so concurrent first calls create a font once. A failed load
        // returns null and caches nothing, so the next call tries again.
        synchronized(cache) {
            Typeface tf = null;

            if(!cache.containsKey(fontPath)) {
                try {
                    AssetManager assets = ValraLorApplication.getContext().getAssets();
                    tf = Typeface.createFromAsset(assets, fontPath);
                    cache.put(fontPath, tf);
                }
                catch(Exception e) {
                    Log.d(logTag, "Could not create Font: " + ExceptionText.format(e));
                    return null;
                }
            }

            return cache.get(fontPath);
        }
    }
}
