/*
 * Static helpers that read and write the app's default shared preferences through the
 * application-wide context. Keys come either as plain strings or as string resource ids, which are
 * resolved through that context first. The static initializer runs before the first helper call.
 * It clears every stored preference when the saved version number differs from the one in code,
 * then stores the new number.
 */
package com.valralor.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valralor.android.ValraLorApplication;

public class PreferenceHelper {

	static {

		// wipe all preferences on version change
		int preferenceVersion = 3;
		// A fresh install reads the default 0, which differs from 3, so the clear-and-store also
		// runs on first launch.
		if (getInt("PREFERENCE_VERSION_KEY", 0) != preferenceVersion) {
			edit().clear().putInt("PREFERENCE_VERSION_KEY", preferenceVersion).commit();
		}

	}

	public static int getIntRes(int key, int def) {
		return getInt(getContext().getString(key), def);
	}

	public static int getInt(String key, int def) {
		return getPrefs().getInt(key, def);
	}

	public static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	public static String getStringRes(int key, String def) {
		return getString(getContext().getString(key), def);
	}

	public static String getString(String key, String def) {
		return getPrefs().getString(key, def);
	}

	public static boolean getBooleanRes(int key, boolean def) {
		return getBoolean(getContext().getString(key), def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return getPrefs().getBoolean(key, def);
	}

	public static SharedPreferences.Editor edit() {
		return getPrefs().edit();
	}

	public static void putIntRes(int key, int value) {
		putInt(getContext().getString(key), value);
	}

	public static void putInt(String key, int value) {
		// commit writes synchronously before returning, so a read right after sees the new value.
		edit().putInt(key, value).commit();
	}

	private static Context getContext() {
		return ValraLorApplication.getContext();
	}

}
