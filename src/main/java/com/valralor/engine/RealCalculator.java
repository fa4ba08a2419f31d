/*
 * Runs the calculator on real-valued expressions: decimals, fractions, DMS angles and complex
 * numbers in plain or angular form. A live FlagCell holds the angle unit and the hyperbolic flag;
 * the ANGLE_UNIT and HYPERBOLIC keys change it in place, and it formats every value shown.
 * parseValue picks a value type from the characters in the text. The handle methods add constants,
 * memory sources and type-changing keys on top of the base engine. The list getters build
 * statistics, precision previews, unit conversions and memory options from the current entry,
 * stack and slots.
 */
package com.valralor.engine;

import com.valralor.engine.constants.Constant;
import com.valralor.a.enummap.Complex;
import com.valralor.a.enummap.DmsAngle;
import com.valralor.a.enummap.Fraction;
import com.valralor.a.enummap.FloatingPoint;
import com.valralor.a.enummap.NumericValue;
import com.valralor.a.history.UserEntry;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.cells.Cell;
import com.valralor.cells.FlagCell;
import com.valralor.expression.RangeNode;
import com.valralor.engine.format.Formatter;
import com.valralor.history.CalcEntry;
import com.valralor.model.AngleSettings;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;
import com.valralor.quantity.Conversion;
import com.valralor.quantity.Unit;
import com.valralor.slots.Option;
import com.valralor.slots.Slot;
import com.valralor.slots.SlotMap;
import com.valralor.slots.Variable;
import com.valralor.arith.Statistics;
import com.valralor.engine.statistics.Statistic;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Floating-point calculator: angle units, complex, fractions, DMS, statistics, conversions.
 */
public class RealCalculator extends CalculatorEngine implements AngleSettings {
    private static final long serialVersionUID = -6777811205577998689L;

    /**
     * Live angle settings; getCell returns this instance, and copyCell copies it for stored slots
     * and history entries.
     */
    private FlagCell cell = null;

    public RealCalculator(final DelegatingCalculator helper) {
        super(helper);
        cell = new FlagCell(ANGLE_UNIT, false);
        expression = new UserEntry(this, FloatingPoint.ZERO);
    }

    /**
     * Builds the input for the statistics. In push mode or when the entry is not visible, the
     * entry takes index 0 and stack levels shift up by one; otherwise only stack values are used.
     * The length comes from getValueCount(), so stack.size(), plus one when shifting, must not exceed
     * it. Unused tail positions stay null. Every value must be a NumericValue, or the cast throws
     * ClassCastException.
     */
    private FloatingPoint[] collectValues() {
        final boolean shift = isPushMode() || !isRpnBuffered();

        final FloatingPoint[] values = new FloatingPoint[getValueCount()];

        if (shift) {
            final FloatingPoint entryValue = ((NumericValue) expression.getExpression()).value();
            values[0] = entryValue;
        }

        for (int level = 0; level < stack.size(); level++) {
            final FloatingPoint outputValue = ((NumericValue) stack.entryAt(level).getExpression()).value();
            // With shift set and two stack levels, the entry goes to index 0 and stack levels 0
            // and 1 go to indices 1 and 2; without shift, the stack levels fill indices 0 and 1.
            values[level + (shift ? 1 : 0)] = outputValue;
        }

        return values;
    }

    @Override
    public AngleUnit getAngleUnit() {
        return cell.getAngleUnit();
    }

    @Override
    public boolean isHyperbolic() {
        return cell.isHyperbolic();
    }

    @Override
    public boolean isEntryReal() {
        final Expression rootNode = expression.getExpression();
        final boolean real = rootNode instanceof NumericValue;

        return real;
    }

    @Override
    public boolean isStackReal() {
        // Starts true and ANDs in every stack level and then the entry, so one non-numeric value
        // anywhere makes it false; with an empty stack, only the entry decides.
        boolean real = true;

        for (int level = 0; level < stack.size(); level++) {
            final Expression rootNode = stack.entryAt(level).getExpression();
            final boolean isReal = rootNode instanceof NumericValue;

            real = real && isReal;
        }
        {
            final Expression rootNode = expression.getExpression();
            final boolean isReal = rootNode instanceof NumericValue;

            real = real && isReal;
        }

        return real;
    }

