/*
 * Wraps another CalculatorState so that its entry text is enclosed in dim markup. Value formatting
 * returns its text unchanged, while parenthesis decisions, computed state and expression all come
 * from the wrapped operand. Row and column counts are the operand's plus one, fixed when the
 * wrapper is built.
 */
package com.valralor.expression;

import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.engine.CalculatorEngine;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

import java.util.List;

public class DimWrapper implements CalculatorState {

    private static final long serialVersionUID = 5849276773872179391L;

    /**
     * Transient, so Java serialization does not write it, while the two final extents are written.
     */
    private transient CalculatorState operand;
    private final int rightExtent;
    private final int leftExtent;

    public DimWrapper(CalculatorState operand) {
        this.operand = operand;
        // Computed once here, so a later removeEntries that swaps the operand leaves both counts
        // unchanged; an operand with 2 rows and 3 columns gives 3 and 4.
        this.leftExtent = this.operand.getRowCount() + 1;
        this.rightExtent = this.operand.getColumnCount() + 1;
    }

    @Override
    public String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping) {
        return "<dim>" + this.operand.formatEntry(engine, cell, grouping) + "</dim>";
    }

    @Override
    public String formatValue(String text, Operation enclosing, Axis axis) {
        // Returns the text unchanged, so the wrapper adds no decoration at this step.
        return text;
    }

    @Override
    public void insertEntries(int index, List nodes) {
        nodes.add(index, this.operand);
    }

    @Override
    public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
        return this.operand.needsParentheses(enclosing, cell, axis);
    }

    @Override
    public void removeEntries(int index, List entries) {
        // Removes the entry one past index from the list and adopts it as the operand.
        this.operand = (CalculatorState) entries.remove(index + 1);
    }

    @Override
    public boolean isComputed() {
        return this.operand.isComputed();
    }

    @Override
    public Expression getExpression() {
        return this.operand.getExpression();
    }

    @Override
    public int getRowCount() {
        return this.leftExtent;
    }

    @Override
    public int getColumnCount() {
        return this.rightExtent;
    }

}
