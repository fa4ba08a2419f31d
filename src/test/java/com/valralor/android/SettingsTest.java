/*
 * Runs the main activity and PreferencesActivity side by side with two Robolectric controllers.
 * openSettings takes the intent the drawer's Settings entry started, pauses and stops the main
 * screen, and sets up the settings screen. back finishes settings, destroys it and restarts the
 * main screen, then rereads the activity in case it was made anew. Between these two calls each
 * test presses setting rows by title, checks the value stored with PreferenceHelper, and then
 * checks the effect on the main screen. The number format lives in the engine's static state, so
 * it is reset after every test.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.preferences.PreferencesActivity;
import com.valralor.android.ui.FontCache;
import com.valralor.engine.format.Formatter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Each setting as the user changes it: the drawer's Settings entry opens PreferencesActivity, the
 * setting is stored under its key, and Back brings the main screen back with it applied.
 */
public class SettingsTest extends ActivityTestBase
{
	/**
	 * Set by openSettings and used by back and by the window flag checks; it stays null until
	 * openSettings runs.
	 */
	private ActivityController<PreferencesActivity> settings;

	/** The number format is the engine's static state, which outlives the test's process. */
	@After
	public void resetNumberFormat()
	{
		// ".," puts back the default: a point for decimals and a comma for grouping.
		Formatter.setSeparators(".,");
	}

	@Test
	public void themeIsChosenByPageStoredAsIndexAndShownOnReturn()
	{
		start();
		openSettings();
		press("Theme");
		// Two swipes move two pages, but Cancel stores nothing, so the -1 default comes back.
		swipe(find("@theme_select_pager"), true);
		swipe(find("@theme_select_pager"), true);
		press("Cancel");
		assertEquals(-1, PreferenceHelper.getIntRes(R.string.RESTORE_THEME_ID, -1));

		// Opens on the stored theme's page, and keeps the page shown when the screen is made again.
		press("Theme");
		// With no theme stored, the pager opens on page 1.
		assertEquals(1, ((ViewPager) find("@theme_select_pager")).getCurrentItem());
		swipe(find("@theme_select_pager"), true);
		// Recreating the settings screen must keep page 2, the one the swipe reached, and OK then
		// stores that index.
		this.settings.recreate();
		idle(0);
		assertEquals(2, ((ViewPager) find("@theme_select_pager")).getCurrentItem());
		press("OK");
		assertEquals(2, PreferenceHelper.getIntRes(R.string.RESTORE_THEME_ID, -1));
		find("Modern");

		BaseCalculatorActivity before = this.activity;
		// The theme change makes the main screen anew, so back finds a different activity, and its
		// toolbar takes the new theme's colour.
		back();
		assertNotSame(before, this.activity);
		assertEquals(0xFF455A64, ((ColorDrawable) this.activity.findViewById(R.id.toolbar).getBackground()).getColor());
	}

	@Test
	public void inputMethodAndStackCapacitySwitchTheCalculatorAndTheDrawer()
	{
		start();
		openSettings();
		// Picks RPN, then ten stack levels; the row summary shows the chosen method.
		press("Input method", "RPN", "Stack capacity", "10");
		find("RPN");
		assertEquals("RPN", PreferenceHelper.getStringRes(R.string.RESTORE_INPUT_METHOD, null));
		back();
		// The stack page lists one row per level.
		assertEquals(10, ((ListView) find("X").getParent().getParent()).getCount());
		find("Enter");
		press("Open navigation");
		// In RPN the drawer has no Expression entry; switching back to Algebraic brings it back.
		assertFalse(shows("Expression"));

		// BACK closes the drawer left open above, before openSettings opens it again.
		pressKey(KeyEvent.KEYCODE_BACK);
		openSettings();
		press("Input method", "Algebraic");
		back();
		press("Open navigation");
		assertTrue(shows("Expression"));
	}

	@Test
	public void numberFormatPreviewsAndIsFollowedByDisplayDialogsAndPaste()
	{
		start();
		openSettings();
		press("Number format");
		// The preview formats one sample number: the default groups with commas and uses a point;
		// Comma swaps the two.
		find("1,234,567.89");
		press("Comma");
		find("1.234.567,89");
		press("Space", "OK");
		// The stored string is the decimal mark followed by the grouping mark, so Space stores a
		// comma and a space.
		assertEquals(", ", PreferenceHelper.getStringRes(R.string.RESTORE_NUMBER_FORMATTING, null));
		press("Number format", "None");
		// None keeps the comma decimal and drops grouping; Cancel leaves the stored ", " as it
		// was.
		find("1234567,89");
		press("Cancel");
		assertEquals(", ", PreferenceHelper.getStringRes(R.string.RESTORE_NUMBER_FORMATTING, null));

		back();
		press("1", "2", "3", "4", ",", "5");
		// Typed digits follow the format: 1234,5 shows as 1 234,5, and the constants list shows gn
		// as 9,80665.
		assertEquals("1 234,5", display());
		press("CONST");
		find("9,80665 m s-2");
		press("Cancel", "CLR");
		((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "2 345,5"));
		longPress("@radix_stack");
		// A long press on the stack offers to paste the clipboard text, and text in the chosen
		// format parses back to the same value.
		press("Paste 2 345,5");
		assertEquals("2 345,5", display());
	}

