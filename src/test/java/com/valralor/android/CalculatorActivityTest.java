/*
 * Starts the calculator, checks that its Shift key is tagged with its ButtonType, and checks that
 * pressing 1 + 2 = shows 3.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valralor.android.keyboard.ButtonType;

import org.junit.Test;

/**
 * The app starts with its full keyboard, whose keys are tagged with their ButtonType, and
 * calculates from key presses.
 */
public class CalculatorActivityTest extends ActivityTestBase
{
	@Test
	public void startsAndAddsOnItsKeys()
	{
		start();

		assertSame(ButtonType.MAIN_BUTTON_000, find("Shift").getTag());
		press("1", "+", "2", "=");
		assertEquals("3", display());
	}
}
