/*
 * Checks the display pager: swiping between the expression/history page and the stack page,
 * recalling a tapped history row into the entry, and, in RPN, copying a tapped stack row to the
 * top.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.shaytasticsoftware.calctasticfree.R;

import org.junit.Test;

import java.util.List;

/**
 * The display: the pager's expression/history and stack pages, their rows, and the result below
 * them.
 */
public class DisplayTest extends ActivityTestBase
{
	@Test
	public void pagerSwitchesPagesBySwipe()
	{
		start();
		ViewPager pager = this.activity.findViewById(R.id.calc_display_list_pager);
		press("1", "+", "2", "=");

		swipe(pager, true);
		assertEquals(1, pager.getCurrentItem());
		// The stack page ends with register X, holding the result 3.
		assertEquals("X 3", displayRows().get(displayRows().size() - 1));
		swipe(pager, false);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(List.of("1 + 2 = 3"), displayRows());
	}

	@Test
	public void tappedHistoryRowIsRecalledIntoTheEntry()
	{
		start();
		press("1", "+", "2", "=", "3", "×", "4", "=", "+");

		touchRow(R.id.calc_display_list_pager, "1 + 2 = 3");
		assertEquals("3", display());
		// the row of the entry itself recalls nothing
		touchRow(R.id.calc_display_list_pager, "12 + 3 3");
		press("=");
		assertEquals("15", display());
	}

	@Test
	public void stackPageShowsItsBottomRowsAndCopiesATappedRowToTheTop()
	{
		startWith("RPN");
		press("1", "Enter", "2", "Enter", "3");

		// The RPN stack page shows three unlabelled rows above Z, Y and X.
		assertEquals(List.of("6", "5", "4", "Z 1", "Y 2", "X 3"), displayRows());
		touchRow(R.id.calc_display_list_pager, "Z 1");
		assertEquals("1", display());
		// Tapping Z 1 pushes 1, so each value rises one register and the top unlabelled row now
		// holds 1.
		assertEquals(List.of("5", "4 1", "Z 2", "Y 3", "X 1"), displayRows().subList(1, 6));
		// an empty row copies nothing
		touchRow(R.id.calc_display_list_pager, "6");
		assertEquals(List.of("5", "4 1", "Z 2", "Y 3", "X 1"), displayRows().subList(1, 6));
	}
}
