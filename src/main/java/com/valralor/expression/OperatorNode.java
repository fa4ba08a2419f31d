/*
 * Represents a unary operation on one operand and renders it by filling the operation's template,
 * where X marks the operand's place. The static create factory picks the resulting shape: another
 * node type, null, the operand itself, or a new OperatorNode. formatEntry and needsParentheses
 * read the same template and check whether it already contains "(X)" to decide who supplies
 * parentheses.
 */
package com.valralor.expression;

import com.valralor.angle.Operation;
import com.valralor.engine.format.CacheKeys;
import com.valralor.cells.Cell;
import com.valralor.engine.CalculatorEngine;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * A unary operation on another value.
 */
public class OperatorNode extends AbstractBoxedNode implements DisplayHolder {

    private static final long serialVersionUID = 1168145480159762219L;

    private transient CalculatorState operand;
    private final Operation operation;
    /**
     * When true, the rendered text keeps the opening parenthesis but leaves out the closing one.
     */
    private final boolean parenthesized;
    private final int rightExtent;
    private final int leftExtent;

    public OperatorNode(Cell context, Operation operation, CalculatorState operand, Expression box, boolean parenthesized) {
        super(context, box);
        this.operation = operation;
        this.operand = operand;
        this.parenthesized = parenthesized;
        this.rightExtent = this.operand.getColumnCount() + 1;
        this.leftExtent = this.operand.getRowCount() + 1;
    }

    public static CalculatorState create(Operation operation, CalculatorState operand, boolean collapseRecursion, Cell context, Expression box) {
        // Absolute value is built as a different node type around the operand, so no OperatorNode
        // is made.
        if (operation == Operation.ABSOLUTE) {
            return new ParenthesesNode(operand, box);
        }
        // An operation without an operator type cannot become a unary node, and the caller gets
        // null.
        if (!operation.hasOperatorType()) {
            return null;
        }
        if (operand instanceof OperatorNode) {
            OperatorNode opOperand = (OperatorNode) operand;
            // With collapseRecursion, a unary operation A applied over A(x) cancels and returns x
            // itself.
            if (collapseRecursion && operation.getOperatorType().isUnary && operation == opOperand.operation) {
                operand = opOperand.operand;
                // A binary operand has lost its enclosing operator here, so a closed ParenNode
                // keeps its grouping.
                if (operand instanceof BinaryOperationNode) {
                    operand = new ParenNode(operand, false);
                }
                return operand;
            }
        }
        // For a negatable operation the operand's parentheses are dropped: ParenNode.insertEntries
        // puts its inner operand at position 0 of a scratch list, which becomes the new operand.
        if (operation.isNegatable() && operand instanceof ParenNode) {
            List prevBuffer = new ArrayList();
            operand.insertEntries(0, prevBuffer);
            operand = (CalculatorState) prevBuffer.get(0);
        }
        return new OperatorNode(context, operation, operand, box, false);
    }

    @Override
    public String formatEntry(CalculatorEngine engine, Cell cell, boolean grouping) {
        String op = this.operation.formatExpression(this.context, this.operand, null);
        String opText = this.operand.formatEntry(engine, cell, grouping);
        if (this.operation != Operation.NEGATED_OPERATION) {
            if (op.contains("(X)")) {
                // For a template like f(X), parenthesized gives f(X with no closing parenthesis,
                // and a ParenNode operand gives fX because it brings its own.
                op = this.parenthesized
                        ? op.replace("(X)", "(X")
                        : this.operand instanceof ParenNode ? op.replace("(X)", "X") : op;
            } else if (this.parenthesized) {
                opText = "(" + opText;
            } else if (this.operand.needsParentheses(this.operation, cell, Axis.X)) {
                opText = "(" + opText + ")";
            }
        }
        return CacheKeys.format(op).replace("X", CacheKeys.format(opText));
    }

    @Override
    public String formatValue(String text, Operation enclosing, Axis axis) {
        return text;
    }

    @Override
    public void insertEntries(int index, List nodes) {
        nodes.add(index, this.operand);
    }

    @Override
    public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
        // Under NEGATE the listed operations always need parentheses, and any other one needs them
        // only when it is not negatable.
        if (enclosing == Operation.NEGATE) {
            switch (this.operation) {
                case NOT:
                case EXP_E:
                case EXP_10:
                case NEGATE:
                case NEGATED_OPERATION:
                    return true;
                default:
                    return !this.operation.isNegatable();
            }
        }
        // A square root as the X-axis operand of these operations is shown without extra
        // parentheses.
        if (axis == Axis.X && this.operation == Operation.SQRT) {
            switch (enclosing) {
                case EXP_E:
                case EXP_10:
                case POWER:
                case COMPLEX_POLAR:
                    return false;
            }
        }
        // Otherwise parentheses are needed unless the template already encloses the operand as
        // (X).
        return !this.operation.formatExpression(this.context, this.operand, null).contains("(X)");
    }

    @Override
    public Operation getOperation() {
        return this.operation;
    }

    @Override
    public void removeEntries(int index, List entries) {
        this.operand = (CalculatorState) entries.remove(index + 1);
    }

    @Override
    public boolean isComputed() {
        return true;
    }

    public boolean isParenthesized() {
        return this.parenthesized;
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
