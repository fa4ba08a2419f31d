package com.valralor.android.keyboard;

import android.graphics.Typeface;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView.BufferType;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.ButtonHandler;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.model.FullSettings;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sets the typeface and the operation label of a button.
 */
public class ButtonLabeler implements ButtonHandler {

	/**
	 * Shared by every ButtonLabeler and keyed by operation only, so each operation's label is
	 * rendered once. Whichever markup reaches it first wins for that operation from then on.
	 */
	private static Map<Operation, Spanned> labelCache = new EnumMap<Operation, Spanned>(Operation.class);

	@Override
	public void handleButton(KeyboardManager keyman, ButtonType key, Button view, BaseCalculatorActivity activity) {
		Typeface typeface = ThemeManager.getDefaultTypeface();
		// Small keys are never bold, whatever the theme says.
		boolean bold = (!key.isSmall() && ThemeManager.getCurrentTheme().isBoldText());

		// apply the default typeface, bold for non-small keys when the current theme asks for it
		view.setTypeface(typeface, (bold ? Typeface.BOLD : Typeface.NORMAL) );

		FullSettings settings = activity.getCalculator();
		int index = settings.getEngineIndex();
		// The operation depends on the current index, so the same key can get different labels.
		Operation op = key.getOperation(index);
		switch (op) {
			case EQUALS:
				if ( !settings.isRpn() ) {
					view.setText("=");
				}
				else {
					setCachedLabel(op, "<small>Enter</small>", view, MarkupStyle.SMALL_TEXT);
				}
				break;
			case DECIMAL:
				// Takes the first character of the title. An empty title throws
				// StringIndexOutOfBoundsException.
				view.setText( settings.getSeparators().substring(0, 1) );
				break;
			case DROP:
				// Not cached, because the markup depends on key size and the cache key does not. A
				// small key and a large key would otherwise share whichever size was rendered
				// first.
				String labelDrop = key.isSmall() ? "<small>"+op.getLabel()+"</small>" : "<med>"+op.getLabel()+"</med>";
				MarkupStyle styleTypeD = key.isSmall() ? MarkupStyle.SMALL_TEXT : MarkupStyle.MEDIUM_TEXT;
				view.setText( MarkupStyle.apply(labelDrop, styleTypeD), BufferType.SPANNABLE);
				break;
			case SWAP:
			case NOT:
				String labelSmall = "<small>"+op.getLabel()+"</small>";
				setCachedLabel(op, labelSmall, view, MarkupStyle.SMALL_TEXT);
				break;
			case ROLL_DOWN:
				// Rendered each time rather than cached, because the label changes with roll
				// visibility.
				if (settings.isRpnBuffered()) {
					view.setText( MarkupStyle.apply("<small>ROLL</small>", MarkupStyle.SMALL_TEXT), BufferType.SPANNABLE);
				} else {
					view.setText(op.getLabel());
				}
				break;
			case PRECISION:
				// For example, a length of 10 shows "P:10".
				view.setText("P:" + settings.getDigits());
				break;
			case ANGLE_UNIT:
				view.setText( settings.getAngleUnit().getCode() );
				break;
			case NOTATION:
				view.setText( settings.getStyle().getCode() );
				break;
			case ROLL_UP:
				String labelRoll = "<med>"+op.getLabel()+"</med>";
				setCachedLabel(op, labelRoll, view, MarkupStyle.MEDIUM_TEXT);
				break;
			case SINE:
			case COSINE:
			case TANGENT:
			case ARCSINE:
			case ARCCOSINE:
			case ARCTANGENT:
				// trig labels get an "h" suffix in hyperbolic mode
				view.setText( settings.isHyperbolic() ? op.getLabel() + "h" : op.getLabel() );
				break;
			default:
				// Checked before isMarkup, so hex digits and parentheses always get big text even
				// when their label is markup.
				if ( op.getGroup() == FunctionGroup.HEXNUMBER || op.getGroup() == FunctionGroup.PARENTHESIS) {
					String labelBig = "<big>"+op.getLabel()+"</big>";
					setCachedLabel(op, labelBig, view, MarkupStyle.BIG_TEXT);
				}
				// markup labels are rendered once and cached
				else if ( op.isMarkup() ) {
					setCachedLabel(op, op.getLabel(), view);
				}
				// all other labels are set as plain text
				else {
					view.setText( op.getLabel() );
				}
				break;
		}
	}
	
	/**
	 * Renders the marked-up text only if the operation has not already been cached.  Otherwise, the
	 * pre-rendered string is assigned instead.
	 */
	private void setCachedLabel(Operation op, String markup, Button button, MarkupStyle... styles) {
		if (labelCache == null) {
			labelCache = new EnumMap<Operation, Spanned>(Operation.class);
		}
		Spanned spannedStr = labelCache.get(op);
		if (spannedStr == null) {
			// The markup and styles are used only on the first call for an operation. Later calls
			// ignore them and reuse the stored label.
			spannedStr = MarkupStyle.apply(markup, styles);
			labelCache.put(op, spannedStr);
		}
		button.setText(spannedStr, BufferType.SPANNABLE);
	}
}
