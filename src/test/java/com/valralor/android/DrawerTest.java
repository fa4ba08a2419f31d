/*
 * Drives the navigation drawer the way a user would: opening it with MENU or its toggle, picking
 * entries, and checking the keyboard layout, the current page, the checked entry and the intents
 * the entries start. Started intents are read from the activity's shadow, where they queue until
 * taken.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Checkable;

import com.valralor.android.layout.KeyboardType;
import com.valralor.android.preferences.PreferencesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's entries switch the keyboard and the page, and start the store, help, settings and
 * About views; MENU toggles the drawer and BACK closes it.
 */
public class DrawerTest extends ActivityTestBase
{
	@Test
	public void basicAndScientificSwitchTheKeyboardAndStayChecked()
	{
		start();
		// MENU opens the drawer when it is closed and closes it when it is open, as the last MENU
		// of the test shows.
		pressKey(KeyEvent.KEYCODE_MENU);
		press("Basic");
		assertEquals(KeyboardType.SIMPLE, this.activity.keyboard.getLayout());
		// Choosing a keyboard entry also closes the drawer.
		assertFalse(drawerShown());

		pressKey(KeyEvent.KEYCODE_MENU);
		assertTrue(drawerShown());
		assertTrue(checked("Basic"));
		assertFalse(checked("Scientific"));
		pressKey(KeyEvent.KEYCODE_BACK);
		assertFalse(drawerShown());

		pressKey(KeyEvent.KEYCODE_MENU);
		press("Scientific");
		assertEquals(KeyboardType.ADVANCED, this.activity.keyboard.getLayout());
		pressKey(KeyEvent.KEYCODE_MENU);
		assertTrue(checked("Scientific"));
		assertFalse(checked("Basic"));
		pressKey(KeyEvent.KEYCODE_MENU);
		assertFalse(drawerShown());
	}

	@Test
	public void expressionAndStackSwitchThePageAndAreListedOnlyOutsideRpn()
	{
		start();
		// "Open navigation" is the drawer toggle's text, so pressing it opens the drawer before
		// the entry is pressed.
		press("Open navigation", "Stack");
		assertEquals(1, this.activity.getCurrentPage());
		press("Open navigation");
		assertTrue(checked("Stack"));
		press("Expression");
		assertEquals(0, this.activity.getCurrentPage());

		inputMethod("RPN");
		// Restarting lets the new activity read the RPN input method, which drops the Expression
		// and Stack entries.
		restart();
		press("Open navigation");
		assertFalse(topTexts().contains("Expression"));
		assertFalse(topTexts().contains("Stack"));
	}

	@Test
	public void upgradeHelpSettingsAndAboutStartTheirViews()
	{
		start();
		press("Open navigation", "Upgrade");
		// Upgrade first starts a view of the store app's URI.
		assertEquals("market://details?id=com.example.calculator", started().getDataString());
		press("Open navigation", "Help");
		assertEquals("https://calculator.example/help", started().getDataString());
		press("Open navigation", "Settings");
		assertEquals(PreferencesActivity.class.getName(), started().getComponent().getClassName());

		// With no store app, only a browser takes the store's web page.
		Application application = RuntimeEnvironment.getApplication();
		String web = "https://play.google.com/store/apps/details?id=com.example.calculator";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Registers a browser that handles only the store's web page.
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With activity checks on, starting an intent that no registered activity resolves fails,
		// so the store URI fails and Upgrade falls back to the web page the browser takes.
		shadowOf(application).checkActivities(true);
		press("Open navigation", "Upgrade");
		assertEquals(web, started().getDataString());

		press("Open navigation", "About");
		// About opens a dialog instead of starting an activity, so the dialog manager's current
		// type changes.
		assertEquals(4, this.activity.dialogManager.getCurrentType());
		// frames() lets the drawer finish closing before it is checked.
		frames();
		assertFalse(drawerShown());
	}

	private boolean checked(String entry)
	{
		// The check state lives on the entry's row, the parent of the text view that find returns.
		return ((Checkable) find(entry).getParent()).isChecked();
	}

	/** The last activity started. */
	private Intent started()
	{
		Intent last = null;
		// Each call removes the intent it returns, so the loop drains the queue and keeps the last
		// one. Earlier starts are discarded, and null is returned when there were none.
		for (Intent next = shadowOf(this.activity).getNextStartedActivity(); next != null; next = shadowOf(this.activity).getNextStartedActivity())
		{
			last = next;
		}
		return last;
	}
}
