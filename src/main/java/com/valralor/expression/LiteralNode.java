/*
 * Leaf expression node for a DmsAngle entry kept as text. The constructor completes the text with
 * the next missing angle mark unless DmsAngle.isDmsText accepts it as it is, and formatEntry shows
 * that text through Formatter. Parenthesization and the expression come from the DmsAngle itself.
 * The node has no children, so both flattening methods do nothing.
 */
package com.valralor.expression;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.a.enummap.DmsAngle;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;

import java.util.List;

public class LiteralNode implements ForkableState {

	private final DmsAngle mode;
	private final String text;
	
	public LiteralNode(DmsAngle mode, String text) {
		// For text that isDmsText rejects, "12" becomes "12°", "12°30" becomes "12°30'", and text
		// that already holds both marks gets a double quote appended.
		this.mode = mode;
		// Append the next missing degree, minute or second mark:
		this.text = DmsAngle.isDmsText(text) ? text
		          : ((!text.contains("\u00b0")) ? (text + "\u00b0")
		          : ((!text.contains("'")) ? (text + "'") : (text + "\"")));
	}
	
	@Override
	public String formatEntry(CalculatorEngine context, Cell cell, boolean grouping) {
		return Formatter.format(text);
	}
	
	@Override
	public String formatValue(String valueString, Operation enclosing, Axis axis) {
		return valueString;
	}
	
	@Override
	public int getRowCount() {
		return 1;
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	/**
	 * With no children, flattening adds nothing after this node, and removeEntries likewise takes
	 * nothing back.
	 */
	@Override
	public void insertEntries(int currentPosition, List<CalculatorState> entries) {
		
	}
	
	@Override
	public void removeEntries(int currentPosition, List<CalculatorState> entries) {
		
	}

	@Override
	public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
		return mode.needsParentheses(enclosing, cell, axis);
	}
	
	@Override
	public boolean isComputed() {
		return false;
	}
	
	@Override
	public Expression getExpression() {
		return mode;
	}

// CanFork --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public ForkableState negatedCopy() {
		// The toggled text goes through the constructor again, so a mark is appended if isDmsText
		// rejects it.
		return new LiteralNode(mode.negated(), Formatter.toggleSign(text, false));
	}

// Serializable ---------------------------------------------------------------------------------------------------------------
	
	private static final long serialVersionUID = -4425659269546807900L;
}
