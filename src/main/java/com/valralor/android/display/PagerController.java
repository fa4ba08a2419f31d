/*
 * Drives the two-page pager: the constructor attaches the adapter and this listener, then either
 * locks to a page or restores the saved page. Page moves go through showPage, which posts a
 * PageScrollTask, and page changes refresh the display and notify the activity. refresh() sizes
 * the pager by whether the bit panel is shown and forwards to each created page fragment, and
 * release() releases those fragments and drops the pager.
 */
package com.valralor.android.display;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valralor.android.listener2.CompositeListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.listener2.ToggleListener;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.types.LockablePager;
import com.shaytasticsoftware.calctasticfree.R;

/**
 * Drives the two-page pager. A non-null lockedPage locks it to that page and turns off swiping.
 */
public class PagerController
		extends ContextualMenuHandler
		implements ViewPager.OnPageChangeListener, ToggleListener {

	/**
	 * Package-visible so PageScrollTask can reach it; null after release().
	 */
	LockablePager pager = null;
	
	private ScreenPagerAdapter adapter = null;
	
	private Integer lockedPage = null;
	
    /**
     * Holds the last state reported by onPageScrollStateChanged.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	
	@SuppressLint("NewApi")
	public PagerController(LockablePager pager, ScreenPagerAdapter adapter,
			KeyboardListener owner, Integer lockedPage) {
		super(owner);
		
		this.adapter = adapter;
		
		this.pager = pager;
		this.lockedPage = lockedPage;
		
		this.pager.setAdapter(adapter);
		this.pager.addOnPageChangeListener(this);
		this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		if (this.lockedPage != null) {
			this.setLockedPage(lockedPage);
		} else {
			// Restores the saved page without animation, defaulting to page 0.
			this.showPage(
					PreferenceHelper.getIntRes(R.string.RESTORE_SCREEN_PAGER_PAGE, 0),
					false, 0);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPageSelected(int position) {
		if (this.isActive()) {
			// Every page change refreshes display 3, the status bar, and tells the activity of the
			// new page.
			this.host.refreshDisplay(3);
			
			this.activity.onPageChanged(position);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Runs on every scroll step, so the display follows the swipe.
		this.activity.updateDisplay();
	}

	/** {@inheritDoc} */
	@Override
	public void showPage(final int page, final boolean smoothScroll, final int delay) {
		// Only pages 0 and 1 exist, and nothing moves once released.
		if (!this.isActive() || page >= 2) {
			return;
		}
		
		// A locked pager only moves to its own page
		if (this.lockedPage != null && this.lockedPage != page) {
			return;
		}
		
		// Posted even with delay 0, so the move happens later on the UI thread rather than during
		// this call.
		this.pager.postDelayed(new PageScrollTask(this, page, smoothScroll), delay);
	}
	
	public void setLockedPage(Integer lockedPage) {
		if (this.isActive()) {
			// Null unlocks paging, and 0 or 1 locks the pager and moves there without animation; 2
			// or more is ignored.
			if (lockedPage == null || lockedPage < 2) {
				this.lockedPage = lockedPage;
				if (this.lockedPage == null) {
					this.pager.setPagingEnabled(true);
				} else {
					this.pager.setPagingEnabled(false);
					this.showPage(this.lockedPage, false, 0);
				}
			}
		}
	}

	public void restoreSize() {
		if (this.pager.isShowFullSize()) {
			this.pager.setShowFullSize(false);
			this.pager.requestLayout();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPageScrollStateChanged(int state) {
        scrollState = state;
	}

	public CompositeListener getPageFragment(int position) {
		// Returns null for a page whose fragment has not been created yet; fragments must
		// implement CompositeListener.
		return (CompositeListener) this.adapter.getFragmentAt(position);
	}

	/** {@inheritDoc} */
	@Override
	public void refresh() {
		if (this.isActive()) {
			// The pager is shown full size while the bit panel is hidden. Layout is requested only
			// when the size flag actually changes.
			if (!this.activity.isBitPanelShown()) {
				this.expandPager();
			} else {
				this.restoreSize();
			}
			
			for (int i = 0; i < ScreenPagerAdapter.PAGE_COUNT; i++) {
				CompositeListener fragment = this.getPageFragment(i);
				if (fragment != null) {
					fragment.refresh();
				}
			}
		}
	}

	public void expandPager() {
		if (!this.pager.isShowFullSize()) {
			this.pager.setShowFullSize(true);
			this.pager.requestLayout();
		}
	}

	@Override
	public void release() {
		// super.release() runs first, so isActive turns false and any later showPage or refresh
		// returns early.
		super.release();
		
		for (int i = 0; i < ScreenPagerAdapter.PAGE_COUNT; i++) {
			CompositeListener fragment = this.getPageFragment(i);
			if (fragment != null) {
				fragment.release();
			}
		}
		// A PageScrollTask still pending sees null and does nothing.
		this.pager = null;
	}

	public int getScrollState() {
		return this.scrollState;
	}
	
	public int getCurrentPage() {
		// Page 0 is reported once released.
		return this.isActive() ? this.pager.getCurrentItem() : 0;
	}
}
