/*
 * Implements the shared keystroke engine of a calculator that works algebraically or in RPN,
 * taking its mode, display settings and error messages from a DelegatingCalculator host. addItem
 * routes each key by function group to a handler, then runs finishToken unless the key was
 * swallowed or replayed. The handlers share one current entry (value, display state, open
 * operations), a bounded stack of entries with their operators, a result history and memory slots.
 * The entry mode decides how the next key treats the entry. Algebraic precedence works by pushing
 * the entry with its operator and applying stacked operators when an operator of equal or lower
 * precedence, a closing parenthesis or enter arrives.
 */
package com.valralor.engine;

import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.expression.BinaryOperationNode;
import com.valralor.expression.DimWrapper;
import com.valralor.expression.OperatorNode;
import com.valralor.expression.OperatorType;
import com.valralor.expression.ParenNode;
import com.valralor.cells.Cell;
import com.valralor.history.CalcEntry;
import com.valralor.history.History;
import com.valralor.history.RenderedOutput;
import com.valralor.slots.Slot;
import com.valralor.slots.SlotMap;
import com.valralor.slots.Variable;
import com.valralor.model.CalcSettings;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;
import com.valralor.a.history.BoundedHistory;
import com.valralor.a.history.HistoryEntry;
import com.valralor.a.history.UserEntry;
import com.valralor.quantity.Unit;
import com.valralor.engine.util.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Abstract base for the calculator core.
 */
public abstract class CalculatorEngine implements CalcSettings, Serializable {

  private static final long serialVersionUID = -2067147386426212863L;

  /**
   * The host answers every mode query (algebraic, RPN, buffered RPN, blank, postfix) and display
   * setting. It also shows the messages from showError and from keys that fail in addItem.
   */
  private DelegatingCalculator host = null;

  /**
   * Finished results; commitToHistory appends to it, and BACKSPACE or REMOVE_HISTORY can take
   * entries out again.
   */
  protected History history = null;

  /**
   * In algebraic mode each stacked entry is a left operand waiting with its operator and the open
   * operations typed before it; in RPN mode it is the operand stack. getStackSize reports its
   * capacity plus one for the entry.
   */
  protected BoundedHistory stack = null;

  /**
   * Memory slots by index. Slot 0 serves MEMORY_PLUS, MEMORY_MINUS and hasMemory, and a slot set
   * to null reads as free.
   */
  protected SlotMap memories = null;

  /**
   * Snapshot of the last right operand with its operator, kept so that a repeated EQUALS can apply
   * the same calculation again. handleEquals sets and clears it.
   */
  protected HistoryEntry pending = null;

  /**
   * The current entry: its value, the display state built for it, its operator and the list of
   * open operations (parentheses and prefix functions) not yet applied. Every handler reads and
   * changes it in place.
   */
  protected UserEntry expression = null;

  /**
   * Value of the entry just before an RPN operation or calculation consumed it; CONST_LAST_X
   * pushes it back.
   */
  protected Expression lastResult = null;

  /**
   * OVERWRITE means the next digit replaces the entry. CONTINUE means a number is still being
   * typed (its value is not a leaf). PUSH means the entry holds a finished value that the next
   * digit must first push, multiply or commit.
   */
  protected EntryMode mode = EntryMode.OVERWRITE;

  protected Random random = new Random();

  /**
   * Set by commitToHistory only when the result went into history in algebraic mode, and reported
   * by isResultInHistory. While it is set, an opening parenthesis, or in blank mode a function or
   * NEGATE, pushes the result as a separate stack entry instead of multiplying it implicitly.
   * BACKSPACE then reopens the last history entry.
   */
  protected boolean pendingImplicit = false;

  public CalculatorEngine(DelegatingCalculator host) {
    this.host = host;
    this.stack = new BoundedHistory(19);
    this.memories = new SlotMap();
    this.history = new History();
  }

  /**
   * Runs after a key throws. resetToError leaves an error value in the entry, and clearEntry drops
   * only the state, the open operations and the stack. The error therefore stays visible, and
   * canHandleDirectly swallows the next operator key.
   */
  private void reset() {
    this.expression.resetToError();
    setMode(EntryMode.OVERWRITE);
    clearEntry();
    pending = null;
  }

  /**
   * Operations are walked from last to first, so the most recently added operation ends up innermost.
   */
  private CalculatorState buildTree(HistoryEntry entry, CalculatorState result) {
    List list = entry.getOperations();
    // Example: with open operations [NEGATE, SIN] around value x, SIN wraps x first and NEGATE
    // wraps that, so the earliest typed operation ends up outermost.
    for (int i = list.size() - 1; i >= 0; i--) {
      Operation op = (Operation) list.get(i);
      result = (op == Operation.PARENTH_OPEN ? new ParenNode(result, true)
          : new OperatorNode(copyCell(), op, result, getZero(), true));
    }
    return result;
  }

