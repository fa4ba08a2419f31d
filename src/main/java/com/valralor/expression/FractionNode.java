/*
 * Leaf expression node that shows a slash-separated Fraction entry as HTML, with a raised
 * numerator and a lowered denominator. The constructor splits the text once and keeps the HTML and
 * a stacked flag. formatEntry and needsParentheses use these when they are present and otherwise
 * defer to the normalized Fraction. The node has no children, so both flattening methods do
 * nothing, and negatedCopy builds a fresh node from negated parts.
 */
package com.valralor.expression;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.a.enummap.Fraction;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;

import java.util.List;

public class FractionNode implements ForkableState {
	
	private final Fraction mode;
	private final String text, html;
	private final Boolean stacked;
	
	public FractionNode(Fraction mode, String text) {
		this.mode = mode;
		this.text = text;
		String[] parts = text.split("/");
		
		Boolean stacked = null;
		String html = null;

		// Three parts, e.g. "1/2/3", give "1", a spacer, then 2 raised over 3 lowered, with
		// stacked true. Two parts, e.g. "2/3", give stacked false. Any other count leaves both
		// html and stacked null.
		if(parts.length == 3) {
			html = parts[0] + "<hwidth> </hwidth><sup>" + parts[1] + "</sup>/<small>" + parts[2] + "</small>";
			stacked = true;
		} else if(parts.length == 2) {
			html = "<sup>" + parts[0] + "</sup>/<small>" + parts[1] + "</small>";
			stacked = false;
		}
		
		this.html = html;
		this.stacked = stacked;
	}
	
	@Override
	public String formatEntry(CalculatorEngine context, Cell cell, boolean grouping) {
		
		// Format with HTML if the formatting data is available:
		if(html != null) {
			return html;
		}
		
		// Otherwise just format normally by mapping to the expression version:
		return mode.normalize().formatEntry(context, cell, grouping);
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
	
	@Override
	public void insertEntries(int currentPosition, List<CalculatorState> entries) {
		
	}
	
	@Override
	public void removeEntries(int currentPosition, List<CalculatorState> entries) {
		
	}

	@Override
	public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
		
		// A null stacked value means the text did not split into two or three parts, so there is
		// no HTML either.
		if(stacked == null) {
			return mode.normalize().needsParentheses(enclosing, cell, axis);
		}
		
		// Under SQRT, NTH_ROOT or FACTORIAL, only the three-part form gets parentheses, so "2/3"
		// under FACTORIAL returns false. The complex constructors never add them, and every other
		// operation always does.
		switch(enclosing) {
			case SQRT:       // Fall through.
			case NTH_ROOT:   // Fall through.
			case FACTORIAL:  return stacked;
			case COMPLEX_RECT :  // Fall through.
			case COMPLEX_POLAR : return false;
			default :            return true;
		}
	}
	
	@Override
	public boolean isComputed() {
		return false;
	}
	
	@Override
	public Expression getExpression() {
		return mode.normalize();
	}

// CanFork --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public ForkableState negatedCopy() {
		// Goes through the constructor again, so the HTML and the stacked flag are recomputed from
		// the sign-toggled text.
		return new FractionNode(mode.negate(), Formatter.toggleSign(text, false));
	}

// Serializable ---------------------------------------------------------------------------------------------------------------
	
	private static final long serialVersionUID = 3338684474716849086L;
}
