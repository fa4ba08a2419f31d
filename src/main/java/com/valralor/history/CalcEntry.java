/*
 * A history entry that renders its expression and result as text and memoizes one RenderedOutput
 * per display setup. The settings captured at creation supply the integer-mode prefix, and the
 * width and height let History turn away oversized entries.
 */
package com.valralor.history;

import com.valralor.engine.CalculatorEngine;
import com.valralor.cells.Cell;
import com.valralor.cells.PairCell;
import com.valralor.expression.ExpressionTree;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.slots.Slot;
import com.valralor.engine.format.CacheKeys;

import java.util.HashMap;
import java.util.Map;

public class CalcEntry extends ExpressionTree {
	private static final long serialVersionUID = -334835438270158412L;

	/**
	 * Maps each key built by CacheKeys to its RenderedOutput, so a repeat render with the same
	 * setup reuses the stored text.
	 */
	private final Map cache = new HashMap();
	private final Cell settings;

	public CalcEntry(Expression expression, CalculatorState state, Cell settings) {
		super(expression, state);
		this.settings = settings;
	}

	public RenderedOutput format(CalculatorEngine engine, Cell cell, boolean grouping) {
		// The key holds only what changes the text for that kind of cell; integer mode is left out
		// because it comes from the fixed settings.
		String key = CacheKeys.build(
				cell instanceof PairCell
					? new Object[] {"programmer", Boolean.valueOf(grouping), engine.getSeparators(), ((PairCell) cell).getNotation()}
					: new Object[] {"scientific", Boolean.valueOf(grouping), engine.getSeparators(), Integer.valueOf(engine.getDigits()), engine.getDisplayStyle(), engine.getAngleUnit()}
		);

		RenderedOutput output = (RenderedOutput) cache.get(key);

		if(output == null) {
			String lhs = root.formatEntry(engine, cell, grouping) + " = ";

			String prefix = null;

			if (settings instanceof PairCell) {
				PairCell sp = (PairCell) settings;
				// When settings is a PairCell the caller must also pass a PairCell, or this cast
				// throws ClassCastException.
				PairCell cp = (PairCell) cell;

				prefix = sp.getIntegerMode().getCode();
				// Keeps the caller's notation but uses the integer mode stored with the entry.
				cell = new PairCell(cp.getNotation(), sp.getIntegerMode());
			}

			String text = mode.toText(engine, cell, grouping);

			output = new RenderedOutput(prefix, lhs, text);
			cache.put(key, output);
		}

		return output;
	}
	
	public Slot toSlot() {
		return new Slot(mode, settings);
	}

	public int getWidth() {
		return root.getColumnCount();
	}

	public int getHeight() {
		return root.getRowCount();
	}
}