  /**
   * Unfolds a finished node back into the entry so that it can be edited again.
   */
  private void pushOperand(CalculatorState state, List operations) {
    // The node's entries are collected into a list. An empty list means there is nothing to
    // unfold, so a zero entry in OVERWRITE mode starts instead.
    List operands = new ArrayList<>();
    state.insertEntries(0, operands);
    if (operands.isEmpty()) {
      startNewEntry(false);
      return;
    }
    // The last collected entry becomes the editable value in PUSH mode, and any operations handed
    // in are reopened on top of it.
    CalculatorState last = (CalculatorState) operands.get(operands.size() - 1);
    Expression value = last.getExpression();
    this.expression.setExpression(value);
    this.expression.setState(last);
    setMode(EntryMode.PUSH);
    if (operations != null) {
      this.expression.addOperations(operations);
    }
    // A unary node's operation is reopened as an open operation so it can be edited again. A
    // NEGATED_OPERATION also unfolds its operand, since handleOperation adds the negation and the
    // function it negates together.
    if (state instanceof ParenNode || state instanceof OperatorNode) {
      Operation op = ((DisplayHolder) state).getOperation();
      if (op.isUnary()) {
        this.expression.addOperation(op);
        if (op == Operation.NEGATED_OPERATION) {
          pushOperand(last, null);
        }
      }
    }
    if (last instanceof BinaryOperationNode) {
      pushOperand(last, null);
    }
    // For a binary node, handleCalculation pushes the last operand with the node's operator, after
    // applying any stacked operators of equal or higher precedence. The first operand then becomes
    // the entry, and binary operands are unfolded recursively.
    if (state instanceof BinaryOperationNode) {
      handleCalculation(((BinaryOperationNode) state).getOperation());
      CalculatorState first = (CalculatorState) operands.get(0);
      Expression firstValue = first.getExpression();
      this.expression.setExpression(firstValue);
      this.expression.setState(first);
      setMode(EntryMode.PUSH);
      if (first instanceof BinaryOperationNode) {
        pushOperand(first, null);
      }
    }
  }

  /**
   * Returns true only when a repeat calculation was replayed, which tells addItem to skip normal
   * dispatch. Any key other than EQUALS, or any non-algebraic mode, discards the remembered
   * calculation.
   */
  private boolean handleEquals(DisplayHolder holder) {
    Operation op = holder.getOperation();
    if (isAlgebraic() && op == Operation.EQUALS) {
      // Replay: the current result takes the remembered operator and is pushed, the remembered
      // right operand is restored as the entry, and handleEnter computes it. Example: after 2 + 3
      // EQUALS shows 5, another EQUALS pushes 5 with + and applies 3 to it again.
      if (this.pending != null) {
        this.expression.setOperator(this.pending.getOperator());
        this.stack.push(this.expression.snapshot(false));
        startNewEntry(true);
        this.expression.setExpression(this.pending.getExpression());
        this.expression.addOperations(this.pending.getOperations());
        this.expression.setState(this.pending.getState());
        handleEnter();
        return true;
      }
      // The calculation is remembered only when an operator waits, nothing is open anywhere, and
      // the operator is in the CALCULATION group. The snapshot is the right operand as typed,
      // taken before handleEnter evaluates.
      if (hasPendingOperator() && countStackDepth() == 0) {
        Operation last = peekOperator();
        if (last.getGroup() == FunctionGroup.CALCULATION) {
          this.pending = this.expression.snapshot(true);
          this.pending.setOperator(last);
        }
      }
    } else {
      this.pending = null;
    }
    return false;
  }

  public boolean isPushMode() {
    return mode == EntryMode.PUSH;
  }

  public boolean isContinueMode() {
    return mode == EntryMode.CONTINUE;
  }

  @Override
  public boolean isOverwriteMode() {
    return mode == EntryMode.OVERWRITE;
  }

  @Override
  public String getLabel() {
    // RPN labels show the value count with two digits, so 3 values give "STACK:03".
    if (isRpn()) {
      return String.format(Locale.US, "STACK:%02d", getValueCount());
    }
    // Otherwise the label follows the innermost open operation of the entry, or the operator of
    // the top stacked entry when none is open. hasOpenParenthesis is true for any open operation,
    // not only parentheses.
    Operation op = (hasOpenParenthesis() ? peekOpenOperator() : peekOperator());
    if (op == Operation.PARENTH_OPEN) {
      return "(";
    }
    if (op != null && op.hasOperatorType()) {
      OperatorType type = op.getOperatorType();
      // Trigonometric labels gain an "h" before the parenthesis when hyperbolic mode is on.
      String text = (type.isTrigonometric && isHyperbolic() ? type.plainText.replace("(", "h(")
          : type.plainText);
      // A negatable function opened right after a NEGATED_OPERATION gets a leading minus; typing a
      // minus sign and then a function produces that pair.
      if (op.isNegatable()) {
        List list = expression.getOperations();
        if (list.size() > 1 && list.get(list.size() - 2) == Operation.NEGATED_OPERATION) {
          text = "-" + text;
        }
      }
      return text;
    }
    // With nothing open or pending, or an operator without an operator type, a single space keeps
    // the label non-empty.
    return " ";
  }

  @Override
  public AngleUnit getAngleUnit() {
    return ANGLE_UNIT;
  }

  @Override
  public Radix getNotation() {
    return NOTATION;
  }

  @Override
  public IntegerSize getIntegerMode() {
    return INTEGER_MODE;
  }

  /**
   * These base defaults report false or null; with isHyperbolic false, getLabel never inserts the
   * "h".
   */
  @Override
  public boolean isHyperbolic() {
    return false;
  }

  @Override
  public boolean isEntryReal() {
    return false;
  }

  @Override
  public boolean isStackReal() {
    return false;
  }

  @Override
  public List getStatistics() {
    return null;
  }

  @Override
  public List getPrecisionPreviews() {
    return null;
  }

  protected AlgebraMode getAlgebraMode() {
    return this.host.getMode();
  }

  public AngleMode getDisplayStyle() {
    return this.host.getStyle();
  }

  public int getDigits() {
    return this.host.getDigits();
  }

  public String getSeparators() {
    return this.host.getSeparators();
  }

  public boolean isGrouping() {
    return this.host.isGrouping();
  }

  public boolean isBlank() {
    return this.host.isBlank();
  }

  /**
   * Simply the inverse of isBlank. handleOperation and the BACKSPACE case branch on it.
   */
  public boolean isRadians() {
    return !isBlank();
  }

  /**
   * Returns the live stack object itself, so changes through it affect the engine.
   */
  public BoundedHistory getStackEntries() {
    return this.stack;
  }

  protected boolean hasPendingOperator() {
    return this.stack.hasTop();
  }

