package com.valralor.model;

/**
 * Expression extends this, so every expression offers negatedCopy().
 */
public interface ForkableState extends CalculatorState {
	ForkableState negatedCopy();
}
