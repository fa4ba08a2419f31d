package com.valralor.model;

/**
 * Expression extends this, so every expression offers duplicate().
 */
public interface ForkableState extends CalculatorState {
	ForkableState duplicate();
}