  /**
   * True for any open operation in the entry: prefix functions and negations as well as
   * parentheses.
   */
  public boolean hasOpenParenthesis() {
    return this.expression.hasOperations();
  }

  @Override
  public RenderedOutput getOutput(int index) {
    // Formats a history entry with the subclass's current cell and the host's grouping setting.
    return history.getEntry(index).format(this, getCell(), isGrouping());
  }

  public abstract Expression getZero();

  protected abstract Expression parseValue(String text);

  @Override
  public List getConversions(Unit unit) {
    return null;
  }

  /**
   * A slot whose formula equals getZero() is stored as null, so that index reads as free.
   */
  protected void storeMemory(int index, Slot slot) {
    slot = slot.formula.equals(getZero()) ? null : slot;
    this.memories.put(index, slot);
  }

  protected void setMode(EntryMode mode) {
    this.mode = mode;
  }

  public void setLastResult(Expression value) {
    this.lastResult = value;
  }

  /**
   * The first branch handles an entry of a lone minus sign with a ForkableState: the state is
   * negated and used instead of the new value. The RPN branch pushes the entry and joins the
   * new value by implicit multiplication.
   */
  protected void pushValue(Expression value, CalculatorState state) {
    if (isContinueMode() && this.expression.getExpression().isMinusSign()
        && state instanceof ForkableState) {
      ForkableState current = ((ForkableState) state).negatedCopy();
      this.expression.setExpression(current.getExpression());
      this.expression.setState(current);
      setMode(EntryMode.PUSH);
    } else if (isRpn() && isContinueMode() && state != null) {
      setMode(EntryMode.PUSH);
      handleEnter();
      this.expression.setExpression(value);
      this.expression.setState(state);
      handleCalculation(Operation.MULTIPLY_IMPLICIT);
    } else {
      // Otherwise an entry that is not in OVERWRITE is dealt with first. It is either joined to
      // the new value by implicit multiplication, or committed and pushed when nothing is pending
      // or open. In OVERWRITE mode it is simply replaced.
      if (!isOverwriteMode()) {
        // Read as (algebraic and editing) or (blank, no result just committed, and a state given),
        // since && binds tighter than ||.
        if (isAlgebraic() && isEditing()
            || isBlank() && !this.pendingImplicit && state != null) {
          handleCalculation(Operation.MULTIPLY_IMPLICIT);
        } else if (!hasOpenParenthesis() && !hasPendingOperator()) {
          commitToHistory(false);
          this.stack.push(this.expression.snapshot(false));
        }
      }
      this.expression.setExpression(value);
      this.expression.setState(state);
      setMode(EntryMode.PUSH);
    }
  }

  protected void collapseTop(boolean combined) {
    // Pops the innermost open operation and applies it to the entry value, building the matching
    // display node. handleOperation passes combined as true; the closing paths pass false.
    Operation op = this.expression.popOperation();
    Expression top = this.expression.getExpression();
    CalculatorState state = this.expression.getState();
    Expression value;
    CalculatorState node;
    // An open parenthesis only wraps the state. If the state is already a ParenNode, the
    // parenthesis is dropped without adding a second layer and the mode is left as it was.
    if (op == Operation.PARENTH_OPEN) {
      if (!(state instanceof ParenNode)) {
        value = top.normalize();
        node = new ParenNode(state, false);
      } else {
        return;
      }
    } else {
      // NEGATE and NEGATED_OPERATION both negate through the same edit path. Other operations
      // apply as unary functions, and the result is normalized.
      value =
          ((op == Operation.NEGATE || op == Operation.NEGATED_OPERATION) ? top.applyEdit(this,
              Operation.NEGATE) : top.applyUnary(this, op)).normalize();
      node = OperatorNode.create(op, state, combined, copyCell(), value);
    }
    this.expression.setExpression(value);
    this.expression.setState(node);
    setMode(EntryMode.PUSH);
    // The recursion finishes a negated function together with its sign. Example: with open
    // [NEGATED_OPERATION, SIN] and entry 0.5, SIN is applied first, then the exposed
    // NEGATED_OPERATION negates that result.
    if (peekOpenOperator() == Operation.NEGATED_OPERATION) {
      collapseTop(false);
    }
  }

  /**
   * An Error entry swallows keys of an operator group: addItem then returns true without
   * dispatching. Any other key first starts a fresh template entry.
   */
  protected boolean canHandleDirectly(DisplayHolder holder) {
    if (this.expression.getExpression().isError()) {
      if (holder.getOperation().getGroup().isOperator()) {
        return true;
      }
      startNewEntry(true);
    }
    return false;
  }

  public abstract Expression getErrorValue();

  @Override
  public String normalize(String text) {
    // Returns the text reformatted as an entry for display, or null when parseValue gives null or
    // an error value.
    Expression value = parseValue(text);
    return (value == null || value.isError() ? null : value.formatEntry(this, getCell(),
        isGrouping()));
  }

  @Override
  public void setStackSize(int size) {
    // Paired with getStackSize: setStackSize(5) sets capacity 4, and getStackSize then returns 5.
    this.stack.setCapacity(size - 1);
  }

  /**
   * Commits the entry to history only at top level, with no pending operator and no open
   * parenthesis. The flag is set only when history accepted the entry and the host is algebraic.
   */
  protected void commitToHistory(boolean state) {
    boolean added;
    // Without the flag, only a state marked computed is committed. The state is cleared after
    // committing, so an immediate second call adds nothing.
    if (!hasPendingOperator() && !hasOpenParenthesis()
        && (state || this.expression.hasState() && this.expression.getState().isComputed())) {
      boolean stored = this.history.addEntry(this.expression.toResultEntry());
      this.expression.setState(null);
      added = stored & isAlgebraic();
    } else {
      added = false;
    }
    // Every call rewrites the flag, so a call that commits nothing also clears an earlier
    // result-in-history mark.
    pendingImplicit = added;
  }

