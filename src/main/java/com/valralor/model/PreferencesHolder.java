package com.valralor.model;

import com.valralor.a.enummap.Complex;

/**
 * Implemented by objects that expose a Complex preferences value.
 */
public interface PreferencesHolder {
	Complex getPreferences();
}
