/*
 * A node of an expression tree. It formats itself as an entry or as a value, decides whether it
 * needs parentheses under an enclosing operation on an axis, splices child nodes in at an index,
 * and reports its row and column size.
 */
package com.valralor.model;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;

import java.io.Serializable;
import java.util.List;

public interface CalculatorState extends Serializable {
	String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping);

	String formatValue(String pattern, Operation enclosing, Axis axis);

	void insertEntries(int index, List<CalculatorState> nodes);

	boolean needsParentheses(Operation enclosing, Cell cell, Axis axis);

	void removeEntries(int index, List<CalculatorState> nodes);

	boolean isComputed();

	Expression getExpression();

	int getRowCount();

	int getColumnCount();
}