  @Override
  public boolean addItem(DisplayHolder holder) {
    if (canHandleDirectly(holder)) {
      return true;
    }
    try {
      if (handleEquals(holder)) {
        return true;
      } else {
        // Number, hex digit and exponent keys share handleNumber. Any group not listed goes to
        // handleOther, which acts only on NEGATE.
        switch (holder.getOperation().getGroup()) {
          case NUMBER:
          case HEXNUMBER:
          case EXPONENT:
            handleNumber(holder);
            break;
          case PARENTHESIS:
            handleParenthesis(holder);
            break;
          case MEMORY:
            handleMemory(holder);
            break;
          case CONSTANT:
            handleConstant(holder);
            break;
          case OPERATION:
            handleOperation(holder);
            break;
          case STACK:
            handleStackOp(holder);
            break;
          case CALCULATION:
            handleCalculation(holder);
            break;
          case EQUALS:
            handleEnter();
            break;
          default:
            handleOther(holder);
            break;
        }
        // finishToken runs after every dispatched key, including keys a handler ignored.
        finishToken(holder);
        return true;
      }
    } catch (Exception ex) {
      // An exception from any handler becomes a host message, the entry is reset to an error, and
      // false tells the caller the key failed.
      this.host.showMessage(ErrorMessages.fromException(ex));
      reset();
      return false;
    }
  }

  public abstract Cell getCell();

  protected void finishToken(DisplayHolder holder) {
    // In blank mode, a key that leaves an empty OVERWRITE entry behind a pending implicit
    // multiplication has that multiplication taken back through the BACKSPACE path.
    if (isBlank() && isOverwriteMode() && !hasOpenParenthesis()
        && peekOperator() == Operation.MULTIPLY_IMPLICIT) {
      handleStackOp(Operation.BACKSPACE);
    }
    // Keeps the stack within its size. Once getValueCount reaches getStackSize, the oldest entry
    // is dropped.
    if (isRpnBuffered() && getValueCount() >= getStackSize()) {
      this.stack.removeOldest();
    }
  }

  protected void showError(String message) {
    this.host.showMessage(message);
  }

  protected void startNewEntry(boolean template) {
    // Sets the value to zero and OVERWRITE mode. With template true it also calls clear(), the
    // same call applyPendingOperation makes before re-adding a stacked entry's open operations.
    this.expression.setExpression(getZero());
    if (template) {
      this.expression.clear();
    }
    setMode(EntryMode.OVERWRITE);
  }

  public abstract Cell copyCell();

  protected void handleNumber(DisplayHolder holder) {
    Operation op = holder.getOperation();
    // A digit after a finished value either continues an algebraic expression by implicit
    // multiplication, or commits the value and pushes it so that the digit starts a new entry.
    // Example: after (2+3), typing 4 pushes (2+3) with MULTIPLY_IMPLICIT and starts 4, because the
    // paren state makes isEditing true.
    if (isPushMode()) {
      if (isAlgebraic() && isEditing()) {
        handleCalculation(Operation.MULTIPLY_IMPLICIT);
      } else {
        commitToHistory(false);
        this.stack.push(this.expression.snapshot(false));
        startNewEntry(true);
      }
    } else if (isOverwriteMode()) {
      startNewEntry(false);
    }
    Expression value = this.expression.getExpression().applyEdit(this, op);
    this.expression.setExpression(value);
    // A leaf value is complete, so the entry is finished at once (PUSH); otherwise typing
    // continues (CONTINUE).
    setMode(value.isLeaf() ? EntryMode.PUSH : EntryMode.CONTINUE);
  }

  protected void handleEnter() {
    // Buffered RPN: an empty entry pulls the top value back with DROP, and a typed number is only
    // finished. A finished value is committed and pushed while it stays in the entry, which
    // duplicates it.
    if (isRpnBuffered()) {
      if (isOverwriteMode()) {
        handleStackOp(Operation.DROP);
      } else {
        if (isContinueMode()) {
          finishTyping();
        } else {
          commitToHistory(false);
          this.stack.push(this.expression.snapshot(false));
        }
      }
    } else {
      EntryMode result;
      // Plain RPN finishes, commits and pushes the entry, then switches to OVERWRITE so the next
      // digit replaces the value still shown.
      if (isRpn()) {
        finishTyping();
        commitToHistory(false);
        this.stack.push(this.expression.snapshot(false));
        result = EntryMode.OVERWRITE;
      } else {
        boolean editing = isEditing();
        // Algebraic enter closes every open operation and applies every pending operator.
        // applyPendingOperation reopens the operations stored with the left operand, so each
        // application is followed by closing them. Example: ( 2 + 3 then enter: 2 + 3 gives 5 and
        // reopens the parenthesis, which then wraps 5.
        if (hasPendingOperator() || hasOpenParenthesis()) {
          while (hasOpenParenthesis()) {
            collapseTop(false);
          }
          while (hasPendingOperator()) {
            applyPendingOperation();
            while (hasOpenParenthesis()) {
              collapseTop(false);
            }
          }
        } else if (isOverwriteMode()) {
          // With nothing pending and no value typed, enter does nothing.
          return;
        }
        // A result produced by an edit is forced into history; otherwise only a computed state is
        // committed.
        commitToHistory(editing);
        // clearEntry drops the display state and the stack but keeps the value, so the result
        // stays shown in PUSH mode.
        clearEntry();
        finishTyping();
        result = EntryMode.PUSH;
      }
      setMode(result);
    }
  }

