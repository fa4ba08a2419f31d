/*
 * Holds the three display parts of one constant for the constants list, and builds its copy text.
 */
package com.valralor.android.dialog;

import android.text.Spanned;

/**
 * One row of the constants list: the styled symbol, the name and the styled value.
 */
class ConstantItem {
	/**
	 * The fields are public and final, so a row's parts are set once, when it is built.
	 */
	public final Spanned symbol;
	public final String name;
	public final Spanned value;

	public ConstantItem(Spanned symbol, String name, Spanned value) {
		this.symbol = symbol;
		this.name = name;
		this.value = value;
	}

	/**
	 * Copy text in the form "symbol : value : name"; toString drops the markup spans.
	 */
	@Override
	public String toString() {
		return this.symbol + " : " + this.value + " : " + this.name;
	}
}
