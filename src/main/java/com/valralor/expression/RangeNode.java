package com.valralor.expression;

import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.engine.CalculatorEngine;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.a.enummap.FloatingPoint;
import com.valralor.quantity.QuantityType;
import com.valralor.quantity.Unit;

import java.util.List;

/**
 * A labelled value shown with two units; it cannot be stacked with other entries.
 */
public class RangeNode implements CalculatorState {

    private static final long serialVersionUID = 5276100981975235628L;

    private final QuantityType variable;
    private final FloatingPoint lowerLimit;
    private final FloatingPoint upperLimit;
    private final Unit lowerBound;
    private final Unit upperBound;

    /**
     * A unit conversion: the quantity, the value in the from unit, both units and the result. The
     * argument order differs from the field order: lowerLimit, lowerBound, upperBound, upperLimit.
     */
    public RangeNode(QuantityType quantity, FloatingPoint value, Unit from, Unit to, FloatingPoint result) {
        this.variable = quantity;
        this.lowerLimit = value;
        this.upperLimit = result;
        this.lowerBound = from;
        this.upperBound = to;
    }

    @Override
    public String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping) {
        // Prints the label, the lower limit and both unit names joined by an arrow; the upper
        // limit never appears in the text.
        return "<paren>" + this.variable.label + ":</paren> " + this.lowerLimit.formatEntry(engine, cell, grouping) + " <oper>" + this.lowerBound.getName() + "</oper>→<oper>" + this.upperBound.getName() + "</oper>";
    }

    /**
     * formatValue, needsParentheses and isComputed all throw IllegalStateException when stacking is
     * attempted.
     */
    @Override
    public String formatValue(String text, Operation enclosing, Axis axis) {
        throw new IllegalStateException(this.getClass().getSimpleName() + " should not be stacked.");
    }

    /**
     * Contributes no child entries, and removeEntries takes none back.
     */
    @Override
    public void insertEntries(int index, List nodes) {
    }

    @Override
    public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
        throw new IllegalStateException(this.getClass().getSimpleName() + " should not be stacked.");
    }

    @Override
    public void removeEntries(int index, List entries) {
    }

    @Override
    public boolean isComputed() {
        throw new IllegalStateException(this.getClass().getSimpleName() + " should not be stacked.");
    }

    @Override
    public Expression getExpression() {
        // The expression is the upper limit, not the lower one shown.
        return this.upperLimit;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

}
