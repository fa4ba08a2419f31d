package com.valralor.model;

import com.valralor.a.enummap.Complex;

/**
 * Implemented by real values that can be taken as a Complex.
 */
public interface PreferencesHolder {
	Complex toComplex();
}
