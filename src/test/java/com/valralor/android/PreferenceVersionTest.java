/*
 * Before the activity starts, stores an older preference version number together with a theme and
 * an input method in the default shared preferences. Starting the activity must then wipe them.
 * The version becomes 3, the input method key is gone, the theme falls back to the default and a
 * plain calculation still works.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.theme.Theme;
import com.valralor.android.theme.ThemeManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Preferences left by another preference version are wiped on the first use in a process. The
 * check runs once per process (PreferenceHelper's class initialiser), so this test asks for a
 * sandbox of its own, which loads the classes anew.
 */
@Config(instrumentedPackages = "com.valralor.android.preferences")
public class PreferenceVersionTest extends ActivityTestBase
{
	@Test
	public void staleVersionIsWipedBeforeTheAppReadsIt()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValraLorApplication.getContext());
		// commit writes at once, so the stale values are in place before start makes the app read
		// its preferences for the first time.
		prefs.edit().putInt("PREFERENCE_VERSION_KEY", 2).putInt(getString(R.string.RESTORE_THEME_ID), 5)
				.putString(getString(R.string.RESTORE_INPUT_METHOD), "OLD_MODE").commit();

		start();

		// Version 2 was older than the one in use, so the stored values were removed and 3
		// written.
		assertEquals(3, prefs.getInt("PREFERENCE_VERSION_KEY", 0));
		assertFalse(prefs.contains(getString(R.string.RESTORE_INPUT_METHOD)));
		assertEquals(Theme.DEFAULT_THEME, ThemeManager.getCurrentTheme());
		press("1", "+", "2", "=");
		assertEquals("3", display());
	}

	private static String getString(int id)
	{
		return ValraLorApplication.getContext().getString(id);
	}
}