  protected void handleOperation(DisplayHolder holder) {
    Operation op = holder.getOperation();
    // In RPN the function applies at once to the entry. An empty buffered entry is first filled
    // from the stack, and the old value is kept as the last result.
    if (isRpn()) {
      if (isEntryEmpty()) {
        handleStackOp(Operation.DROP);
      }
      setLastResult(this.expression.getExpression());
    } else {
      if (op.isUnary()) {
        // With no value yet, a prefix function only opens and waits for its argument.
        if (isOverwriteMode()) {
          this.expression.addOperation(op);
          return;
        }
        // A lone minus sign before a function becomes a negation opened ahead of it, so the
        // function's result is negated when it closes.
        if (isContinueMode() && this.expression.getExpression().isMinusSign()) {
          startNewEntry(false);
          this.expression.addOperation(op.isNegatable() ? Operation.NEGATED_OPERATION
              : Operation.NEGATE);
          this.expression.addOperation(op);
          return;
        }
        // In blank, non-postfix mode, a function after a finished value is a new factor. The value
        // is implicitly multiplied, or, right after a committed result, the result is pushed to
        // the stack; either way the function then stays open.
        if (!isRadians() && !isAlgebraicPostfix()) {
          if (!this.pendingImplicit) {
            handleCalculation(Operation.MULTIPLY_IMPLICIT);
          } else {
            this.stack.push(this.expression.snapshot(false));
            startNewEntry(true);
          }
          this.expression.addOperation(op);
          return;
        }
      }
    }
    // The remaining cases apply the operation to the current value at once, including every RPN
    // operation and every non-unary one.
    this.expression.addOperation(op);
    collapseTop(true);
  }

  protected void applyPendingOperation() {
    // Requires a stacked entry with an operator. Algebraic callers check hasPendingOperator first;
    // the RPN path checks the stack and sets the operator before calling.
    HistoryEntry last = this.stack.pop();
    Operation op = last.getOperator();
    CalculatorState currentState = this.expression.getState();
    Expression result = this.expression.getExpression().applyBinary(this, op, last.getExpression())
        .normalize();
    BinaryOperationNode state = new BinaryOperationNode(copyCell(), op, currentState,
        last.getState(), result);
    this.expression.setExpression(result);
    this.expression.setState(state);
    // The stacked entry's open operations return to the entry, so a parenthesis typed before the
    // left operand can still be closed.
    this.expression.clear();
    this.expression.addOperations(last.getOperations());
    setMode(EntryMode.PUSH);
  }

  protected void handleCalculation(DisplayHolder holder) {
    Operation op = holder.getOperation();
    // RPN mode treats the stack as operands. The top entry takes the operation and is applied
    // at once against the current entry.
    if (isRpn()) {
      if (isEntryEmpty()) {
        handleStackOp(Operation.DROP);
      }
      if (this.stack.isEmpty()) {
        finishTyping();
        return;
      }
      setLastResult(this.expression.getExpression());
      this.stack.reset(false);
      this.stack.entryAt(0).setOperator(op);
      applyPendingOperation();
      // Each RPN calculation is committed to history as soon as it is applied.
      commitToHistory(false);
      return;
    }
    // An operator typed right after another one, with no value between, is ignored: 2 + × keeps
    // the +.
    if (!isOverwriteMode() || !hasPendingOperator()) {
      // Stacked operators of equal or higher precedence are applied first, stopping at an open
      // operation in the entry. If × ranks above +, then 2 × 3 + applies × to give 6 and pushes 6
      // with +. By contrast, 2 + 3 × stops at + and pushes 3 with ×.
      while (hasPendingOperator() && !hasOpenParenthesis()) {
        int priority = peekOperator().getPrecedence().intValue();
        if (priority < op.getPrecedence().intValue()) {
          break;
        }
        applyPendingOperation();
      }
      this.expression.setOperator(op);
      this.stack.push(this.expression.snapshot(true));
      startNewEntry(true);
    }
  }

  protected void finishTyping() {
    // Only a number still being typed is normalized and marked finished; other modes are left as
    // they are.
    if (isContinueMode()) {
      this.expression.normalizeExpression();
      setMode(EntryMode.PUSH);
    }
  }

  /**
   * Parentheses are only handled in algebraic mode.
   */
  protected void handleParenthesis(DisplayHolder holder) {
    Operation op = holder.getOperation();
    if (isAlgebraic()) {
      if (op == Operation.PARENTH_OPEN) {
        // An opening parenthesis after a value: a lone minus becomes an open NEGATE instead of a
        // parenthesis, and the matching close applies it. After a committed result, the result is
        // pushed and a new operand starts. Otherwise the value is implicitly multiplied, so 2(
        // means 2×(.
        if (!isOverwriteMode()) {
          if (isContinueMode() && this.expression.getExpression().isMinusSign()) {
            startNewEntry(false);
            this.expression.addOperation(Operation.NEGATE);
            return;
          }
          if (this.pendingImplicit) {
            this.stack.push(this.expression.snapshot(false));
            startNewEntry(true);
          } else {
            handleCalculation(Operation.MULTIPLY_IMPLICIT);
          }
        }
        this.expression.addOperation(op);
      } else {
        // A close with nothing open in the entry applies stacked operators until one of them
        // brings its open parenthesis back. It is ignored when nothing is open anywhere or the
        // operators run out. Example: ( 4 − 1 ) applies 4 − 1, reopens the parenthesis and wraps
        // the 3.
        if (!hasOpenParenthesis()) {
          if (countStackDepth() <= 0) {
            return;
          }
          do {
            if (!hasPendingOperator()) {
              return;
            }
            applyPendingOperation();
          } while (!hasOpenParenthesis());
        }
        collapseTop(false);
      }
    }
  }

  public int countStackDepth() {
    // Counts the open operations in the entry plus those stored in every stacked entry; zero means
    // nothing anywhere waits for a close.
    int total = this.expression.operationCount();
    for (int i = 0; i < this.stack.size(); i++) {
      total += this.stack.entryAt(i).operationCount();
    }
    return total;
  }

