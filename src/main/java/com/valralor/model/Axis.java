package com.valralor.model;

/**
 * Chooses X or Y in formatValue and needsParentheses.
 */
public enum Axis {
	X, Y;
}
