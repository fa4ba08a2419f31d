package com.valralor.a.history;

import com.valralor.engine.CalculatorEngine;
import com.valralor.model.Expression;
import com.valralor.history.CalcEntry;

/**
 * The entry being edited by the user.
 */
public class UserEntry extends HistoryEntry {

	private static final long serialVersionUID = 7597680316315687870L;

	/** The calculator this entry belongs to. */
	private CalculatorEngine source = null;

	public UserEntry(CalculatorEngine source, Expression prototype) {
		super(prototype, null);
		this.source = source;
	}

	private void checkNotError() {
		if (mode.isError()) {
			throw new RuntimeException("UserEntry set to Error Value");
		}
	}

	//----------------------------------------------------------------------------
	// ACTIVITY MANAGEMENT

	/**
	 * @return a copy of this entry, with the current root if flattened
	 */
	public HistoryEntry snapshot(boolean flattened) {
		HistoryEntry entry = new HistoryEntry(this.mode.normalize(),
				(flattened ? getState() : this.root));
		entry.setOperator(this.value);
		// The snapshot gets its own list, but shares the Operation objects with this entry.
		entry.addOperations(values);
		return entry;
	}

	@Override
	public void setExpression(Expression expression) {
		source.clearResultInHistory();

		setState(null);

		super.setExpression(expression);

		// Runs after the expression has changed, so an Error expression throws with the new
		// expression and cleared root already in place.
		checkNotError();
	}

	/**
	 * Discards any edits by setting the entry to its source's error value.
	 */
	public void resetToError() {
		source.clearResultInHistory();

		setState(null);
		super.setExpression(source.getErrorValue());

		clear();
	}

	/**
	 * Switches to the normalized expression unless the expression is a leaf.
	 */
	public void normalizeExpression() {
		if (!mode.isLeaf()) {
			// Calls the superclass method directly, skipping the flag clearing, root clearing
			// and error check of setExpression above.
			super.setExpression(super.mode.normalize());
		}
	}

	//----------------------------------------------------------------------------
	// AS TEXT

	public CalcEntry toResultEntry() {
		return new CalcEntry(mode.normalize(), getState(), source.copyCell());
	}
}