  protected void clearEntry() {
    // Keeps the entry value but drops its display state and open operations, and resets the stack
    // with reset(true), leaving a bare value.
    this.expression.setState(null);
    this.expression.clear();
    this.stack.reset(true);
  }

  protected void handleStackOp(DisplayHolder holder) {
    EntryMode result;
    Operation op = holder.getOperation();
    switch (op) {
      case CLEAR_HISTORY_X:
        this.history.clear();
        startNewEntry(true);
        clearEntry();
        return;
      // The result-in-history mark goes too, since the history it refers to is gone.
      case CLEAR_HISTORY:
        this.history.clear();
        clearResultInHistory();
        return;
      case CLEAR_STACK:
        // The entry is committed first, so a computed result is kept in history before the stack
        // is emptied.
        commitToHistory(false);
        startNewEntry(true);
        this.stack.clear();
        return;
      case CLEAR_X:
        // In buffered RPN, clearing X pulls the next stack value into the entry through DROP.
        // Plain RPN commits the entry before clearing it.
        if (isRpnBuffered()) {
          handleStackOp(Operation.DROP);
          return;
        } else {
          if (isRpn()) {
            commitToHistory(false);
          }
          startNewEntry(true);
          clearEntry();
          return;
        }
      case CLEAR_ENTRY:
        // Only the value is reset; open operations and the stack stay.
        startNewEntry(false);
        return;
      case BACKSPACE:
        // When not typing, BACKSPACE undoes structure one step at a time, checked in this order:
        // buffered drop, zeroing in RPN or when isRadians is true, reopening the last committed
        // result, unfolding the entry's display state, zeroing a finished value, closing an open
        // operation, and pulling back the pending left operand.
        if (!isContinueMode()) {
          if (isPushMode() && isRpnBuffered()) {
            handleStackOp(Operation.DROP);
            return;
          }
          if (isRpn() || isRadians()) {
            startNewEntry(false);
            return;
          }
          if (this.pendingImplicit && getHistorySize() > 0) {
            // The last history entry is removed and put back into the entry. A binary result is
            // unfolded so its operands can be edited again.
            CalcEntry removed = this.history.removeEntry(getHistorySize() - 1);
            if (!(removed.getState() instanceof BinaryOperationNode)) {
              this.expression.setExpression(removed.getExpression());
              this.expression.setState(removed.getState());
              return;
            }
            CalculatorState state = removed.getState();
            pushOperand(state, null);
            return;
          }
          if (this.expression.hasState()) {
            CalculatorState entryState = this.expression.getState();
            pushOperand(entryState, null);
            return;
          }
          if (isPushMode()) {
            startNewEntry(false);
            return;
          }
          if (hasOpenParenthesis()) {
            // The innermost open operation is removed. A NEGATED_OPERATION beneath it goes too,
            // since handleOperation adds that pair together for a minus sign before a function.
            this.expression.popOperation();
            if (peekOpenOperator() == Operation.NEGATED_OPERATION) {
              this.expression.popOperation();
              return;
            }
            return;
          }
          if (!hasPendingOperator()) {
            return;
          }
          // The left operand comes back as the entry with its open operations, and its operator is
          // dropped. A binary state is unfolded instead.
          HistoryEntry last = this.stack.pop();
          this.expression.clear();
          if (last.hasState()) {
            CalculatorState stackedState = last.getState();
            if (stackedState instanceof BinaryOperationNode) {
              pushOperand(stackedState, last.getOperations());
              return;
            }
          }
          this.expression.setExpression(last.getExpression());
          this.expression.addOperations(last.getOperations());
          this.expression.setState(last.getState());
          result = EntryMode.PUSH;
        } else {
          // While typing, the edit removes the last character. Once the value is a leaf again, the
          // entry returns to OVERWRITE.
          Expression value = this.expression.getExpression().applyEdit(this, op);
          this.expression.setExpression(value);
          if (!value.isLeaf()) {
            return;
          }
          result = EntryMode.OVERWRITE;
        }
        setMode(result);
        return;
      case DROP:
        // Commits the entry, then brings the top stack entry back. Algebraic mode also restores
        // its open operations and state. With an empty stack, the entry is just reset to zero.
        commitToHistory(false);
        startNewEntry(true);
        if (!this.stack.isEmpty()) {
          HistoryEntry dropped = this.stack.pop();
          this.expression.setExpression(dropped.getExpression());
          if (isAlgebraic()) {
            this.expression.addOperations(dropped.getOperations());
            if (dropped.hasState()) {
              CalculatorState droppedState = dropped.getState();
              // In algebraic mode, a restored binary state is wrapped in parentheses to keep its
              // grouping once it becomes an operand again.
              CalculatorState grouped = droppedState instanceof BinaryOperationNode ? new ParenNode(droppedState, false)
                  : droppedState;
              this.expression.setState(grouped);
            }
          }
          setMode(EntryMode.PUSH);
          return;
        }
        return;
      case REMOVE_HISTORY:
        if (holder instanceof CalcCommand && !this.history.isEmpty()) {
          Integer order = (Integer) ((CalcCommand) holder).getArgument();
          if (order != null) {
            // Removing the newest history entry while its result was just committed also resets
            // the entry that shows it.
            if (this.pendingImplicit && order.intValue() == getHistorySize() - 1) {
              startNewEntry(true);
            }
            this.history.removeEntry(order.intValue());
            return;
          }
          return;
        }
        return;
      case REMOVE_STACK:
        if (holder instanceof CalcCommand) {
          Integer stackIndex = (Integer) ((CalcCommand) holder).getArgument();
          // Index 0 is the entry itself and index k is stack element k-1, so k may equal the stack
          // size. Example: with 3 stacked entries, indexes 1 to 3 map to 0 to 2, and 4 is ignored.
          if (stackIndex == null || stackIndex.intValue() > this.stack.size()) {
            return;
          }
          if (stackIndex.intValue() == 0) {
            handleStackOp(Operation.DROP);
            return;
          } else {
            HistoryEntry removedEntry = this.stack.removeAt(stackIndex.intValue() - 1);
            // Removing an entry that carried an operator breaks the pending chain, so the entry's
            // structure is cleared and it stays a finished value.
            if (removedEntry.getOperator() != null) {
              setMode(EntryMode.PUSH);
              clearEntry();
              return;
            }
            return;
          }
        }
        return;
      case COPY_STACK:
        if (holder instanceof CalcCommand) {
          Expression copied;
          Integer copyIndex = (Integer) ((CalcCommand) holder).getArgument();
          // Index 0 copies the entry itself. PUSH is set first so that pushValue handles the
          // current entry as a finished value. Other indexes copy stack element index-1.
          if (copyIndex == 0) {
            copied = this.expression.getExpression().normalize();
            setMode(EntryMode.PUSH);
          } else {
            copied = this.stack.entryAt(copyIndex.intValue() - 1).getExpression();
          }
          pushValue(copied, null);
          return;
        }
        return;
      case HISTORY:
        if (holder instanceof CalcCommand && !this.history.isEmpty()) {
          Integer historyIndex = (Integer) ((CalcCommand) holder).getArgument();
          // Recalls a history result as a new value through pushValue; a null entry does nothing.
          CalcEntry recalled = this.history.getEntry(historyIndex.intValue());
          if (recalled != null) {
            pushValue(recalled.getExpression(), null);
            return;
          }
          return;
        }
        return;
      case ROLL_UP:
      case ROLL_DOWN:
      case SWAP:
        // An empty buffered entry is filled from the stack first, and the entry is committed so
        // its result reaches history.
        if (isEntryEmpty()) {
          handleStackOp(Operation.DROP);
        }
        commitToHistory(false);
        if (this.stack.isEmpty()) {
          finishTyping();
          return;
        }
        // ROLL_UP brings the oldest stack value into the entry and pushes the entry on top. SWAP
        // exchanges the entry with the top value. ROLL_DOWN takes the top value and stores the
        // entry with pushBack. Only the value moves; clearEntry drops the state afterwards.
        HistoryEntry restored = this.expression.snapshot(false);
        HistoryEntry taken = (op == Operation.ROLL_UP ? this.stack.removeOldest()
            : this.stack.pop());
        this.expression.setExpression(taken.getExpression());
        if (op == Operation.ROLL_DOWN) {
          this.stack.pushBack(restored);
        } else {
          this.stack.push(restored);
        }
        setMode(EntryMode.PUSH);
        clearEntry();
        return;
      default:
        return;
    }
  }

