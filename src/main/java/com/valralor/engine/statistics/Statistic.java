/*
 * Carries one statistic's symbol, description and value, together with the display text, memory
 * position and command that other code sets after construction. Until those setters run, the
 * matching getters return null.
 */
package com.valralor.engine.statistics;

import com.valralor.angle.Operation;
import com.valralor.model.Expression;
import com.valralor.model.LabelledValue;

/**
 * One statistic over the stack: its symbol, description and value, the value's display text, and
 * the command and memory position it is handed on with.
 */
public class Statistic implements LabelledValue {
    private static final long serialVersionUID = 3486014393180625721L;

    private final String name;
    private final String description;
    private final Expression value;
    private String text;
    private Integer position;
    private Operation display;

    /**
     * The name, description and value are fixed here; everything else changes only through the
     * setters.
     */
    public Statistic(final String name, final String description, final Expression value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public Expression getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * The index from LabelledValue is kept as the memory position that getPosition returns.
     */
    @Override
    public void setIndex(final Integer index) {
        position = index;
    }

    /**
     * Sets the command this statistic is handed on with: STATISTIC or MEMORY_STATISTIC.
     */
    public void setOperation(final Operation operation) {
        display = operation;
    }

    @Override
    public Operation getOperation() {
        return display;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The label is the display text, not the name, so it is null until setText runs.
     */
    @Override
    public String getLabel() {
        return text;
    }
}
