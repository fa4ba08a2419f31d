/*
 * Fragment that inflates the settings from XML, drops the vibration setting on devices without a
 * vibrator, then has its host activity fill in summaries. The host must be a PreferencesActivity;
 * both onAttach overloads cast it and store it for use in onCreate.
 */
package com.valralor.android.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.shaytasticsoftware.calctasticfree.R;

public class PreferencesFragment extends PreferenceFragment {
    private PreferencesActivity activity = null;

    /**
     * The vibration preference is removed only from the behavior category, so it must sit directly
     * in that category.
     */
    private void removeVibrationIfUnsupported() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if(!vibrator.hasVibrator()) {
            PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.behavior_category));

            if(category != null) {
                DialogPreference p = (DialogPreference) findPreference(getString(R.string.RESTORE_VIBRATION_STRENGTH));

                if(p != null) {
                    category.removePreference(p);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PreferencesActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (PreferencesActivity) context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.preferences);
        // Removal comes before the summary pass, so a dropped preference is not visited.
        removeVibrationIfUnsupported();
        activity.updateSummaries(this.getPreferenceScreen());
    }
}