  public Operation peekOperator() {
    // Operator waiting on the stack; getLabel and handleEquals read it.
    return this.stack.top();
  }

  @Override
  public String getInput() {
    CalculatorState base;
    // A number still being typed is shown as its raw expression, otherwise as the display state.
    // In OVERWRITE the base is wrapped in a DimWrapper.
    if (isContinueMode()) {
      base = this.expression.getExpression();
    } else {
      base = this.expression.getState();
    }
    if (isOverwriteMode()) {
      base = new DimWrapper(base);
    }
    // The entry's open operations wrap the base first. Then each stacked entry, from index 0
    // through countFilled(), wraps everything so far as a binary node with its operator and its
    // own open operations. The node value is getZero() because the tree is only formatted.
    CalculatorState combined = buildTree(this.expression, base);
    Integer size = this.stack.countFilled();
    if (size != null) {
      for (int i = 0; i <= size.intValue(); i++) {
        HistoryEntry last = this.stack.entryAt(i);
        CalculatorState leftValue = last.getState();
        BinaryOperationNode node = new BinaryOperationNode(copyCell(), last.getOperator(),
            combined, leftValue, getZero());
        combined = buildTree(last, node);
      }
    }
    return combined.formatEntry(this, getCell(), isGrouping());
  }

  protected void handleConstant(DisplayHolder holder) {
    Operation op = holder.getOperation();
    switch (op) {
      case CONST_LAST_X:
        // LAST X only applies in RPN, and only after an operation has stored a value.
        if (isRpn() && this.lastResult != null) {
          pushValue(this.lastResult.normalize(), null);
          return;
        }
        return;
      case PASTE:
        CalcCommand command = (CalcCommand) holder;
        String text = (String) command.getArgument();
        // Unparsable text enters the error value, so canHandleDirectly swallows the next operator
        // key.
        Expression value = parseValue(text);
        pushValue((value == null ? getErrorValue() : value), null);
        return;
      default:
        return;
    }
  }

  public Operation peekOpenOperator() {
    // Innermost open operation of the entry, or null when none is open.
    if (hasOpenParenthesis()) {
      return this.expression.getLastOperation();
    }
    return null;
  }

