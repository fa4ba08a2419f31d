package com.valralor.model;

/**
 * Chooses X or Y in formatValue and addResult.
 */
public enum Axis {
	X, Y;
}
