package com.valralor.engine;

import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Radix;
import com.valralor.engine.format.Formatter;
import com.valralor.history.RenderedOutput;
import com.valralor.model.DisplayHolder;
import com.valralor.model.FullSettings;
import com.valralor.model.InputBuffer;
import com.valralor.quantity.Unit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Routes most queries to activeMode, one of two engines kept in modes under keys 0 and 1.
 * Notation, algebra mode and digit count are held here instead. Switching engines keeps the state
 * of both.
 */
public class DelegatingCalculator implements FullSettings
{
    private static final long serialVersionUID = 6205751186918940589L;
    /**
     * Transient and weak, so the input buffer is neither serialized nor kept alive by this object.
     * After deserialization it is null until setEditor runs. Every listener call does nothing,
     * or returns a default, while it is unset or collected.
     */
    private transient WeakReference listener;
    private int precision;
    private CalculatorEngine activeMode;
    private AngleMode notation;
    private Map modes;
    private AlgebraMode calcMode;
    
    public DelegatingCalculator() {
        super();
        this.modes = null;
        this.activeMode = null;
        this.notation = FullSettings.DISPLAY_STYLE;
        this.calcMode = FullSettings.EXPRESSION_MODE;
        this.precision = 12;
        this.listener = null;
        (this.modes = new HashMap()).put(0, new RealCalculator(this));
        this.modes.put(1, new IntegerCalculator(this));
        this.activeMode = (CalculatorEngine)this.modes.get(0);
    }
    
