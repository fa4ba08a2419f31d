/*
 * Checks the integer engine as radix and word size change: hex display, a bitwise mask, a signed
 * 8-bit view, and binary entry that drops illegal digits.
 */
package com.valralor.engine;

import com.valralor.angle.Operation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class IntegerCalculatorTest extends EngineTestBase {

    @Test
    public void computesInTheChosenRadixAndSize() {
        calc.selectEngine(1);
        press("255 BASE_HEX");
        assertEquals("FF", level(0));
        // FF AND F0 leaves 0xF0, which BASE_DEC then shows as 240.
        press("BITWISE_AND NUM_F 0 = BASE_DEC");
        assertEquals("240", level(0));
        // 240 is -16 as a signed byte
        press("INT_SIZE_S8");
        assertEquals("-16", level(0));
        // digits beyond the radix are ignored
        press("BASE_BIN 1 2 0");
        assertEquals("10", level(0));
        calc.addItem(Operation.BASE_DEC);
        assertEquals("2", level(0));
    }
}