    @Override
    public List getStatistics() {
        final FloatingPoint[] values = collectValues();

        final List statistics;
        final MathContext mc = MATH_CONTEXT;

        // The array from collectValues is passed whole, including any null tail positions.
        statistics = Statistics.compute(values, mc);

        final Iterator iter = statistics.iterator();
        while (iter.hasNext()) {
            final Statistic statistic = (Statistic) iter.next();
            final Expression value = statistic.getValue();

            // Each statistic's text is filled in here with the live cell and the grouping setting,
            // so the returned list is ready to display and its texts match the settings at the
            // time of this call.
            final String text = value.toText(this, cell, isGrouping());

            statistic.setText(text);
        }

        return statistics;
    }

    /**
     * Always returns 13 strings, one for each precision from 0 to 12. A complex entry is formatted
     * through a Complex copy; anything else must be a NumericValue.
     */
    @Override
    public List getPrecisionPreviews() {
        final List previews = new ArrayList();

        final Expression rootNode = expression.getExpression();
        final boolean isComplex = rootNode instanceof Complex;

        if (isComplex) {
            final Complex entry = (Complex) expression.getExpression();
            // Formatting runs on a new Complex built from the entry rather than on the entry
            // object itself.
            final Complex copy = new Complex(entry, null);

            for (int precision = 0; precision <= 12; precision++) {
                final String text = copy.formatComplex(this, getDisplayStyle(), precision, false, cell, isGrouping());
                previews.add(text);
            }
        } else {
            final FloatingPoint entry = ((NumericValue) expression.getExpression()).value();
            // A non-complex value is converted to BigDecimal once and then formatted at each
            // precision with the current display style and grouping.
            final BigDecimal decimal = entry.toBigDecimal();
            for (int precision = 0; precision <= 12; precision++) {
                final String text = Formatter.formatNumber(decimal, getDisplayStyle(), precision, 13, isGrouping(), true);
                previews.add(text);
            }
        }

        return previews;
    }

    @Override
    public Expression getZero() {
        return FloatingPoint.ZERO;
    }

    @Override
    protected Expression parseValue(final String source) {
        Expression value;
        final MathContext mc = MATH_CONTEXT;
        if (source != null) {
            try {
                if (source.contains("i")) {
                    value = Complex.parse(source, null, mc);
                } else if (source.contains("\u2220")) {
                    value = Complex.parse(source, getAngleUnit(), mc);
                } else if (source.contains("/")) {
                    value = Fraction.parseSpaced(source);
                } else if (source.contains("\u00b0")) {
                    value = DmsAngle.parseDecimal(source, mc);
                } else {
                    value = FloatingPoint.parseDecimal(source);
                }
            } catch (Exception e) {
                value = null;
            }
        } else {
            value = null;
        }

        // Null, whether from a null source or from any parse exception, skips normalization and is
        // returned as is.
        if (value != null) {
            value = value.normalize();
        }
        return value;
    }

    @Override
    public String formatOutput(final int level, final Radix radix, final boolean grouping) {
        String result = null;

        // Always formats with the live cell. Level 0 is the entry and level n is stack entry n -
        // 1; a level below 0 or above stack.size() returns null.
        final Cell formatter = cell;

        if (level >= 0 && level <= stack.size()) {
            Expression dataTokens;
            if (level == 0) {
                dataTokens = expression.getExpression();
            } else {
                dataTokens = stack.entryAt(level - 1).getExpression();
            }
            result = dataTokens.toText(this, formatter, grouping);
        }

        return result;
    }

    @Override
    public List getConversions(final Unit fromUnit) {
        final List conversions = new ArrayList();

        // Only a NumericValue entry is converted; any other entry yields an empty list. Each unit
        // in Unit.ALL sharing fromUnit's category gets one Conversion, holding the input, both
        // units, the converted value and its text in the live cell's format.
        final Expression dataTokens = expression.getExpression();
        if (dataTokens instanceof NumericValue) {
            final NumericValue nv = (NumericValue) dataTokens;
            final FloatingPoint input = nv.value();

            for (final Unit toUnit : Unit.ALL) {
                if (toUnit.getCategory() == fromUnit.getCategory()) {
                    final FloatingPoint output = fromUnit.convert(input, toUnit);
                    final String text = output.toText(this, cell, isGrouping());
                    conversions.add(new Conversion(input, fromUnit, toUnit, output, text));
                }
            }
        }

        return conversions;
    }