    @Override
    public void log(final String text) {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            if (inputBuffer != null) {
                inputBuffer.log(text);
            }
        }
    }
    
    @Override
    public boolean isBasicKeyboard() {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            if (inputBuffer != null) {
                return inputBuffer.isBasicKeyboard();
            }
        }
        return false;
    }
    
    @Override
    public boolean isOverwriteMode() {
        return this.activeMode.isOverwriteMode();
    }
    
    @Override
    public String getLabel() {
        return this.activeMode.getLabel();
    }
    
    @Override
    public void showMessage(final String message) {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            if (inputBuffer != null) {
                inputBuffer.showMessage(message);
            }
        }
    }
    
    @Override
    public AngleUnit getAngleUnit() {
        return this.activeMode.getAngleUnit();
    }
    
    @Override
    public Radix getNotation() {
        return this.activeMode.getNotation();
    }
    
    @Override
    public AngleMode getStyle() {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            // While the basic keyboard is shown, the display style is forced regardless of the stored
            // notation.
            if (inputBuffer != null && inputBuffer.isBasicKeyboard()) {
                return FullSettings.DISPLAY_STYLE;
            }
        }
        return this.notation;
    }
    
    @Override
    public String normalize(final String text) {
        return this.activeMode.normalize(text);
    }
    
    @Override
    public IntegerSize getIntegerMode() {
        return this.activeMode.getIntegerMode();
    }
    
    @Override
    public void setStackSize(int n) {
        // In RPN_BUFFERED mode the size is shifted by one before use. If it equals the active
        // engine's stack size, nothing changes. Otherwise it is set on both engines.
        if (this.isRpnBuffered()) {
            ++n;
        }
        if (this.activeMode.getStackSize() != n) {
            final Iterator<CalculatorEngine> iterator = (Iterator<CalculatorEngine>)this.modes.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().setStackSize(n);
            }
            this.markDirty();
        }
    }
    
    @Override
    public boolean addItem(final DisplayHolder displayHolder) {
        // The listener is marked dirty before the add, even when the add returns false.
        this.markDirty();
        return this.activeMode.addItem(displayHolder);
    }
    
    @Override
    public boolean isHyperbolic() {
        return this.activeMode.isHyperbolic();
    }
    
    @Override
    public AlgebraMode getMode() {
        return this.calcMode;
    }
    
    @Override
    public boolean isEntryReal() {
        return this.activeMode.isEntryReal();
    }
    
    @Override
    public boolean isStackReal() {
        return this.activeMode.isStackReal();
    }
    
    @Override
    public void selectEngine(final int index) {
        // Selects the engine stored under key index. An absent key or the index already active
        // leaves everything unchanged.
        if (index != this.activeMode.getEngineIndex() && this.modes.get(index) != null) {
            this.activeMode = (CalculatorEngine)this.modes.get(index);
            this.markDirty();
        }
    }
    
    @Override
    public List getStatistics() {
        return this.activeMode.getStatistics();
    }
    
    @Override
    public void setSeparators(final String separators) {
        // Formatter's separators are static state shared by every instance; the listener is
        // marked dirty only on a real change.
        if (!Formatter.getSeparators().equals(separators)) {
            Formatter.setSeparators(separators);
            this.markDirty();
        }
    }
    
    @Override
    public int getDigits() {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            // While the basic keyboard is shown, 12 is reported regardless of the stored digit count.
            if (inputBuffer != null && inputBuffer.isBasicKeyboard()) {
                return 12;
            }
        }
        return this.precision;
    }
    
    @Override
    public RenderedOutput getOutput(final int index) {
        return this.activeMode.getOutput(index);
    }
    
    @Override
    public String getSeparators() {
        return Formatter.getSeparators();
    }
    
    @Override
    public List getConversions(final Unit unit) {
        return this.activeMode.getConversions(unit);
    }
    
    @Override
    public void setStyle(final AngleMode angleMode) {
        if (this.notation != angleMode) {
            this.notation = angleMode;
            this.markDirty();
        }
    }
    
    @Override
    public void setMode(final AlgebraMode calcMode) {
        if (this.calcMode != calcMode) {
            final Iterator<CalculatorEngine> iterator = (Iterator<CalculatorEngine>)this.modes.values().iterator();
            while (iterator.hasNext()) {
                final CalculatorEngine calculatorEngine = iterator.next();
                // Going from an algebraic mode to an RPN one discards the last result and entry and
                // ends typing. The reverse starts a fresh entry, and other transitions keep engine
                // state.
                if (this.calcMode.isAlgebraic() && calcMode.isRpn()) {
                    calculatorEngine.setLastResult(null);
                    calculatorEngine.clearEntry();
                    calculatorEngine.finishTyping();
                }
                else if (this.calcMode.isRpn() && calcMode.isAlgebraic()) {
                    calculatorEngine.startNewEntry(false);
                }
                if (calcMode == AlgebraMode.RPN_BUFFERED) {
                    calculatorEngine.setMode(EntryMode.PUSH);
                }
            }
            // Must precede setStackSize, whose shift reads isRpnBuffered, and isRpnBuffered depends
            // on the new mode.
            this.calcMode = calcMode;
            this.setStackSize(this.getStackSize());
            this.markDirty();
        }
    }
    
    @Override
    public void setEditor(final InputBuffer inputBuffer) {
        // A new weak reference is made only when the target object changes.
        if (this.listener == null || this.listener.get() != inputBuffer) {
            this.listener = new WeakReference<>(inputBuffer);
        }
    }
    
    @Override
    public String formatOutput(final int level, final Radix radix, final boolean grouping) {
        return this.activeMode.formatOutput(level, radix, grouping);
    }
    
    @Override
    public void setDigits(final int precision) {
        if (this.precision != precision) {
            // Clamped to 0..12: 20 stores 12 and -3 stores 0. The change check uses the raw value,
            // so passing 20 while already at 12 still marks the state dirty.
            if (precision > 12) {
                this.precision = 12;
            }
            else {
                int clamped;
                if (precision < 0) {
                    clamped = 0;
                }
                else {
                    clamped = precision;
                }
                this.precision = clamped;
            }
            this.markDirty();
        }
    }
    
    @Override
    public boolean isGrouping() {
        return Formatter.isGrouping();
    }
    
    @Override
    public boolean hasCurrentSize(final int level) {
        return this.activeMode.hasCurrentSize(level);
    }
    
    @Override
    public String getLevelText(final int level) {
        return this.formatOutput(level, this.getNotation(), this.isGrouping());
    }
    
    @Override
    public boolean isIntegerEngine() {
        return this.activeMode.getEngineIndex() == 1;
    }
    
    @Override
    public String getLevelLabel(final int n) {
        // Outside RPN_BUFFERED, rows read X, Y, Z, then n+1 (n = 3 gives "4"). In RPN_BUFFERED
        // with the entry row shown, row 0 shows an arrow and other rows their index. Without it,
        // rows show n+1.
        if (!this.isRpnBuffered()) {
            String label;
            if (n == 0) {
                label = "X";
            }
            else if (n == 1) {
                label = "Y";
            }
            else if (n == 2) {
                label = "Z";
            }
            else {
                label = String.valueOf(n + 1);
            }
            return label;
        }
        if (!this.isEntryRowShown()) {
            return String.valueOf(n + 1);
        }
        String label;
        if (n == 0) {
            label = "\u27a1";
        }
        else {
            label = String.valueOf(n);
        }
        return label;
    }
    
    @Override
    public boolean isRealEngine() {
        return this.activeMode.getEngineIndex() == 0;
    }
    
    @Override
    public boolean isEntryError() {
        // Depends on row 0 formatting to the exact text "Error".
        return this.getLevelText(0).equals("Error");
    }
    
    @Override
    public String getInput() {
        return this.activeMode.getInput();
    }
    
    @Override
    public boolean isEditing() {
        return this.activeMode.isEditing();
    }
    
    @Override
    public void markDirty() {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            if (inputBuffer != null) {
                inputBuffer.markDirty();
            }
        }
    }
    
    @Override
    public boolean isResultInHistory() {
        return this.activeMode.isResultInHistory();
    }
    
    @Override
    public boolean isBlank() {
        if (this.listener != null) {
            final InputBuffer inputBuffer = (InputBuffer)this.listener.get();
            if (inputBuffer != null) {
                return inputBuffer.isBlank();
            }
        }
        return false;
    }
    
    public boolean isAlgebraicPostfix() {
        return this.calcMode == AlgebraMode.ALGEBRAIC_POSTFIX;
    }
    
    @Override
    public List getMemories() {
        return this.activeMode.getMemories();
    }
    
    @Override
    public boolean hasMemory() {
        return this.activeMode.hasMemory();
    }
    
    @Override
    public int getStackSize() {
        return this.activeMode.getStackSize();
    }
    
    @Override
    public List getPrecisionPreviews() {
        return this.activeMode.getPrecisionPreviews();
    }
    
    @Override
    public int getHistorySize() {
        return this.activeMode.getHistorySize();
    }
    
    @Override
    public int getLevelCount() {
        return this.activeMode.getLevelCount();
    }
    
    @Override
    public int getValueCount() {
        return this.activeMode.getValueCount();
    }
    
    @Override
    public String getModeText() {
        return this.activeMode.getModeText();
    }
    
    @Override
    public int getEngineIndex() {
        return this.activeMode.getEngineIndex();
    }
    
    @Override
    public boolean isRpn() {
        return this.calcMode.isRpn();
    }
    
    @Override
    public boolean isRpnBuffered() {
        return this.calcMode == AlgebraMode.RPN_BUFFERED;
    }
    
    @Override
    public boolean isEntryRowShown() {
        return this.activeMode.isEntryRowShown();
    }
    
    @Override
    public boolean isEntryEmpty() {
        return this.activeMode.isEntryEmpty();
    }
    
    @Override
    public boolean isAlgebraic() {
        return this.calcMode.isAlgebraic();
    }
}
