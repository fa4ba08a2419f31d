/*
 * Divides by zero to leave Error in the entry, then checks that a function key only gets a toast,
 * while a digit replaces Error and gets none.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * An edit key on Error gets a toast and changes nothing; an entry key clears the error.
 */
public class MessageTest extends ActivityTestBase
{
	@Test
	public void editKeysAreRefusedWhileTheEntryShowsErrorButEntryKeysClearIt()
	{
		start();
		press("1", "÷", "0", "=");
		press("sin");
		assertEquals("Clear the error first", ShadowToast.getTextOfLatestToast());
		assertEquals("Error", display());

		// Reset forgets the earlier toast, so the null check sees only what the digit does.
		ShadowToast.reset();
		press("7");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("7", display());
	}
}
