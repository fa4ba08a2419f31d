/*
 * Static helpers that read and write plain text on the system clipboard through the application
 * context.
 */
package com.valralor.android.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valralor.android.ValraLorApplication;

public class ClipboardUtil {
    /**
     * Returns the text of the first item of the primary clip, or null when there is no clip or
     * that item holds no text.
     */
    public static String getClipboardText() {
        String clipboardText = null;

        ClipboardManager clipboard = getClipboardManager();

        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            CharSequence text = clip.getItemAt(0).getText();

            if (text != null) {
                clipboardText = text.toString();
            }
        }

        return clipboardText;
    }

    public static void setClipboardText(String text) {
        // Replaces the primary clip with a plain-text clip labelled "Text".
        ClipData clip = ClipData.newPlainText("Text", text);
        getClipboardManager().setPrimaryClip(clip);
    }

    private static ClipboardManager getClipboardManager() {
        return (ClipboardManager) ValraLorApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
