/*
 * Base for nodes that carry a fixed Expression and a Cell context, answering getExpression with
 * the stored expression rather than one taken from an operand.
 */
package com.valralor.expression;

import com.valralor.cells.Cell;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

public abstract class AbstractBoxedNode implements CalculatorState {

    private static final long serialVersionUID = -1612334565466321130L;

    protected final Expression box;
    protected final Cell context;

    public AbstractBoxedNode(Cell context, Expression box) {
        this.context = context;
        this.box = box;
    }

    @Override
    public Expression getExpression() {
        return this.box;
    }

}
