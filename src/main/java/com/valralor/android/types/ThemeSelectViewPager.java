/*
 * ViewPager for the theme picker that caps its height at a thumbnail's intrinsic height plus 70
 * dp. This stops it from stretching to fill a taller parent. The cap is computed once from a
 * single thumbnail drawable and then cached.
 */
package com.valralor.android.types;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

public class ThemeSelectViewPager extends ViewPager {

	private int cachedHeight = 0;

	public ThemeSelectViewPager(Context context) {
		super(context);
	}

	public ThemeSelectViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getThumbnailHeight() {
		if (cachedHeight <= 0) {
			// Only this one drawable is measured, so every page shares the same cap.
			cachedHeight = ContextCompat.getDrawable(getContext(), R.drawable.theme1_thumbnail).getIntrinsicHeight();
			cachedHeight += (int) ScreenInfo.dpToPx(70.0f);
		}
		return cachedHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// limits the height to the thumbnail height plus padding where that is smaller
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// The parent's mode is kept, so AT_MOST 900 px with a 600 px cap becomes AT_MOST 600; when
		// the cap is not smaller, the spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, (getThumbnailHeight() < MeasureSpec.getSize(heightMeasureSpec)) ? MeasureSpec.makeMeasureSpec(getThumbnailHeight(), mode) : heightMeasureSpec);
	}

}
