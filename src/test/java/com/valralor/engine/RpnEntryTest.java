/*
 * Runs the calculator in RPN mode, set before every test, and checks operand entry, Last X, and
 * the drop, swap and roll stack moves, reading the top four levels.
 */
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

    private String stack() {
        return level(0) + " " + level(1) + " " + level(2) + " " + level(3);
    }

    @Test
    public void entersOperandsBeforeTheOperator() {
        press("3 = 4 +");
        assertEquals("7", level(0));
        // Last X brings back the operand of the last operation
        press("CONST_LAST_X *");
        assertEquals("28", level(0));
        // 2 and 3 are pushed, 4 * turns the 3 into 12, and - gives 2 − 12 = −10, leaving the
        // earlier 28 one level down.
        press("2 = 3 = 4 * -");
        assertEquals("-10", level(0));
        assertEquals("28", level(1));
    }

    @Test
    public void dropsSwapsAndRollsTheStack() {
        press("1 = 2 = 3 = 4");
        assertEquals("4 3 2 1", stack());
        press("ROLL_DOWN");
        assertEquals("3 2 1 4", stack());
        press("ROLL_UP");
        assertEquals("4 3 2 1", stack());
        press("SWAP");
        assertEquals("3 4 2 1", stack());
        press("DROP +");
        assertEquals("6 1", level(0) + " " + level(1));
    }
}
