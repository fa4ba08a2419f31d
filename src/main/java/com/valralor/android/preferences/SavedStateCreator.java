/*
 * Parcelable creator that rebuilds ThemeSelectPreference saved state from a parcel and allocates
 * typed arrays of it; the two overridden creator methods simply delegate to the public helpers
 * above them.
 */
package com.valralor.android.preferences;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<ThemeSelectPreference.SavedState> {

	public ThemeSelectPreference.SavedState createSavedState(Parcel parcel) {
		return new ThemeSelectPreference.SavedState(parcel);
	}

	public ThemeSelectPreference.SavedState[] newSavedStateArray(int length) {
		return new ThemeSelectPreference.SavedState[length];
	}

	@Override
	public ThemeSelectPreference.SavedState createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public ThemeSelectPreference.SavedState[] newArray(int length) {
		return newSavedStateArray(length);
	}

}
