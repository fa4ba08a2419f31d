package com.valralor.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Harmless mistakes get a toast and change nothing: an edit key on Error, convert, save and
 * statistics with nothing on the stack, statistics and convert with a complex value.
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

		ShadowToast.reset();
		press("7");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("7", display());
	}

	@Test
	public void convertSaveAndStatisticsRefuseAnEmptyStack()
	{
		inputMethod("RPN_BUFFERED");
		start();
		press("2", "Enter");
		longPress("DEL");
		assertEquals(0, this.activity.getCalculator().getRadix());

		press("STATS");
		assertEquals("The stack is empty", ShadowToast.getTextOfLatestToast());
		press("MS");
		assertEquals("Nothing to save", ShadowToast.getTextOfLatestToast());
		longPress("CONST");
		assertEquals("Nothing to convert", ShadowToast.getTextOfLatestToast());
		assertEquals(0, this.activity.keyPanel.getCurrentType());
	}

	@Test
	public void statisticsAndConvertRefuseAComplexValue()
	{
		start();
		press("2", "i");
		press("STATS");
		assertEquals("The stack holds complex numbers", ShadowToast.getTextOfLatestToast());
		longPress("CONST");
		assertEquals("Complex numbers cannot be converted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, this.activity.keyPanel.getCurrentType());
	}
}
