/*
 * Shows a pager of theme thumbnails in a preference dialog and stores the chosen theme id. The id
 * list is read once, at construction. onBindDialogView moves the new pager to the page of the
 * stored id, and onDialogClosed writes the id of the page shown. The instance-state pair keeps the
 * page across a configuration change while the dialog is open.
 */
package com.valralor.android.preferences;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valralor.android.theme.Theme;
import com.valralor.android.types.ThemeSelectViewPager;
import com.shaytasticsoftware.calctasticfree.R;

/**
 * Dialog that pages through the theme thumbnails, one page per entry of R.array.theme_ids_array.
 * Confirming stores the theme index of the page shown as an int, so only ids from that array are
 * stored.
 */
public class ThemeSelectPreference extends DialogPreference {
	LayoutInflater inflater = null;
	int[] themes = null;
	private ThemeSelectViewPager pager = null;

	public ThemeSelectPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
		// Page i of the pager stands for themes[i]; every lookup below indexes this array by page.
		this.themes = context.getResources().getIntArray(R.array.theme_ids_array);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		this.pager = (ThemeSelectViewPager) view.findViewById(R.id.theme_select_pager);
		this.pager.setAdapter(new ThemeSelectPagerAdapter(this));
		// Opens on the page of the stored theme, or on the first page when the id is not listed.
		int current = getPersistedInt(Theme.DEFAULT_THEME_ID);
		for (int i = 0; i < this.themes.length; i++) {
			// The loop does not stop at a match, so if an id were listed twice the later page
			// would be shown.
			if (this.themes[i] == current) {
				this.pager.setCurrentItem(i, false);
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// A cancelled dialog stores nothing, so the earlier theme stays.
			persistInt(this.themes[this.pager.getCurrentItem()]);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Only an open dialog has a page to keep.
		if ((getDialog() == null) || !getDialog().isShowing()) {
			return superState;
		}
		SavedState state = new SavedState(superState);
		// The page is read from the pager now, because the pager is rebuilt when the dialog is
		// shown again.
		state.page = this.pager.getCurrentItem();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		// The superclass reopens the dialog, which binds a new pager; it then shows the kept page.
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		this.pager.setCurrentItem(((SavedState) state).page, false);
	}

	/**
	 * The page shown in the open dialog, kept across a configuration change.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int page = 0;

		SavedState(Parcel source) {
			super(source);
			// The page is read after super(source), matching writeToParcel, which writes it after
			// the superclass's data.
			this.page = source.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.page);
		}
	}
}
