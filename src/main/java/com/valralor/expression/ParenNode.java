/*
 * Wraps one operand in explicit parentheses, giving an opening parenthesis in paren markup, the
 * operand's entry text, and a closing one unless omitClosing is set. It reports itself as
 * PARENTH_OPEN, never asks for more parentheses and passes getExpression through to the operand.
 * Its row and column counts are the operand's plus one, fixed at construction.
 */
package com.valralor.expression;

import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.engine.CalculatorEngine;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;

import java.util.List;

/**
 * A pair of precedence-controlling parentheses wrapped around a value.
 */
public class ParenNode implements DisplayHolder, CalculatorState {

    private static final long serialVersionUID = 5222231299002939057L;

    /**
     * Transient, so Java serialization skips it; removeEntries can later swap in another operand
     * without updating the extents.
     */
    private transient CalculatorState operand;
    private final boolean omitClosing;
    private final int rightExtent;
    private final int leftExtent;

    public ParenNode(CalculatorState operand, boolean omitClosing) {
        this.operand = operand;
        this.omitClosing = omitClosing;
        this.rightExtent = this.operand.getColumnCount() + 1;
        this.leftExtent = this.operand.getRowCount() + 1;
    }

    @Override
    public String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping) {
        return "<paren>(</paren>"
                + this.operand.formatEntry(engine, cell, grouping)
                + (this.omitClosing ? "" : "<paren>)</paren>");
    }

    @Override
    public String formatValue(String text, Operation enclosing, Axis axis) {
        return text;
    }

    @Override
    public void insertEntries(int index, List nodes) {
        // Exposes the inner operand, which OperatorNode.create reads at index 0 to unwrap the
        // parentheses.
        nodes.add(index, this.operand);
    }

    @Override
    public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
        // The node already shows its own parentheses, so an enclosing operation never needs to add
        // more.
        return false;
    }

    @Override
    public Operation getOperation() {
        return Operation.PARENTH_OPEN;
    }

    @Override
    public void removeEntries(int index, List entries) {
        // Adopts the entry one past index as the operand and removes it from the list.
        this.operand = (CalculatorState) entries.remove(index + 1);
    }

    @Override
    public boolean isComputed() {
        return true;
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
