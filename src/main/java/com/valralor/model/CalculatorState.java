package com.valralor.model;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;

import java.io.Serializable;
import java.util.List;

/**
 * CalcEntry draws its left-hand text and its row and column counts from this.
 */
public interface CalculatorState extends Serializable {
	String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping);

	String formatValue(String prefix, Operation overrideTrig, Axis axis);

	void insertEntries(int index, List<CalculatorState> nodes);

	boolean needsParentheses(Operation overrideTrig, Cell cell, Axis axis);

	void removeEntries(int i, List<CalculatorState> unchanged);

	boolean isComputed();

	Expression getExpression();

	/**
	 * Row and column counts decide whether History keeps an entry.
	 */
	int getRowCount();

	int getColumnCount();
}