  protected void handleMemory(DisplayHolder holder) {
    Expression value = getZero();
    switch (holder.getOperation()) {
      case MEMORY_CLEAR:
      case MEMORY_REMOVE:
        // The holder is a Variable whose getLimit names the slot to free.
        Variable variable = (Variable) holder;
        this.memories.release(variable.getLimit());
        return;
      case MEMORY_PLUS:
      case MEMORY_MINUS:
        // An empty buffered entry first takes the top stack value, so M+ and M- use that value.
        if (isEntryEmpty()) {
          handleStackOp(Operation.DROP);
        }
        // Memory plus and minus always use slot 0. An empty slot starts from zero.
        Operation op =
            holder.getOperation() == Operation.MEMORY_PLUS ? Operation.ADD : Operation.SUBTRACT;
        Slot slot = this.memories.get(0);
        Slot output =
            (slot == null ? new Slot(value, copyCell())
                : slot);
        Expression result =
            output.formula.applyBinaryReversed(this, op, this.expression.getExpression()).normalize();
        // A result equal to zero frees slot 0 through storeMemory. Example: with 5 stored, M- on
        // an entry of 5 leaves slot 0 empty, and hasMemory turns false.
        storeMemory(0, new Slot(result, copyCell()));
        finishTyping();
        return;
      case MEMORY_RECALL:
        Variable memory = (Variable) holder;
        Slot stored = this.memories.get(memory.getLimit().intValue());
        // An empty slot recalls zero. Buffered RPN keeps it as a finished value, while other
        // styles leave it in OVERWRITE so typing replaces it.
        if (stored != null) {
          pushValue(stored.formula, null);
          return;
        } else {
          pushValue(value, null);
          setMode(isRpnBuffered() ? EntryMode.PUSH : EntryMode.OVERWRITE);
          return;
        }
      case MEMORY_STACK:
        Variable target = (Variable) holder;
        // getValue picks the stack level (0 for the entry, k for stack element k-1) and getLimit
        // picks the slot. Only copying the entry also finishes its typing.
        int idx = target.getValue();
        HistoryEntry last = (idx == 0 ? this.expression : this.stack.entryAt(idx - 1));
        Slot copy = new Slot(last.getExpression().normalize(), copyCell());
        storeMemory(target.getLimit().intValue(), copy);
        if (idx == 0) {
          finishTyping();
          return;
        }
        return;
      default:
        return;
    }
  }

  @Override
  public boolean isEditing() {
    // True while anything is unfinished: a number being typed, a pending operator, an open
    // operation, a display state, or open operations stored on the stack.
    return isContinueMode() || hasPendingOperator() || hasOpenParenthesis()
        || this.expression.hasState()
        || countStackDepth() > 0;
  }

  protected void handleOther(DisplayHolder holder) {
    EntryMode result;
    Operation op = holder.getOperation();
    switch (op) {
      case NEGATE:
        // In algebraic mode, NEGATE after a committed result starts a new operand rather
        // than negating the result.
        if (this.pendingImplicit && isBlank() && getAlgebraMode() == AlgebraMode.ALGEBRAIC) {
          this.stack.push(this.expression.snapshot(false));
          startNewEntry(true);
        }
        boolean existing = this.expression.hasState();
        CalculatorState state = this.expression.getState();
        Expression value = this.expression.getExpression().applyEdit(this, op);
        this.expression.setExpression(value);
        // While typing, the sign edit keeps the entry in CONTINUE.
        if (!value.isLeaf()) {
          result = EntryMode.CONTINUE;
        } else {
          // Negating a bare zero with no state just stays in overwrite mode. A
          // ForkableState is replaced by its negated copy rather than wrapped.
          if (!value.equals(getZero()) || existing) {
            if (state instanceof ForkableState) {
              ForkableState forkable = (ForkableState) state;
              this.expression.setState(forkable.negatedCopy());
            } else {
              // An operator node that is already negated or negatable gets a NEGATED_OPERATION
              // node, so the sign shows as part of that function. Other states get a plain NEGATE
              // node.
              Operation current = op;
              if (state instanceof OperatorNode) {
                Operation prev = ((OperatorNode) state).getOperation();
                if (prev == Operation.NEGATED_OPERATION || prev.isNegatable()) {
                  current = Operation.NEGATED_OPERATION;
                }
              }
              CalculatorState node =
                  OperatorNode.create(current, state, true, copyCell(), value);
              this.expression.setState(node);
            }
            result = EntryMode.PUSH;
          } else {
            result = EntryMode.OVERWRITE;
          }
        }
        setMode(result);
        return;
      default:
        return;
    }
  }

  @Override
  public boolean isResultInHistory() {
    return this.pendingImplicit;
  }

  public void clearResultInHistory() {
    this.pendingImplicit = false;
  }

  @Override
  public boolean hasMemory() {
    // Only slot 0 counts toward this flag.
    return !this.memories.isFree(0);
  }

  @Override
  public int getStackSize() {
    return this.stack.getCapacity() + 1;
  }

  @Override
  public int getHistorySize() {
    return this.history.size();
  }

  @Override
  public int getLevelCount() {
    // Stack entries plus the entry itself.
    return this.stack.size() + 1;
  }

  @Override
  public int getValueCount() {
    // In buffered RPN, an entry that is empty or still being typed is not counted yet. With 3
    // stacked values this gives 3, and 4 once the entry is finished or holds an error. Other
    // styles always count it.
    return isRpnBuffered() && !isPushMode() && !this.expression.getExpression().isError() ? this.stack
        .size() : this.stack.size() + 1;
  }

  @Override
  public boolean isRpn() {
    return this.host.isRpn();
  }

  @Override
  public boolean isRpnBuffered() {
    return this.host.isRpnBuffered();
  }

  @Override
  public boolean isEntryRowShown() {
    // Buffered RPN shows a separate entry row while typing, or while an empty entry sits above a
    // non-empty stack, but never for an error.
    return isRpnBuffered() && !this.expression.getExpression().isError()
        && (isContinueMode() || isOverwriteMode() && !this.stack.isEmpty());
  }

  @Override
  public boolean isEntryEmpty() {
    // Buffered RPN's empty entry is an OVERWRITE entry without an error. Handlers then fill it
    // from the stack with DROP.
    return isRpnBuffered() && isOverwriteMode() && !this.expression.getExpression().isError();
  }

  @Override
  public boolean isAlgebraic() {
    return this.host.isAlgebraic();
  }

  public boolean isAlgebraicPostfix() {
    return this.host.isAlgebraicPostfix();
  }
}
