/*
 * Tests the toolbar through dialogManager's current dialog type and the drawer's open state. The
 * Home button opens and closes the drawer, and toolbar items do nothing while it is open. The more
 * item's popup lists Constants, Convert and Statistics on the full keyboard, but only Convert on
 * the Basic one. Each popup entry opens its own dialog type.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.Arrays;

/**
 * The toolbar: Home toggles the drawer, the items wait while it is open, and the more item's popup
 * opens Constants, Convert and Statistics.
 */
public class ToolbarTest extends ActivityTestBase
{
	@Test
	public void homeTogglesTheDrawerAndTheItemsOpenTheirDialogs()
	{
		start();
		press("1", "+", "2", "=");

		press("Open navigation");
		assertTrue(this.activity.navigator.isDrawerOpen());
		// The items are ignored while the drawer is open.
		press("@ai_stack");
		// The type stays 0 because the press on the stack item is ignored while the drawer is
		// open.
		assertEquals(0, this.activity.dialogManager.getCurrentType());
		press("Close navigation");
		assertFalse(this.activity.navigator.isDrawerOpen());

		press("@ai_stack");
		// With the drawer closed, the same item opens the stack dialog, type 1.
		assertEquals(1, this.activity.dialogManager.getCurrentType());
	}

	@Test
	public void morePopupOpensConstantsConvertAndStatisticsButOnlyConvertOnTheBasicKeyboard()
	{
		start();
		press("@ai_more");
		assertEquals(Arrays.asList("Constants", "Convert", "Statistics"), topTexts());
		press("Constants");
		assertEquals(2, this.activity.dialogManager.getCurrentType());
		// BACK closes each dialog before the popup is opened again.
		pressKey(KeyEvent.KEYCODE_BACK);
		press("@ai_more", "Statistics");
		assertEquals(6, this.activity.dialogManager.getCurrentType());
		pressKey(KeyEvent.KEYCODE_BACK);

		press("Open navigation", "Basic", "@ai_more");
		// After switching to the Basic keyboard from the drawer, the popup lists only Convert.
		assertEquals(Arrays.asList("Convert"), topTexts());
		press("Convert");
		assertEquals(3, this.activity.dialogManager.getCurrentType());
	}
}