	@Test
	public void colourExpressionsAndMonospaceFontChangeTheDisplay()
	{
		start();
		press("(", "1", "+", "2");
		// getSpans over the six characters of "(1 + 2" finds colour spans, so colouring is on by
		// default.
		assertTrue(((Spanned) ((TextView) find("(1 + 2")).getText()).getSpans(0, 6, ForegroundColorSpan.class).length > 0);
		assertSame(FontCache.getFont("fonts/DejaVu-Sans.ttf"), displayView().getTypeface());

		openSettings();
		// Each press toggles a setting: colouring goes off and the monospace font comes on.
		press("Colour expressions", "Monospace font");
		// The font takes effect at once: the number format preview shows it.
		press("Number format");
		assertSame(FontCache.getFont("fonts/PT-Mono.ttf"), ((TextView) find("1,234,567.89")).getTypeface());
		press("Cancel");
		back();
		assertEquals(0, ((Spanned) ((TextView) find("(1 + 2")).getText()).getSpans(0, 6, ForegroundColorSpan.class).length);
		assertSame(FontCache.getFont("fonts/PT-Mono.ttf"), displayView().getTypeface());
	}

	@Test
	public void keyClickPlaysItsSampleAndIsHeardOnTheKeysOnlyWhenOn()
	{
		// The SoundPool shadow records which samples were played, so clearPlayed before each step
		// isolates what that step plays.
		ShadowSoundPool sounds = clickSounds();
		start();
		sounds.clearPlayed();
		press("7");
		assertTrue(sounds.wasResourcePlayed(R.raw.click));

		openSettings();
		sounds.clearPlayed();
		press("Key click");
		// Turning Key click off plays nothing; turning it on plays the sample as a preview; the
		// third press leaves it off.
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		press("Key click");
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
		press("Key click");
		back();
		sounds.clearPlayed();
		press("8");
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp-xhdpi")
	public void vibrationStrengthIsSetWithTheSeekBarTriedAndUsedOnTheKeys()
	{
		start();
		openSettings();
		press("Vibration strength");
		find("15ms");
		// Swiping along the seek bar raises the strength above its default of 15; the number is
		// read back from the status text with "ms" stripped.
		swipe(find("@feedback_seekbar"), false);
		TextView status = (TextView) find("@feedback_status");
		int chosen = Integer.parseInt(status.getText().toString().replace("ms", ""));
		assertTrue(chosen > 15);
		press("Test");
		// Test vibrates for the chosen time, and OK stores it for the keys.
		assertEquals(chosen, shadowOf(vibrator()).getMilliseconds());
		press("OK");
		assertEquals(chosen, PreferenceHelper.getIntRes(R.string.RESTORE_VIBRATION_STRENGTH, -1));
		back();
		press("7");
		assertEquals(chosen, shadowOf(vibrator()).getMilliseconds());

		// Without a vibrator the strength row is hidden; finding Key click first makes sure the
		// list has been built.
		shadowOf(vibrator()).setHasVibrator(false);
		openSettings();
		find("Key click");
		assertFalse(shows("Vibration strength"));
	}

	@Test
	public void fullScreenAndKeepScreenOnApplyAtOnceAndOnTheMainScreen()
	{
		// Masking with both flags ignores any other window flags, so the checks see only these two
		// bits.
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		start();
		openSettings();
		press("Full screen", "Keep screen on");
		assertEquals(flags, this.settings.get().getWindow().getAttributes().flags & flags);
		back();
		assertEquals(flags, this.activity.getWindow().getAttributes().flags & flags);

		openSettings();
		// A second press of each row turns both flags off on both screens.
		press("Full screen", "Keep screen on");
		assertEquals(0, this.settings.get().getWindow().getAttributes().flags & flags);
		back();
		assertEquals(0, this.activity.getWindow().getAttributes().flags & flags);
	}

	/** Opens Settings from the drawer; the main screen stops under it. */
	private void openSettings()
	{
		press("Open navigation", "Settings");
		// Robolectric records the intent rather than starting the activity, so the test builds
		// PreferencesActivity from it after stopping the main screen, in the order a real switch
		// would follow.
		Intent intent = shadowOf(this.activity).getNextStartedActivity();
		this.controller.pause().stop();
		this.settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
		idle(0);
	}

	/** Presses Back on Settings: it finishes, and the main screen starts again (made anew on a theme change). */
	private void back()
	{
		pressKey(KeyEvent.KEYCODE_BACK);
		// BACK must finish the settings screen; only then does the main screen go through restart,
		// start and resume.
		assertTrue(this.settings.get().isFinishing());
		this.settings.pause().stop().destroy();
		this.controller.restart().start().resume();
		idle(0);
		// The controller may now hold a new activity, as after a theme change, so the field is
		// reread.
		this.activity = this.controller.get();
		frames();
	}
}
