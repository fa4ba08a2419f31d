/*
 * Checks algebraic entry in the engine through EngineTestBase's press. The tests cover operator
 * precedence, parentheses, repeated equals, history recall, Error after division by zero, pasted
 * text and entry limits. Results are read as plain text from stack levels, the input line, history
 * output and the collected messages.
 */
package com.valralor.engine;

import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AlgebraicEntryTest extends EngineTestBase {

    @Test
    public void appliesPrecedenceAndParentheses() {
        // Multiplication binds first: 2 * 3 is 6, plus 1 gives 7.
        press("1 + 2 * 3 =");
        assertEquals("7", level(0));
        press("( 1 + 2 ) * 3 =");
        assertEquals("9", level(0));
        // equal precedence applies left to right: (2 - 3) + 4
        press("2 - 3 + 4 =");
        assertEquals("3", level(0));
        press("2 * ( 3 + 4");
        // The input line shows the unclosed group with × and spaces, and ) = then gives 2 × 7 =
        // 14.
        assertEquals("2 × (3 + 4", plain(calc.getInput()));
        press(") =");
        assertEquals("14", level(0));
        press("( 1 - 3 ) ABSOLUTE");
        // ABSOLUTE wraps the closed group in bars and evaluates it: |1 − 3| is 2.
        assertEquals("|1 − 3|", plain(calc.getInput()));
        assertEquals("2", level(0));
    }

    @Test
    public void repeatsTheLastCalculationOnEquals() {
        // The second = repeats + 3 on the 5 just computed, giving 8.
        press("2 + 3 = =");
        assertEquals("8", level(0));
    }

    @Test
    public void recallsHistory() {
        press("7 SQUARE + 1 =");
        assertEquals(1, calc.getHistorySize());
        // 7 squared plus 1 is 50, kept as history entry 0 with its full calculation.
        assertEquals("7² + 1 = 50", plain(calc.getOutput(0)));
        press("5 +");
        // A HISTORY command with index 0 enters that entry's 50, so 5 + 50 = 55.
        calc.addItem(new CalcCommand(Operation.HISTORY, 0));
        press("=");
        assertEquals("55", level(0));
    }

    @Test
    public void divisionByZeroLeavesAnErrorEntryThatRefusesOperators() {
        // The error reaches showMessage, so messages holds exactly one entry.
        press("1 / 0 =");
        assertEquals("[Division by zero]", messages.toString());
        assertEquals("Error", level(0));
        assertTrue(calc.isEntryError());
        press("+ SQUARE");
        assertEquals("Error", level(0));
        // a digit starts a fresh entry
        press("5 + 1 =");
        assertEquals("6", level(0));
        assertFalse(calc.isEntryError());
    }

    @Test
    public void parsesPastedTextOrShowsError() {
        // normalize returns valid grouped text as it came and null when a letter makes it
        // unreadable.
        assertEquals("1,234.5", calc.normalize("1,234.5"));
        assertNull(calc.normalize("12a"));
        calc.addItem(new CalcCommand(Operation.PASTE, "1,234.5"));
        press("* 2 =");
        // 1234.5 * 2 = 2469, shown with a grouping comma.
        assertEquals("2,469", level(0));
        calc.addItem(new CalcCommand(Operation.PASTE, "12a"));
        assertEquals("Error", level(0));
        assertEquals(1, messages.size());
    }

    @Test
    public void limitsEntryAndRange() {
        // a 14th digit is dropped; an exponent is typed with EEX and its sign with NEGATE
        press("12345678901234");
        // Thirteen digits are kept, grouped in threes.
        assertEquals("1,234,567,890,123", level(0));
        press("CLEAR_X 1.5 EEX 3 NEGATE");
        assertEquals("1.5E-3", level(0));
        press("* 2 =");
        assertEquals("0.003", level(0));
        // Squaring 1E600 gives 1E1200, which the engine shows as Error.
        press("1 EEX 600 SQUARE");
        assertEquals("Error", level(0));
    }
}
