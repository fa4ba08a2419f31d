package com.valralor.engine;

import com.valralor.angle.AlgebraMode;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RpnEntryTest extends EngineTestBase {

    @Before
    public void rpn() {
        calc.setMode(AlgebraMode.RPN);
    }

    @Test
    public void entersOperandsBeforeTheOperator() {
        press("3 = 4 +");
        assertEquals("7", level(0));
        // Last X brings back the operand of the last operation
        press("CONST_LAST_X *");
        assertEquals("28", level(0));
        press("2 = 3 = 4 * -");
        assertEquals("-10", level(0));
        assertEquals("28", level(1));
    }
}
