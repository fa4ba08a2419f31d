/*
 * Activity hosting the settings screen; it keeps preference summaries current and applies some
 * settings at once. It places a PreferencesFragment in its content and, while it exists, listens
 * for shared-preference changes. Each change refreshes the changed preference's summary and runs
 * applySetting for its key. applySetting also runs at startup for full screen and keep-screen-on,
 * and on volume key release for the click sound.
 */
package com.valralor.android.preferences;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import com.valralor.android.sound.SoundManager;
import com.valralor.android.theme.Theme;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.ViewHelper;
import com.shaytasticsoftware.calctasticfree.R;

public class PreferencesActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private PreferencesFragment fragment = null;
    private SoundManager soundManager = null;

    /**
     * Lists show their chosen entry. Theme pickers show the title of the stored theme id if that
     * id appears in the theme id array, and otherwise keep their summary. Other types, and a null
     * preference, are left alone.
     */
    public void updateSummary(Preference p) {
        if(p instanceof ListPreference) {
            CharSequence summary = ((ListPreference) p).getEntry();
            p.setSummary(summary);
        }
        else if(p instanceof ThemeSelectPreference) {
            int currentId = PreferenceHelper.getInt(p.getKey(), Theme.DEFAULT_THEME_ID);
            int[] themeIds = getResources().getIntArray(R.array.theme_ids_array);

            for(int i = 0; i < themeIds.length; i++) {
                if(themeIds[i] == currentId) {
                    CharSequence title = Theme.fromIndex(themeIds[i]).getTitle();
                    p.setSummary(title);
                    break;
                }
            }
        }
    }

    /**
     * Recurses through nested groups, so only leaf preferences get summaries.
     */
    public void updateSummaries(PreferenceGroup group) {
        for(int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);

            if(p instanceof PreferenceGroup) {
                updateSummaries((PreferenceGroup) p);
            }
            else {
                updateSummary(p);
            }
        }
    }

    /**
     * Keys that match none of the four settings are ignored. For the click key, the sound plays
     * only when the setting is on, which defaults to true.
     */
    public void applySetting(String key) {
        if(key.equals(getString(R.string.RESTORE_KEY_CLICK))) {
            if(PreferenceHelper.getBoolean(key, true)) {
                soundManager.playSound(R.raw.click);
            }
        }
        else if(key.equals(getString(R.string.RESTORE_KEEP_SCREEN_ON))) {
            if(PreferenceHelper.getBoolean(key, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        else if(key.equals(getString(R.string.RESTORE_FULL_SCREEN))) {
            boolean fullscreen = PreferenceHelper.getBoolean(key, false);
            ViewHelper.setFullScreen(this, getWindow(), fullscreen);
        }
        else if(key.equals(getString(R.string.RESTORE_MONOSPACE_FONT))) {
            ThemeManager.setMonoFont(PreferenceHelper.getBoolean(key, false));
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        soundManager = SoundManager.getInstance();

        applySetting(getString(R.string.RESTORE_FULL_SCREEN));
        applySetting(getString(R.string.RESTORE_KEEP_SCREEN_ON));

        FragmentManager fm = getFragmentManager();
        // After a recreation the framework restores the fragment under this tag, so a new one is
        // added only when none exists.
        fragment = (PreferencesFragment) fm.findFragmentByTag("PREFERENCES_FRAGMENT");

        if(fragment == null) {
            fragment = new PreferencesFragment();
            fm.beginTransaction().replace(android.R.id.content, fragment, "PREFERENCES_FRAGMENT").commit();
        }

        // Registered here and unregistered in onDestroy, so the listener lives as long as the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After a volume key is released, play the key click sound if it is enabled
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            applySetting(getString(R.string.RESTORE_KEY_CLICK));
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The Up button closes this screen.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not on this screen. updateSummary then does
        // nothing, but the setting is still applied.
        if(fragment != null) {
            Preference p = fragment.findPreference(key);
            updateSummary(p);
            applySetting(key);
        }
    }
}
