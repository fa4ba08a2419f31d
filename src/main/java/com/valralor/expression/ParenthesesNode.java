/*
 * Expression node that encloses one inner node between paren markers. Its size is fixed at
 * construction as the inner node's plus one in each direction. The inner node is transient and is
 * carried in the flattened entry list instead: insertEntries puts it at the index it is given, and
 * removeEntries takes it back from the slot right after this node, so the two must stay in step.
 */
package com.valralor.expression;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.engine.format.CacheKeys;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

import java.util.List;

public class ParenthesesNode implements CalculatorState {
	
	private transient CalculatorState inner;
	private final Expression mode;
	private final int width, height;
	
	public ParenthesesNode(CalculatorState inner, Expression mode) {
		this.inner = inner;
		this.mode = mode;
		this.width = inner.getColumnCount() + 1;
		this.height = inner.getRowCount() + 1;
	}
	
	@Override
	public String formatEntry(CalculatorEngine context, Cell cell, boolean grouping) {
		String text = inner.formatEntry(context, cell, grouping);
		// An inner ParenNode's text goes through CacheKeys.wrap before the outer markers are
		// added.
		return "<paren>|</paren>" + (inner instanceof ParenNode ? CacheKeys.wrap(text) : text) + "<paren>|</paren>";
	}
	
	@Override
	public String formatValue(String valueString, Operation enclosing, Axis axis) {
		return valueString;
	}
	
	@Override
	public int getRowCount() {
		return height;
	}
	
	@Override
	public int getColumnCount() {
		return width;
	}
	
	@Override
	public void insertEntries(int currentPosition, List<CalculatorState> entries) {
		entries.add(currentPosition, inner);
	}
	
	@Override
	public void removeEntries(int currentPosition, List<CalculatorState> entries) {
		inner = entries.remove(currentPosition + 1);
	}

	@Override
	public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
		// The node is already enclosed, so it never asks an enclosing operator for another pair.
		return false;
	}
	
	@Override
	public boolean isComputed() {
		return true;
	}
	
	@Override
	public Expression getExpression() {
		return mode;
	}

// Serializable ---------------------------------------------------------------------------------------------------------------
	
	private static final long serialVersionUID = 8268343222128061602L;
}
