/*
 * Runs the calculator on fixed-width integers, keeping a live PairCell that holds the display
 * radix and integer size, which getNotation and getIntegerMode read back. Values pushed onto the
 * stack are first converted to the current size, with a message when the size differs. Digit keys
 * that are not valid in the current radix are dropped. Changing the size commits history, empties
 * memory slot M, converts the entry and every stack level, then clears the entry, while changing
 * the radix only restyles the entry. Memory and history values can keep an older size, and
 * getMemories and hasCurrentSize report whether they match the current mode.
 */
package com.valralor.engine;

import com.valralor.a.enummap.IntegerValue;
import com.valralor.a.history.UserEntry;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.cells.Cell;
import com.valralor.cells.PairCell;
import com.valralor.history.CalcEntry;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;
import com.valralor.model.FormatSettings;
import com.valralor.slots.Option;
import com.valralor.slots.Slot;
import com.valralor.slots.SlotMap;
import com.valralor.slots.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Integer calculator with selectable radix and integer size.
 */
public class IntegerCalculator extends CalculatorEngine implements FormatSettings {
    private static final long serialVersionUID = -5264386304150932042L;

    /**
     * Live display settings read by getNotation, getIntegerMode, getCell and getMemories; created
     * in the constructor and then changed in place by setRadix and setIntegerSize.
     */
    private PairCell cell = null;

    public IntegerCalculator(final DelegatingCalculator helper) {
        super(helper);
        cell = new PairCell(NOTATION, INTEGER_MODE);
        // The entry starts at zero as a signed 64-bit value; values pushed later go through
        // convertValue and take whatever size the cell holds.
        expression = new UserEntry(this, new IntegerValue(0L, IntegerSize.SIGNED_64_BIT));
    }

    /**
     * Always returns the operand resized to the current mode; the message is shown only when the
     * sizes differ, so a value already at the current size passes silently.
     */
    private IntegerValue convertValue(final IntegerValue operand) {
        final IntegerSize oldSize = operand.getSize();
        final IntegerSize newSize = getIntegerMode();

        if (oldSize != newSize) {
            showError("Converted from " + oldSize.getCode() + " to " + newSize.getCode());
        }

        return operand.withSize(newSize);
    }

    private void setIntegerSize(final IntegerSize size) {
        if (size != getIntegerMode()) {
            // Slot 0 is emptied on every size change, with a message only when it held something,
            // so M never keeps a value of the old size.
            if (!this.memories.isFree(0)) {
                showError("Memory position M cleared.");
            }
            this.memories.release(0);

            // Runs while the cell still has the old size, before setIntegerMode.
            commitToHistory(false);

            cell.setIntegerMode(size);

            IntegerValue oldValue;

            oldValue = (IntegerValue) expression.getExpression();
            expression.setExpression(oldValue.withSize(size));

            // Each stack level is resized in place, from level 0 up to stack.size() - 1, so no
            // operand keeps the old width after the change.
            for (int currentLevel = 0; currentLevel < stack.size(); currentLevel++) {
                oldValue = (IntegerValue) stack.entryAt(currentLevel).getExpression();
                stack.entryAt(currentLevel).setExpression(oldValue.withSize(size));
            }

            clearEntry();

            if (isContinueMode()) {
                setMode(EntryMode.PUSH);
            }
        }
    }

    /**
     * Changes only the display radix of the entry, not its size. The state is read before setExpression
     * and put back after it, so the entry keeps its tokens; null is put back when it had none.
     */
    private void setRadix(final Radix radix) {
        if (radix != getNotation()) {
            final CalculatorState tokens = expression.hasState() ? expression.getState() : null;
            final IntegerValue result = ((IntegerValue) expression.getExpression()).withRadix(radix);
            cell.setNotation(radix);
            expression.setExpression(result);
            expression.setState(tokens);
        }
    }

    @Override
    public Radix getNotation() {
        return cell.getNotation();
    }

    @Override
    public IntegerSize getIntegerMode() {
        return cell.getIntegerMode();
    }

    @Override
    public Expression getZero() {
        return new IntegerValue(0L, getIntegerMode());
    }

