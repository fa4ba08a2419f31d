/*
 * Drives the list dialogs of the running activity with key presses, taps and long presses, then
 * reads back what they show and leave behind. Each test first builds some state with keys, such as
 * values on the stack, history entries or a complex result. It then opens a dialog from a key,
 * toolbar item, popup or drawer entry and checks its rows. Last, it checks what a tap, Copy, Copy
 * all, To memory, Back or Cancel leaves in the display, the clipboard, the latest toast or the
 * calculator. An input method chosen with inputMethod only takes effect through the restart that
 * follows it.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.ui.ClipboardUtil;
import com.valralor.engine.constants.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The Stack, Constants, Conversion, About and History dialogs, opened from their keys, toolbar
 * items and menus, and worked as a user would.
 */
public class ListDialogsTest extends ActivityTestBase
{
	@Test
	public void stackRollsDropsAndCopiesARowToTheTop()
	{
		start();
		// 1 + 2 = leaves 3, 4 × 5 = leaves 20 above it, and 6 = pushes 6, so the stack dialog
		// opens on X 6, Y 20, Z 3.
		press("1", "+", "2", "=", "4", "×", "5", "=", "6", "=", "@ai_stack");
		assertEquals("6", row("X"));
		assertEquals("20", row("Y"));
		assertEquals("3", row("Z"));

		// Rolling down moves Y's 20 into X and the old X, 6, round to Z; rolling up undoes it.
		press("↓");
		assertEquals("20", row("X"));
		assertEquals("6", row("Z"));
		press("↑");
		assertEquals("6", row("X"));
		// Drop removes X's 6, so 20 and 3 move up to X and Y and Z is left blank; trim allows for
		// padding in an empty row.
		press("Drop");
		assertEquals("20", row("X"));
		assertEquals("3", row("Y"));
		assertEquals("", row("Z").trim());

		// A row above the stack copies nothing and leaves the dialog open.
		press("4");
		assertTrue(dialogShown());
		// Tapping Y puts its 3 in the entry and closes the dialog, while level 1 still reads 20,
		// so the row's value is copied rather than moved.
		press("Y");
		assertFalse(dialogShown());
		assertEquals("3", display());
		assertEquals("20", this.activity.getCalculator().getLevelText(1));

		// Cancel closes the dialog without touching the stack.
		press("@ai_stack", "Cancel");
		assertFalse(dialogShown());
	}

	@Test
	public void constantsListEveryConstantAndEnterTheTappedOne()
	{
		start();
		press("CONST");
		// The list holds one row for every entry in Constant.ALL, in that order.
		ListView list = (ListView) find("@constants_list");
		assertEquals(Constant.ALL.length, list.getCount());
		// rowText finds a row by its name text and reads another view of the same row.
		assertEquals("299792458 m s-1", rowText("Speed of light in vacuum", R.id.constant_value));
		assertEquals("c", rowText("Speed of light in vacuum", R.id.constant_symbol));

		longPress("Standard acceleration of gravity");
		press("Copy");
		// Copy writes one row as symbol, value with unit, and name, joined by " : ".
		assertEquals("gn : 9.80665 m s-2 : Standard acceleration of gravity", ClipboardUtil.getClipboardText());
		longPress("Planck constant");
		press("Copy all");
		String all = ClipboardUtil.getClipboardText();
		assertTrue(all.startsWith("c : 299792458 m s-1 : Speed of light in vacuum\n------------\n"));
		// Each constant is followed by a separator line, so the text ends with one; split then
		// gives one more piece than there are separators' constants, and length - 1 equals the
		// count.
		assertEquals(Constant.ALL.length, all.split("------------").length - 1);

		// A tap enters only the number, with no unit, and closes the dialog.
		press("Planck constant");
		assertFalse(dialogShown());
		assertEquals("6.62607015E-34", display());
	}

	@Test
	public void conversionGoesFromQuantityToUnitsAndBack()
	{
		start();
		// The dialog moves through three levels: quantities under "Convert 5", then units to
		// convert from, then every unit's result under "5 ft =".
		press("5", "@ai_more", "Convert");
		assertEquals("Convert 5", title());
		press("Distance");
		assertEquals("5 from", title());
		press("ft");
		assertEquals("5 ft =", title());
		// Each result row holds the unit's name and value: 5 ft is 60 in.
		assertEquals("Inch\n60", rowText("in", R.id.conversion_entry));

		// The unit converted from converts to itself: tapping it does nothing.
		press("ft");
		assertEquals("5 ft =", title());
		longPress("ft");
		press("Copy all");
		// 5 ft is 5 / 3 yd, shown as 1.666666666667.
		assertTrue(ClipboardUtil.getClipboardText().contains("Yard\n1.666666666667\n------------\n"));
		longPress("yd");
		press("Copy");
		assertEquals("5 Foot = 1.666666666667 Yard", ClipboardUtil.getClipboardText());
		longPress("yd");
		// To memory opens the memory save dialog for the converted value.
		press("To memory");
		assertEquals("Save 1.666666666667", title());
		press("Cancel");

		// Shift with CONST is CONVERT_UNIT; BACK and the Back button step up one level.
		press("Shift", "CONST", "Mass", "kg");
		// BACK leaves the results for kg and returns to the units to convert from.
		pressKey(KeyEvent.KEYCODE_BACK);
		assertEquals("5 from", title());
		press("Back");
		assertEquals("Convert 5", title());
		// Choosing a target unit closes the dialog and enters the result: 5 ft in inches is 60.
		press("Distance", "ft", "in");
		assertFalse(dialogShown());
		assertEquals("60", display());
		// A long press of CONST opens the conversion dialog too, and BACK on its first level
		// closes it.
		longPress("CONST");
		pressKey(KeyEvent.KEYCODE_BACK);
		assertFalse(dialogShown());
	}

