/*
 * ViewPager whose swiping can be switched off, and whose height, when a tag is set on it, is
 * forced to a number of text rows plus the margins between them. The row count comes from the
 * screen layout and is cached on first use. The row height is re-measured whenever the selected
 * typeface changes. With showFullSize false, one row is dropped from the count.
 */
package com.valralor.android.types;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valralor.android.layout.ScreenLayout;
import com.valralor.android.theme.ThemeManager;

/**
 * Subclass allows locking of horizontal sliding and fixing vertical size to fixed number of rows
 */
public class LockablePager extends ViewPager {

	private boolean pagingEnabled = true;

	private Context context = null;

	private boolean showFullSize = true;

	private Typeface cachedTypeface = null;
	private int cachedRowHeight = 0;
	/**
	 * Zero marks both caches as not yet computed.
	 */
	private int cachedRowCount = 0;

	public LockablePager(Context context) {
		super(context);
		this.context = context;
	}

	public LockablePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private int getFixedRowCount() {
		if (cachedRowCount == 0) {
			cachedRowCount = ScreenLayout.getRowCount();
		}
		// With 5 cached rows, the reduced mode gives 4.
		return showFullSize ? cachedRowCount : cachedRowCount - 1;
	}

	private int getFixedRowHeight() {
		Typeface currentTypeface = ThemeManager.getSelectedTypeface();
		// Typefaces are compared by reference, so only a different object forces a new
		// measurement.
		if ((cachedRowHeight == 0) || (currentTypeface != cachedTypeface)) {
			cachedTypeface = currentTypeface;
			cachedRowHeight = ScreenLayout.measureTextHeight(context);
		}
		return cachedRowHeight;
	}

	public boolean isShowFullSize() {
		return showFullSize;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With paging off, the pager neither intercepts nor handles touches, so it never starts a
		// swipe.
		return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	/**
	 * A tag on the pager marks it for a fixed height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getTag() != null) {
			int rowCount = getFixedRowCount();
			// For 4 rows of 50 px with an 8 px margin this gives 4*50 + 8*3 = 224 px, measured
			// EXACTLY whatever the parent allows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getFixedRowHeight() * rowCount + ScreenLayout.getMarginPx() * (rowCount - 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (pagingEnabled) ? super.onTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean value) {
		pagingEnabled = value;
	}

	public void setShowFullSize(boolean value) {
		showFullSize = value;
	}

}
