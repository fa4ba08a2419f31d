/*
 * Runs the calculator engine without Android, in the way the activity drives it. A new
 * DelegatingCalculator is built before every test with this object as its editor. press turns
 * short token strings into Operation commands, and level and plain read what the display would
 * show with markup removed. The InputBuffer callbacks report a full keyboard and a non-blank
 * buffer, collect messages in a list and ignore logging and dirty marks.
 */
package com.valralor.engine;

import com.valralor.angle.Operation;
import com.valralor.model.FullSettings;
import com.valralor.model.InputBuffer;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a calculator as the activity does: a DelegatingCalculator with the activity as its
 * editor, keys sent through addItem, and the display read back through FullSettings.
 */
public abstract class EngineTestBase implements InputBuffer {

    /**
     * Replaced before every test, so no calculator state carries from one test to the next.
     */
    protected FullSettings calc;
    /** Messages the engine showed (the activity's toasts). */
    protected final List<String> messages = new ArrayList<>();

    @Before
    public void createCalculator() {
        calc = new DelegatingCalculator();
        // Setting the editor routes the engine's callbacks, among them showMessage, to this
        // object.
        calc.setEditor(this);
        // The number format is shared by every calculator; each test starts from the default.
        calc.setSeparators(".,");
    }

    /**
     * Presses keys given as space-separated tokens: numbers are typed digit by digit, + - * / = ( )
     * are the arithmetic keys, and anything else names an Operation.
     */
    protected void press(final String keys) {
        // keys must hold at least one token: a blank string splits into one empty token, which
        // names no Operation.
        for (final String token : keys.trim().split("\\s+")) {
            // Numbers are typed one key at a time: "1.5" becomes NUM_1, DECIMAL, NUM_5.
            if (token.matches("[0-9.]+")) {
                for (final char digit : token.toCharArray()) {
                    calc.addItem(digit == '.' ? Operation.DECIMAL : Operation.valueOf("NUM_" + digit));
                }
            } else {
                // A token that names no Operation makes valueOf throw IllegalArgumentException,
                // which fails the test.
                calc.addItem(Operation.valueOf(key(token)));
            }
        }
    }

    /**
     * Maps the arithmetic symbols to Operation names; any other token passes through unchanged,
     * such as SQUARE or EEX.
     */
    private static String key(final String token) {
        switch (token) {
            case "+": return "ADD";
            case "-": return "SUBTRACT";
            case "*": return "MULTIPLY";
            case "/": return "DIVIDE";
            case "=": return "EQUALS";
            case "(": return "PARENTH_OPEN";
            case ")": return "PARENTH_CLOSE";
            default: return token;
        }
    }

    /** The text of stack level n, 0 being the entry, without display markup. */
    protected String level(final int n) {
        return plain(calc.getLevelText(n));
    }

    protected static String plain(final Object text) {
        // Removes every tag from < to the next >, so "<b>7</b>" reads as 7; a null value becomes
        // the text "null".
        return String.valueOf(text).replaceAll("<[^>]*>", "");
    }

    @Override
    public boolean isBasicKeyboard() {
        // Reporting the full keyboard keeps every operation available to the engine.
        return false;
    }

    @Override
    public void log(final String text) {
    }

    @Override
    public void showMessage(final String message) {
        messages.add(message);
    }

    @Override
    public void markDirty() {
    }

    @Override
    public boolean isBlank() {
        return false;
    }
}
