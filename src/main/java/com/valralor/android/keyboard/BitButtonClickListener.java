/*
 * Handles a tap on one of the bit popup's buttons. It looks up the BitEntry by the tapped view's
 * id and sends a BIT_GROUP command carrying that bit index to the calculator. It then flips the
 * entry's stored digit, rebuilds the button's two-line label and asks the activity to redraw the
 * display.
 */
package com.valralor.android.keyboard;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;

class BitButtonClickListener implements View.OnClickListener {
	final BitPopup popup;
	final SparseArray<BitEntry> entries;
	final RelativeSizeSpan span;
	
	BitButtonClickListener(BitPopup bitPopup, SparseArray<BitEntry> bits, RelativeSizeSpan 
			relativeSizeSpan) {
		this.popup = bitPopup;
		this.entries = bits;
		this.span = relativeSizeSpan;
	}

	@Override
	public void onClick(View v) {
		BitEntry entry = entries.get(v.getId());
		CalcCommand command = new CalcCommand(Operation.BIT_GROUP, entry.bit);
		popup.activity.getCalculator().addItem(command);
		
		// update the button's text
		Button button = (Button) v;
		// Any stored value other than "0" becomes "0", so only "0" turns into "1".
		entry.value = entry.value.equals("0") ? "1" : "0";
		String label = entry.value + "\nBit " + entry.bit;
        SpannableStringBuilder content = new SpannableStringBuilder(label);
        // The span starts at index 1, so the digit at index 0 keeps full size; for "1\nBit 5" only
        // "\nBit 5" is shrunk.
        content.setSpan(span, 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(content);
        
        popup.activity.updateDisplay();
	}
	
}