    @Override
    public Expression getErrorValue() {
        return FloatingPoint.ERROR;
    }

    @Override
    public Cell getCell() {
        return cell;
    }

    @Override
    public Cell copyCell() {
        return cell.copy();
    }

    @Override
    public boolean hasCurrentSize(final int level) {
        // Real values carry no integer size, so every history entry counts as current.
        return true;
    }

    @Override
    protected void handleConstant(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        switch (op) {
        case CONST_PI:
            // Pi and e are pushed with themselves as the state argument, whereas the random value
            // below is pushed with null.
            pushValue(FloatingPoint.PI, FloatingPoint.PI);
            break;

        case CONST_E:
            pushValue(FloatingPoint.E, FloatingPoint.E);
            break;

        case CONST_RAND:
            // The random value has as many digits as MATH_CONTEXT's precision.
            final FloatingPoint nextRandom = FloatingPoint.random(random, MATH_CONTEXT.getPrecision());

            // In continue mode with a numeric entry, the random value scales the entry in place
            // instead of being pushed: an entry of 10 and a draw of 0.25 become 2.5, and then push
            // mode is set.
            if (isContinueMode() && expression.getExpression() instanceof NumericValue) {
                final FloatingPoint operand = ((NumericValue) expression.getExpression()).value();
                final FloatingPoint result = nextRandom.multiplyExact(operand).round();
                expression.setExpression(result);
                setMode(EntryMode.PUSH);
            } else {
                pushValue(nextRandom, null);
            }
            break;
        case CONST:
            // The argument must be a Constant; its value is normalized and pushed with itself as
            // state, as pi and e are.
            final Constant constant = (Constant) ((CalcCommand) holder).getArgument();
            final Expression data = constant.getValue().normalize();

            pushValue(data, data);
            break;

        default:
            super.handleConstant(holder);
        }
    }

    @Override
    protected void handleMemory(final DisplayHolder holder) {
        final Operation op = holder.getOperation();

        // Each case assigns slot and position for the single storeMemory call below; the default
        // case delegates and returns, so that store is skipped.
        final Slot slot;
        final Integer position;

        switch (op) {
        case MEMORY_HISTORY:
            final Variable variable = (Variable) holder;
            // The history index comes from the variable's value and the target position from its
            // limit; toSlot keeps the entry in its stored form.
            final CalcEntry entry = history.getEntry(variable.getValue());

            slot = entry.toSlot();
            position = variable.getLimit();
            break;

        case MEMORY_CONVERSION:
            final Conversion conversion = (Conversion) holder;

            // A conversion stores its factor, with a copy of the cell, at the conversion's index.
            slot = new Slot(conversion.factor, copyCell());
            position = conversion.getIndex();
            break;

        case MEMORY_STATISTIC:
            final Statistic statistic = (Statistic) holder;

            // A statistic stores its value, with a copy of the cell, at the statistic's own
            // position.
            slot = new Slot(statistic.getValue(), copyCell());
            position = statistic.getPosition();
            break;

        default:
            super.handleMemory(holder);
            return;
        }

        storeMemory(position, slot);
    }