	@Test
	public void conversionRefusesMemoryForOneAComplexValueAndAnEmptyStack()
	{
		start();
		// A value of 1 is not offered to memory.
		press("1", "@ai_more", "Convert", "Distance", "ft");
		longPress("in");
		// 1 ft is 12 in, so that row offers To memory; the ft row converts to itself and shows 1,
		// which is not offered.
		assertTrue(shows("To memory"));
		press("Copy");
		longPress("ft");
		assertFalse(shows("To memory"));
		press("Copy", "Cancel");

		press("CLR");
		// 1 + i = leaves a complex result, which the conversion dialog refuses with a toast.
		press("1", "+", "i", "=");
		longPress("CONST");
		assertFalse(dialogShown());
		assertEquals(this.activity.getString(R.string.cannot_convert_complex), ShadowToast.getTextOfLatestToast());

		inputMethod("RPN_BUFFERED");
		restart();
		// The input method takes effect only after restart; here Drop leaves nothing on the stack
		// to convert.
		press("@ai_stack", "Drop", "Cancel");
		longPress("CONST");
		assertFalse(dialogShown());
		assertEquals(this.activity.getString(R.string.nothing_to_convert), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheAppAndItsLinksOpen()
	{
		start();
		press("Open navigation", "About");
		assertEquals("About Calculator", title());
		assertEquals("Version 1.0\nCopyright © the authors", ((TextView) find("@about_copyright")).getText().toString());
		assertTrue(((TextView) find("@about_device_info")).getText().toString().contains("MANUFACTURER"));
		for (String shown : new String[] { "Thanks to everyone who sent suggestions and reports.", "Version 1.0\nFirst release.",
				"This software is provided as is, without warranty of any kind." })
		{
			// find is used only to look each text up, so what is checked is that the text is on
			// screen.
			find(shown);
		}

		View links = find("Help and documentation");
		// The link gets a real down and up pair through the root view, both sharing one down time,
		// placed 10 px in from its left edge and halfway down its height.
		long down = SystemClock.uptimeMillis();
		int[] at = new int[2];
		links.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			links.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, action, at[0] + 10, at[1] + links.getHeight() / 2f, 0));
		}
		// Robolectric records the started intent instead of opening it: a view action on the help
		// address.
		Intent started = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://calculator.example/help", started.getDataString());

		press("Cancel");
		assertFalse(dialogShown());
	}

	@Test
	public void aboutOpensByItselfOnTheFirstStartAndAfterAVersionChangeOnly()
	{
		launch();
		// On the first launch About opens by itself; after Cancel the next launch stays closed.
		assertEquals("About Calculator", title());
		press("Cancel");
		this.controller.pause().stop().destroy();
		launch();
		assertFalse(dialogShown());

		this.controller.pause().stop().destroy();
		int version = ((ValraLorApplication) this.activity.getApplication()).getVersionCode();
		// Storing one less than the app's version code under RESTORE_LAST_VERSION makes the next
		// launch look like a new version, so About opens again.
		PreferenceHelper.putIntRes(R.string.RESTORE_LAST_VERSION, version - 1);
		launch();
		assertEquals("About Calculator", title());
	}

	@Test
	public void historyListsRecallsAndClears()
	{
		start();
		press("@ai_history");
		assertFalse(dialogShown());
		// With no history, the History item shows only a toast.
		assertEquals("No history", ShadowToast.getTextOfLatestToast());

		// This leaves two history entries, 1 + 2 = 3 and 4 × 5 = 20; a long press of STATS opens
		// History.
		press("1", "+", "2", "=", "4", "×", "5", "=");
		longPress("STATS");
		assertEquals("History", title());
		// The row is found by its result, 3, and its calculation text ends with a space after the
		// equals sign.
		assertEquals("1 + 2 = ", rowText("3", R.id.history_calculation));
		press("3");
		assertFalse(dialogShown());
		assertEquals("3", display());

		press("@ai_history", "Clear");
		assertFalse(dialogShown());
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
		// Clear empties the calculator's history as well as the list.
		assertEquals(0, this.activity.getCalculator().getHistorySize());

		// While editing it opens with no history, and without Clear.
		press("1", "+", "@ai_history");
		assertEquals("History", title());
		// The Clear button is found from the dialog's root view, since it is not part of the list.
		assertEquals(View.GONE, find("@history_list").getRootView().findViewById(R.id.history_clear_button).getVisibility());
	}

	/** The value shown in the stack dialog's row with this label. */
	private static String row(String label)
	{
		// Stack rows are labelled X, Y, Z and so on, and the number sits beside the label.
		return rowText(label, R.id.stackListNumber);
	}

}
