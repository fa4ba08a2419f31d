package com.valralor.android.display;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ScreenPagerAdapter extends FragmentPagerAdapter {

	protected FragmentManager fragmentManager = null;

	protected final int containerId;


	public ScreenPagerAdapter(FragmentManager fragmentManager, int containerViewId) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.containerId = containerViewId;
	}

	/** {@inheritDoc} */
	@Override
	public Fragment getItem(int position) {
		// Page 1 is the stack. Page 0 and any other position get the history.
		switch (position) {
		case 1:
			return new StackFragment();
		}
		return new HistoryFragment();
	}

	/** {@inheritDoc} */
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
	
	// Looks up a page's fragment by the tag the pager gives it
	public Fragment getFragmentAt(int i) {
		// Follows FragmentPagerAdapter's tag scheme with the position as item id. Returns null for
		// a page not yet created.
		return this.fragmentManager.findFragmentByTag("android:switcher:" + this.containerId + ":" + i);
	}
	
	/** The number of pages represented by this adapter. */
	public static final int PAGE_COUNT = 2;
}