    @Override
    protected void handleOther(final DisplayHolder holder) {
        final Operation op = holder.getOperation();
        Expression left, right;

        switch (op) {
        case ANGLE_UNIT:
            // Only the cell changes here; the entry and stack values are left as they are.
            final AngleUnit unit = AngleUnit.next(getAngleUnit());
            cell.setAngleUnit(unit);
            break;

        case HYPERBOLIC:
            cell.setHyperbolic(!isHyperbolic());
            break;

        case CONVERT_UNIT:
            // Ignored unless the holder is a Conversion; history is committed before the entry is
            // replaced with the factor.
            if (holder instanceof Conversion) {
                commitToHistory(false);

                final Conversion conversion = (Conversion) holder;
                final FloatingPoint result = conversion.factor;

                // A history entry is added only when a factor exists. Its RangeNode records the
                // category, the input value, both units and the result.
                if (result != null) {
                    final RangeNode conversionNode = new RangeNode(
                            conversion.from.getCategory(), conversion.value, conversion.from, conversion.to,
                            result
                    );
                    history.addEntry(new CalcEntry(result, conversionNode, copyCell()));
                }

                expression.setExpression(result);
                setMode(EntryMode.PUSH);
            }
            break;

        case STATISTIC:
            // A statistic value is pushed as a new value with no state.
            if (holder instanceof Statistic) {
                final Statistic statistic = (Statistic) holder;
                final Expression result = statistic.getValue();

                pushValue(result, null);
            }
            break;

        // applyEdit returns the same instance when the token does not apply. This is tested by
        // reference, and in that case only the result-in-history flag is cleared. isEditing is read before
        // commitToHistory runs. While editing, the entry is set again to right.getEntry(). A
        // leaf result enters push mode; anything else enters continue mode.
        case FRACTION:
            left = expression.getExpression();
            right = left.applyEdit(this, op);
            if (right != left) {
                final boolean working = isEditing();
                commitToHistory(false);
                expression.setExpression(right);
                if (working) {
                    expression.setState(right.getEntry());
                }
                setMode(right.isLeaf() ? EntryMode.PUSH : EntryMode.CONTINUE);
            } else {
                clearResultInHistory();
            }
            break;

        // Same steps as FRACTION, applied to the DMS key.
        case DMS:
            left = expression.getExpression();
            right = left.applyEdit(this, op);
            if (right != left) {
                final boolean working = isEditing();
                commitToHistory(false);
                expression.setExpression(right);
                if (working) {
                    expression.setState(right.getEntry());
                }
                setMode(right.isLeaf() ? EntryMode.PUSH : EntryMode.CONTINUE);
            } else {
                clearResultInHistory();
            }
            break;

        case COMPLEX_RECT:
            // Skipped entirely while a polar operation is pending.
            if (peekOperator() != Operation.COMPLEX_POLAR) {
                final Expression node = expression.getExpression();
                final boolean angular = node instanceof Complex && ((Complex) node).isAngular();
                // An angular Complex entry is converted by applyEdit and its state is set to null,
                // so no entry tokens remain. A DmsAngle entry is left alone. Any other entry
                // pushes the imaginary unit with itself as state.
                if (angular) {
                    commitToHistory(false);

                    final Expression rotated = node.applyEdit(this, op);

                    expression.setExpression(rotated);
                    expression.setState(null);

                    setMode(EntryMode.PUSH);
                } else if (!(node instanceof DmsAngle)) {
                    pushValue(Complex.IMAGINARY_UNIT, Complex.IMAGINARY_UNIT);
                }
            }
            break;

        case COMPLEX_POLAR:
            // A Complex entry that is not angular is converted by applyEdit and push mode is set;
            // an angular one is left unchanged.
            if (expression.getExpression() instanceof Complex) {
                final Complex complexEntry = (Complex) expression.getExpression();
                if (!complexEntry.isAngular()) {
                    commitToHistory(false);

                    final Expression polarForm = complexEntry.applyEdit(this, op);
                    expression.setExpression(polarForm);

                    setMode(EntryMode.PUSH);
                }
            } else if (peekOperator() != op
                    && (isRpn() && !stack.isEmpty() || !(expression.getExpression() instanceof DmsAngle))) {
                // Reached when polar is not already pending and either the calculator is in RPN
                // with a non-empty stack or the entry is not a DMS angle, since && binds before
                // ||.
                handleCalculation(op);
            }
            break;

        default:
            super.handleOther(holder);
        }
    }

    /**
     * Every option is enabled and named by its slot label. An empty slot shows zero in the live
     * cell's format and is flagged empty, while a filled one shows its stored value in that
     * format.
     */
    @Override
    public List getMemories() {
        final List entries = new ArrayList();

        for (int index = 0; index < memories.capacity(); index++) {
            final String label = SlotMap.slotLabel(index);
            final Slot slot = memories.get(index);

            Option option;
            if (slot == null) {
                final String formula = getZero().toText(this, cell, isGrouping());
                option = new Option(label, formula, true, false);
            } else {
                final String formula = slot.formula.toText(this, cell, isGrouping());
                option = new Option(label, formula, true, true);
            }

            entries.add(option);
        }

        return entries;
    }

    @Override
    public String getModeText() {
        // Describes the current display style together with the current digit count.
        return getDisplayStyle().describeWithDigits(getDigits());
    }

    @Override
    public final int getEngineIndex() {
        // Index 0 marks this as the real engine; IntegerCalculator returns 1.
        return 0;
    }
}
