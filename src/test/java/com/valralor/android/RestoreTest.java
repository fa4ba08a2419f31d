/*
 * Each test sets some state with key presses, calls restart and checks that the new activity shows
 * the same state. Both tests depend on that state being saved when the old activity goes away.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.layout.KeyboardType;
import com.valralor.angle.AlgebraMode;

import org.junit.Test;

/**
 * A restart of the activity in a new process brings back, from the calculator file and the
 * preferences, the stack, the entry mode, the keyboard, shift, the page and the drawer.
 */
public class RestoreTest extends ActivityTestBase
{
	@Test
	public void stackEntryModeAndShiftSurvive()
	{
		inputMethod("RPN");
		start();
		// In RPN, 2 and 3 are entered, 4 is still being typed and Shift is on; after the restart
		// the two + give 4 + 3 + 2 = 9.
		press("2", "Enter", "3", "Enter", "4", "Shift");
		restart();

		assertEquals(AlgebraMode.RPN, this.activity.getCalculator().getMode());
		assertEquals("4", display());
		assertTrue(key(ButtonType.MAIN_BUTTON_000).isSelected());
		press("+", "+");
		assertEquals("9", display());
	}

	@Test
	public void keyboardPageAndDrawerSurvive()
	{
		start();
		press("1", "+", "2", "=");
		// Picks the Basic keyboard, moves to the Stack page (page 1) and leaves the drawer open
		// before the restart.
		press("Open navigation", "Basic", "Open navigation", "Stack", "Open navigation");
		restart();

		assertEquals(KeyboardType.SIMPLE, this.activity.keyboard.getLayout());
		assertEquals(1, this.activity.getCurrentPage());
		assertTrue(drawerShown());
		// BACK closes the drawer that came back open, showing the earlier result 3.
		pressKey(KeyEvent.KEYCODE_BACK);
		assertEquals("3", display());
	}
}