    /**
     * Any exception thrown while parsing in the current radix and size yields null instead of
     * propagating; a parsed value is normalized before it is returned.
     */
    @Override
    protected Expression parseValue(final String source) {
        try {
            final Radix notation = getNotation();
            return IntegerValue.parse(source, getIntegerMode(), notation).normalize();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Level 0 is the entry and level n is stack entry n - 1, so with two stack entries level 2
     * reads stack.entryAt(1), while level 3 or any negative level returns null. A fresh PairCell
     * carries the requested radix with the current size, so a value can be shown in another radix
     * without touching the live cell.
     */
    @Override
    public String formatOutput(final int level, final Radix radix, final boolean grouping) {
        final String result;

        final Cell prefixFormatter = new PairCell(radix, getIntegerMode());

        if (level >= 0 && level <= stack.size()) {
            Expression dataTokens;
            if (level == 0) {
                dataTokens = expression.getExpression();
            } else {
                dataTokens = stack.entryAt(level - 1).getExpression();
            }
            result = dataTokens.toText(this, prefixFormatter, grouping);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    protected void pushValue(final Expression data, final CalculatorState state) {
        // Every pushed value is resized to the current mode first, showing the conversion message
        // when its size differed.
        super.pushValue(convertValue((IntegerValue) data), state);
    }

    @Override
    public Expression getErrorValue() {
        return new IntegerValue("Error", getIntegerMode(), getNotation());
    }

    @Override
    public Cell getCell() {
        return cell;
    }

    /**
     * Returns a copy, unlike getCell, so stored slots do not share the live cell.
     */
    @Override
    public Cell copyCell() {
        return cell.copy();
    }

    @Override
    protected void handleNumber(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        // Ignore digits that are not valid in the current radix.
        if (op.getGroup().isNumeric()) {
            final String code = op.getLabel();
            // Each numeric key label is read as a base-16 digit and compared with the current
            // base: with base 10, a key labelled B parses to 11 and is ignored, while 7 passes on
            // to the base handler.
            final int digit = Integer.parseInt(code, Radix.HEXADECIMAL.getBase());

            if (digit >= getNotation().getBase()) {
                return;
            }
        }

        super.handleNumber(holder);
    }

    @Override
    public boolean hasCurrentSize(final int level) {
        // True only when the history entry at that level was stored with the size now selected;
        // entries made before a size change report false.
        final IntegerValue iv = (IntegerValue) history.getEntry(level).getExpression();

        return iv.getSize() == getIntegerMode();
    }

    @Override
    protected void handleConstant(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        switch (op) {
        case CONST_RAND:
            long nextRnd;

            // The range follows the current bit width. 8-bit and 16-bit modes draw from 0 up to
            // one below the matching unsigned maximum, 32-bit takes any int, and every other width
            // any long. The result is then wrapped in the current size.
            switch (getIntegerMode().getBitWidth()) {
            case 8:
                nextRnd = random.nextInt(IntegerSize.UNSIGNED_08_BIT.getMaxValue().intValue());
                break;
            case 16:
                nextRnd = random.nextInt(IntegerSize.UNSIGNED_16_BIT.getMaxValue().intValue());
                break;
            case 32:
                nextRnd = random.nextInt();
                break;
            default:
                nextRnd = random.nextLong();
                break;
            }

            pushValue(new IntegerValue(nextRnd, getIntegerMode()), null);
            break;

        default:
            super.handleConstant(holder);
        }
    }

    @Override
    protected void handleMemory(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        switch (op) {
        case MEMORY_HISTORY:
            final Variable variable = (Variable) holder;
            final CalcEntry entry = history.getEntry(variable.getValue());
            final IntegerValue iv = (IntegerValue) entry.getExpression();

            final Slot slot;
            // A nonzero limit stores the history entry through toSlot and keeps its own size.
            // Position 0 instead receives the value converted to the current size, with a copy of
            // the cell. This keeps M in the current size, matching setIntegerSize, which empties M
            // on each size change.
            if (variable.getLimit() != 0) {
                slot = entry.toSlot();
            } else {
                slot = new Slot(convertValue(iv), copyCell());
            }
            storeMemory(variable.getLimit(), slot);
            break;

        default:
            super.handleMemory(holder);
        }
    }

    @Override
    protected void handleOther(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        switch (op) {
        case BIT_GROUP:
            // The argument must be an Integer bit index or the cast throws ClassCastException;
            // commitToHistory runs before the entry is replaced with the flipped value.
            final Integer bit = (Integer) ((CalcCommand) holder).getArgument();

            commitToHistory(false);

            final IntegerValue operand = (IntegerValue) expression.getExpression();
            final IntegerValue result = operand.flipBit(bit);
            expression.setExpression(result);

            final boolean overwrite = result.equals(getZero()) && !isRpnBuffered();
            setMode(overwrite ? EntryMode.OVERWRITE : EntryMode.PUSH);
            break;

        default:
            // Keys from the number-base and integer-size groups are routed to setRadix and
            // setIntegerSize; every other operation falls through to the base handler.
            if (op.getGroup() == FunctionGroup.NUMBER_BASE) {
                setRadix(Radix.fromCommand(op));
            } else if (op.getGroup() == FunctionGroup.INTEGER_SIZE) {
                setIntegerSize(IntegerSize.fromCommand(op));
            } else {
                super.handleOther(holder);
            }
        }
    }

    /**
     * Builds one Option per slot up to capacity. An empty slot shows zero in the live cell's
     * format and is flagged empty. A filled slot is named by its label only at index 0 and
     * otherwise by the size code it was stored with. It is formatted in the current radix but at
     * its own size, and is enabled only when that size matches the current mode.
     */
    @Override
    public List getMemories() {
        final List entries = new ArrayList();

        for (int index = 0; index < memories.capacity(); index++) {
            final String label = SlotMap.slotLabel(index);
            final Slot slot = memories.get(index);

            if (slot == null) {
                final String formula = getZero().toText(this, cell, isGrouping());
                entries.add(new Option(label, formula, true, false));
            } else {
                final IntegerValue iv = (IntegerValue) slot.formula;
                final String name = (index == 0) ? label : iv.getSize().getCode();
                final Cell formatter = new PairCell(getNotation(), iv.getSize());
                final String formula = slot.formula.toText(this, formatter, isGrouping());
                final boolean sameSize = iv.getSize() == getIntegerMode();
                entries.add(new Option(name, formula, sameSize, true));
            }
        }

        return entries;
    }

    @Override
    public String getModeText() {
        return getNotation().getCode() + " : " + getIntegerMode().getCode();
    }

    /**
     * Index 1 marks this as the integer engine; RealCalculator returns 0.
     */
    @Override
    public final int getEngineIndex() {
        return 1;
    }
}
