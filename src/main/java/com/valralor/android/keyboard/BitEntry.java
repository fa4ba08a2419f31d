/*
 * Pairs one bit's shown digit, which can change, with its fixed bit index.
 */
package com.valralor.android.keyboard;

class BitEntry {
	public String value;
	public final int bit;
	
	public BitEntry(String value, int bit) {
		this.value = value;
		this.bit = bit;
	}
}
