/*
 * Exercises the calculator's tool lists: unit conversions, constants and random draws, statistics
 * over the RPN stack, numbered memory slots, and the display settings for digits, notation and
 * separators. Items fetched from a list arrive as Object and are cast. Conversions and statistics
 * get an Operation set before addItem, while memory variables are built with one. addItem then
 * acts on the current entry, and the result is read back at level 0.
 */
package com.valralor.engine;

import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.valralor.engine.constants.Constant;
import com.valralor.engine.statistics.Statistic;
import com.valralor.quantity.Conversion;
import com.valralor.quantity.Unit;
import com.valralor.slots.Option;
import com.valralor.slots.Variable;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the conversion, constants, statistics, memory and precision dialogs.
 */
public class ToolsTest extends EngineTestBase {

    @Test
    public void convertsUnitsIntoHistory() {
        press("2.54");
        Conversion toCentimeters = null;
        // Scans every conversion from inches and keeps the one to centimeters; its name already
        // holds the converted value of the current entry.
        for (Object item : calc.getConversions(Unit.DISTANCE_Inch)) {
            final Conversion conversion = (Conversion) item;
            if (conversion.to == Unit.DISTANCE_Centimeter) {
                toCentimeters = conversion;
            }
        }
        // 2.54 in × 2.54 cm/in
        assertEquals("6.4516", toCentimeters.name);
        // With CONVERT_UNIT set, addItem applies the conversion, and the output line records the
        // category, both units and the result.
        toCentimeters.setOperation(Operation.CONVERT_UNIT);
        calc.addItem(toCentimeters);
        assertEquals("6.4516", level(0));
        assertEquals("Distance: 2.54 Inch→Centimeter = 6.4516", plain(calc.getOutput(0)));
        // With 1 as the entry, the conversion names hold values for 1.
        press("1");
        for (Object item : calc.getConversions(Unit.FORCE_JoulePerCentimeter)) {
            final Conversion conversion = (Conversion) item;
            if (conversion.to == Unit.FORCE_Newton) {
                // 1 J/cm = 1 J / 0.01 m
                assertEquals("100", conversion.name);
            }
        }
    }

    @Test
    public void insertsConstants() {
        calc.addItem(new CalcCommand(Operation.CONST, Constant.SPEED_OF_LIGHT));
        assertEquals("299,792,458", level(0));
        press("=");
        calc.addItem(new CalcCommand(Operation.CONST, Constant.ELECTRON_MASS));
        assertEquals("9.1093837015E-31", level(0));
        // Random draws spread over [0, 1), so some of 200 fall below 0.1.
        boolean belowATenth = false;
        press("=");
        // Each draw is ended with = so level 0 holds a fresh value; the chance that all 200 land
        // at 0.1 or above is 0.9^200, about 7E-10.
        for (int draw = 0; draw < 200; draw++) {
            press("CONST_RAND =");
            belowATenth |= Double.parseDouble(level(0)) < 0.1;
        }
        assertTrue(belowATenth);
    }

    @Test
    public void computesStatisticsOverTheStack() {
        calc.setMode(AlgebraMode.RPN);
        press("4 = 1 = 3 = 2");
        final Map<String, String> texts = new LinkedHashMap<>();
        for (Object item : calc.getStatistics()) {
            final Statistic statistic = (Statistic) item;
            texts.put(statistic.getDescription(), statistic.getText());
        }
        assertEquals("4", texts.get("Count"));
        assertEquals("10", texts.get("Sum"));
        assertEquals("2.5", texts.get("Mean"));
        // sqrt(((1.5² + 0.5²) × 2) / 3) = sqrt(5/3)
        assertEquals("1.290994448736", texts.get("Sample standard deviation"));
        assertEquals("2.5", texts.get("Median"));
        assertEquals("1", texts.get("Minimum"));
        assertEquals("4", texts.get("Maximum"));
        // The item at index 11 pushes 2.5 onto the stack, leaving the former top value 2 one level
        // below.
        final Statistic median = (Statistic) calc.getStatistics().get(11);
        median.setOperation(Operation.STATISTIC);
        calc.addItem(median);
        assertEquals("2.5 2", level(0) + " " + level(1));
    }

    @Test
    public void storesRecallsAndAddsToMemory() {
        press("5");
        final Variable store = new Variable(Operation.MEMORY_STACK, "5", 0);
        store.setIndex(3);
        calc.addItem(store);
        // M+ 7 then M− 2 leaves the main memory at 5, the same value slot 3 holds.
        press("7 MEMORY_PLUS 2 MEMORY_MINUS");
        assertEquals("M=5 3=5", memory(0) + " " + memory(3));
        press("CLEAR_X");
        final Variable recall = new Variable(Operation.MEMORY_RECALL, "Recall Memory", null);
        recall.setIndex(3);
        calc.addItem(recall);
        press("* 4 =");
        assertEquals("20", level(0));
        // After MEMORY_CLEAR, hasMemory reports that nothing is stored.
        calc.addItem(new Variable(Operation.MEMORY_CLEAR, null, null, 0));
        assertFalse(calc.hasMemory());
    }

    private String memory(final int slot) {
        final Option option = (Option) calc.getMemories().get(slot);
        return option.key + "=" + option.label;
    }

    @Test
    public void showsNotationAndPrecision() {
        press("1234.5 / 1000 =");
        assertEquals("1.2345", level(0));
        // The digit count changes only the display: 1.2345 shows as 1.23, and FIXED pads it to
        // five places as 1.23450.
        calc.setDigits(2);
        assertEquals("1.23", level(0));
        calc.setStyle(AngleMode.FIXED);
        calc.setDigits(5);
        assertEquals("1.23450", level(0));
        calc.setStyle(AngleMode.SCIENTIFIC);
        calc.setDigits(2);
        assertEquals("1.23E0", level(0));
        // The preview at index 4 shows the same value with four digits in the current scientific
        // style.
        assertEquals("1.2345E0", calc.getPrecisionPreviews().get(4));
        press("* 10000 =");
        // Engineering notation keeps the exponent a multiple of 3, so 12345 shows as 12.345E3.
        calc.setStyle(AngleMode.ENGINEERING);
        assertEquals("12.345E3", level(0));
        calc.setStyle(AngleMode.STANDARD);
        // The value stays 12345: the ",." setting groups it as 12.345, while ".X" shows it
        // ungrouped.
        calc.setSeparators(",.");
        assertEquals("12.345", level(0));
        calc.setSeparators(".X");
        assertEquals("12345", level(0));
    }
}
