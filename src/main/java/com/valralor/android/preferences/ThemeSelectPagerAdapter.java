/*
 * Pager adapter that shows one thumbnail page for each entry of the owning preference's themes
 * array. Each page is inflated with the preference's inflater and titled with its theme's title,
 * and each array entry is an index passed to Theme.fromIndex.
 */
package com.valralor.android.preferences;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valralor.android.theme.Theme;
import com.shaytasticsoftware.calctasticfree.R;

class ThemeSelectPagerAdapter extends PagerAdapter {

	final ThemeSelectPreference preference;

	ThemeSelectPagerAdapter(ThemeSelectPreference preference) {
		this.preference = preference;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = preference.inflater.inflate(R.layout.theme_select_page, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.theme_select_image);
		imageView.setImageResource(Theme.fromIndex(preference.themes[position]).getThumbnailRes());
		// The page must be added here, because destroyItem removes the same object and
		// isViewFromObject matches that returned object against the view itself.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return preference.themes.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Theme.fromIndex(preference.themes[position]).getTitle();
	}

}
