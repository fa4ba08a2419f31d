/*
 * Works the Statistics, Precision and Memory dialogs the way a user would. Each test sets up
 * values with keys, opens a dialog with STATS, Shift with STD, MS or MR, and reads rows by their
 * labels. It then checks what taps and long-press actions leave in the display, the clipboard, the
 * indicators or the memory slots. Other tests check the toasts shown when a dialog is refused, and
 * that an open dialog and its state return after restart unless its saved file is deleted.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.ui.ClipboardUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The Statistics, Precision and Memory dialogs worked through the running app: opened from their
 * keys, their rows, their taps and long-press actions, their refusals, and their return after a
 * restart.
 */
public class ValueDialogsTest extends ActivityTestBase
{
	@Test
	public void statisticsListsPushesCopiesAndSavesTheStack()
	{
		inputMethod("RPN");
		start();
		// The stack is 4 and 1, with 3 in the entry: the count is 3 and the sum is 8. The mean is
		// 8 / 3, and the squared deviations add up to 14 / 3; dividing by n - 1 = 2 and taking the
		// root gives 1.527525231652.
		press("4", "Enter", "1", "Enter", "3", "STATS");
		assertEquals("3", rowText("Count", R.id.statistics_value));
		assertEquals("8", rowText("Sum", R.id.statistics_value));
		assertEquals("1.527525231652", rowText("Sample standard deviation", R.id.statistics_value));
		// The mean's symbol is x followed by a combining overline, here followed by g.
		assertEquals("x\u0305g", rowText("Geometric mean", R.id.statistics_symbol));
		// While the 3 is still being typed, To memory is not offered.
		longPress("Mean");
		assertFalse(shows("To memory"));
		press("Copy");
		assertEquals("x\u0305 : 2.666666666667 : Mean", ClipboardUtil.getClipboardText());
		longPress("Sum");
		press("Copy all");
		assertTrue(ClipboardUtil.getClipboardText().startsWith("n : 3 : Count\n------------\n\u03a3x : 8 : Sum\n"));

		// Tapping Mean pushes 2.666666666667, so the indicator shows four stack levels.
		press("Mean");
		assertFalse(dialogShown());
		assertEquals("2.666666666667", display());
		assertTrue(shows("STACK:04"));

		press("STATS");
		// The stack now holds four values, so Count is 4; To memory offers it, and picking slot 3
		// stores it there.
		longPress("Count");
		press("To memory");
		assertEquals("Save 4", title());
		press("3", "MR");
		assertEquals("4", rowText("3", R.id.memory_value));
	}

	@Test
	public void statisticsAndMemorySaveRefuseWhatTheyCannotUse()
	{
		start();
		press("2", "i", "=", "STATS");
		// 2 i = leaves a complex value, and Statistics refuses it with a toast.
		assertEquals("The stack holds complex numbers", ShadowToast.getTextOfLatestToast());
		assertFalse(dialogShown());

		// RPN_BUFFERED takes effect after the restart, and CLR then leaves an empty stack for both
		// refusals.
		inputMethod("RPN_BUFFERED");
		restart();
		press("CLR", "STATS");
		assertEquals("The stack is empty", ShadowToast.getTextOfLatestToast());
		press("MS");
		assertEquals("Nothing to save", ShadowToast.getTextOfLatestToast());
		assertFalse(dialogShown());
		// An emptied entry above a stack value is dropped, and that value is offered for saving.
		press("7", "Enter", "8", "DEL", "MS");
		assertEquals("Save 7", title());

		// Saving an Error statistic keeps the entry.
		press("Cancel", "CLR", "6", "Enter", "STATS");
		// With one value the sample standard deviation divides by n - 1 = 0 and shows Error, yet
		// saving it to M leaves the 6 in the entry.
		longPress("Sample standard deviation");
		press("To memory", "M");
		assertEquals("6", display());
	}

	@Test
	public void precisionPreviewsAndSetsTheDigits()
	{
		start();
		press("2", "\u00f7", "3", "=", "Shift", "STD");
		// Each row previews the current value at that many digits: 2 / 3 is 0.67 at 2 and
		// 0.666666666667 at 12.
		assertEquals("0.67", rowText("2", R.id.precision_display));
		assertEquals("0.666666666667", rowText("12", R.id.precision_display));
		longPress("4");
		press("Copy");
		assertEquals("0.6667", ClipboardUtil.getClipboardText());

		press("Shift", "STD", "4");
		// Tapping a row sets the precision, closes the dialog, redisplays 0.6667 and shows P:4 in
		// the indicator.
		assertFalse(dialogShown());
		assertEquals("0.6667", display());
		assertTrue(shows("P:4"));
	}

	@Test
	public void memorySavesRecallsAddsRemovesAndClears()
	{
		start();
		press("5", "MS");
		assertEquals("Save 5", title());
		// Saving offers no Clear; only the recall dialog has one.
		assertFalse(shows("Clear"));
		// M saves 5, Shift with MS and Shift with MR change M by the typed 7 and 2 without a slot
		// dialog, and 8 goes to slot 3.
		press("M", "7", "Shift", "MS", "2", "Shift", "MR", "8", "MS", "3", "MR");
		assertEquals("Memory Recall", title());
		// M+ added 7 and M- took 2 off the 5 saved in M.
		assertEquals("10", rowText("M", R.id.memory_value));
		assertEquals("8", rowText("3", R.id.memory_value));
		press("M");
		assertEquals("10", display());

		press("MR");
		longPress("3");
		// Remove sets slot 3 back to 0 rather than deleting its row.
		press("Remove");
		assertEquals("0", rowText("3", R.id.memory_value));
		// After Shift with ), M reads 0.
		press("Cancel", "Shift", ")", "MR");
		assertEquals("0", rowText("M", R.id.memory_value));
		// 9 is saved to slot 5, then Clear empties every slot and toasts.
		press("Cancel", "9", "MS", "5", "MR", "Clear");
		assertEquals("Memory cleared", ShadowToast.getTextOfLatestToast());
		press("MR");
		assertEquals("0", rowText("5", R.id.memory_value));
	}

	@Test
	public void anOpenDialogReturnsWithItsStateAfterARestart()
	{
		start();
		press("6", "=", "STATS");
		longPress("Mean");
		press("To memory");
		restart();
		// The save dialog comes back after the restart, still holding the 6 it was offering.
		assertEquals("Save 6", title());
		press("2", "MR");
		assertEquals("6", rowText("2", R.id.memory_value));

		press("Cancel", "Shift", "STD");
		restart();
		// The precision dialog comes back too: one root for the activity and one for the dialog.
		assertEquals(2, roots().size());
		assertTrue(shows("@precision_list"));

		// Without its saved slot, the Memory dialog stays closed.
		press("Cancel", "MR");
		this.controller.pause().stop().destroy();
		// The dialog's state file is deleted while the activity is destroyed, so the next start
		// has nothing to reopen.
		this.activity.deleteFile(this.activity.getString(R.string.RESTORE_DIALOG_FILE));
		start();
		assertFalse(dialogShown());
	}
}
