/*
 * Checks the long-press menus of the display on the history page, the result entry and the RPN
 * stack page, asserting each menu's entries in order and what the chosen entry does. The helpers
 * reach a pager page's ListView through the activity's display controller, scroll it to its end so
 * its last rows are laid out, and read or search the row views.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.display.PagerController;
import com.valralor.android.ui.ClipboardUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Long presses on the display's history rows, stack rows and result open their menus, and each
 * entry acts: Copy fills the clipboard, Paste enters it, Remove drops the row, To memory opens the
 * Memory dialog.
 */
public class ContextMenuTest extends ActivityTestBase
{
	@Test
	public void historyRowMenuCopiesTheResultSavesItAndRemovesTheRow()
	{
		start();
		// Two history rows, so the menu can be checked on one row and Remove can be checked
		// against the other.
		press("1", "+", "2", "=", "4", "×", "5", "=");

		longPress("1 + 2 =");
		assertEquals(Arrays.asList("Remove", "Copy", "Copy all", "Copy result", "Result to memory"), topTexts());
		press("Copy result");
		assertEquals("3", ClipboardUtil.getClipboardText());

		longPress("4 × 5 =");
		press("Result to memory");
		// The chosen entry switches the dialog manager to another dialog, and that dialog's first
		// text offers to save the row's result, 20.
		assertEquals(8, this.activity.dialogManager.getCurrentType());
		assertEquals("Save 20", topTexts().get(0));
		// BACK dismisses the dialog so that the next long press reaches the display.
		pressKey(KeyEvent.KEYCODE_BACK);

		longPress("1 + 2 =");
		press("Remove");
		// Once the first row is removed, the other calculation and its result move to the top of
		// the page.
		assertEquals(Arrays.asList("4 × 5 =", "20"), pageRows(0).subList(0, 2));
	}

	@Test
	public void resultMenuCopiesPastesAndLeavesMemoryOutOnError()
	{
		start();
		press("4", "5");
		longPress("@stack_entry");
		assertEquals(Arrays.asList("Copy", "To memory"), topTexts());
		press("Copy");
		assertEquals("45", ClipboardUtil.getClipboardText());

		press("CLR");
		longPress("@stack_entry");
		// The Paste entry names the clipboard text, so pressing it by that text also checks its
		// label.
		press("Paste 45");
		assertEquals("45", display());
		// A pasted number keeps its magnitude past the 13 digits that typing allows.
		ClipboardUtil.setClipboardText("98765432109876");
		longPress("@stack_entry");
		press("Paste 9.876543210988E13");
		assertEquals("9.876543210988E13", display());

		// Dividing by zero leaves the result in error; its menu keeps Copy and Paste but drops To
		// memory.
		press("1", "÷", "0", "=");
		longPress("@stack_entry");
		assertEquals(Arrays.asList("Copy", "Paste 9.876543210988E13"), topTexts());
	}

	@Test
	public void stackRowMenuRemovesCopiesAndPastesOnTheTopRowOnly()
	{
		// The input method is set before start so the activity opens in RPN with the stack page.
		inputMethod("RPN");
		start();
		press("2", "Enter", "3", "Enter", "4");

		hold(stackRow("3"));
		assertEquals(Arrays.asList("Remove", "Copy", "Copy all", "To memory"), topTexts());
		press("Copy");
		assertEquals("3", ClipboardUtil.getClipboardText());

		hold(stackRow("2"));
		press("Remove");
		hold(stackRow("4"));
		press("Paste 3");
		List<String> rows = pageRows(1);
		// Stack rows alternate a register label with its value. After Remove drops 2 and Paste 3
		// is applied on the top row, the last three registers read Z 3, Y 4, X 3.
		assertEquals(Arrays.asList("Z", "3", "Y", "4", "X", "3"), rows.subList(rows.size() - 6, rows.size()));
		assertFalse(rows.contains("2"));
	}

	/** The texts of the pager page's rows, top to bottom, after the user scrolls to its end. */
	private List<String> pageRows(int page)
	{
		ListView list = page(page);
		// Selecting the last item scrolls the list; frames() lets layout run so the rows at the
		// end exist as views.
		list.setSelection(list.getCount() - 1);
		frames();
		return textsIn(list);
	}

	/** The value view of the stack page's row that shows this text. */
	private View stackRow(String text)
	{
		// Called for its scrolling side effect, so that the wanted row is laid out before the
		// search.
		pageRows(1);
		List<View> found = new ArrayList<>();
		collect(page(1), view -> view.getId() == R.id.stackListNumber && ((TextView) view).getText().toString().equals(text), found);
		// Throws IndexOutOfBoundsException when no row shows the text.
		return found.get(0);
	}

	private ListView page(int page)
	{
		return (ListView) ((Fragment) ((PagerController) this.activity.displayController.getDisplay(4)).getPageFragment(page)).getView();
	}
}
