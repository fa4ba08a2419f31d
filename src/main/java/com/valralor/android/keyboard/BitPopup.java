package com.valralor.android.keyboard;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.layout.style.ButtonStyler;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

/** Shows a popup that lets the user toggle each bit in the button's group from 1 to 0 
 * and vice versa */
public class BitPopup {
	
	BaseCalculatorActivity activity = null;
	LayoutInflater inflater = null;
	PopupWindow popup = null;
	
	public BitPopup(BaseCalculatorActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	
	/** Show the popup by anchoring to the given button
	 * @param button The button to anchor the popup to.
	 */
	public void show(Button button) {
		button.setSelected(true);
		
		// If the keyboard and the 4th bit group button are visible, place the popup next to
		// the 4th bit group button at the keyboard's top. Otherwise use the default anchor position.
		Point location = new Point();
		// getGlobalVisibleRect returns false when the keyboard has no visible area, and otherwise
		// fills location with its global top-left corner.
		boolean useDefaultAnchor = !activity.findViewById(R.id.keyboard).getGlobalVisibleRect(new 
				Rect(), location);
		if (!useDefaultAnchor) {
			// Keep the keyboard's top now, because the next call overwrites location with the
			// group-4 button's corner.
			final int y = location.y;
			useDefaultAnchor = !activity.findViewById(R.id.bit_group_4).getGlobalVisibleRect(new 
					Rect(), location);
			if (!useDefaultAnchor) {
				// With 100px buttons, the popup starts 300px plus 5dp left of the group-4 button.
				// That is half of its six-button width, set below.
				location.x = location.x - (button.getMeasuredWidth() * 3) - 
						(int) ScreenInfo.dpToPx(5.f);
				location.y = y;
			}
		}

		// Create the content view
        View contentView = inflater.inflate(R.layout.bit_popup, null);

        // Create the popup window
        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(contentView, width, height);
        // Calculate the width based on the width of the button.
        popup.setWidth(button.getMeasuredWidth() * 6);
        // transparent background
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setFocusable(true);
        
        popup.setAnimationStyle(R.style.bitPopupAnimation);
        // The listener clears the button's selection and the popup field, whichever way the popup
        // is closed.
        popup.setOnDismissListener(new BitPopupDismissListener(this, button));
        
        int groupId = -1;
        SparseArray<Button> bitGroups = activity.getBitViews();
        for (int i = 0; i < bitGroups.size(); i++) {
        	if (bitGroups.valueAt(i).getId() == button.getId()) {
        		groupId = bitGroups.keyAt(i);
        		break;
        	}
        }
        
        // Bit group keys are 1-based, so key 1 maps to bits 0-3 and key 3 to bits 8-11. A button
        // missing from the bit groups leaves groupId at -1, which gives a negative start and the
        // exception below.
        int firstBit = 4 * (groupId - 1);
        if (firstBit < 0) {
        	throw new RuntimeException("Bit Group button could not be separated into logical " +
        			"bits.");
        }
        
        // The label must hold at least four characters, or charAt throws.
        String text = button.getText().toString();
        
        // the button's characters are in reverse bit order
        final SparseArray<BitEntry> bits = new SparseArray<BitEntry>();
        bits.put(R.id.bit_popup_0, new BitEntry(String.valueOf(text.charAt(3)), firstBit + 0));
        bits.put(R.id.bit_popup_1, new BitEntry(String.valueOf(text.charAt(2)), firstBit + 1));
        bits.put(R.id.bit_popup_2, new BitEntry(String.valueOf(text.charAt(1)), firstBit + 2));
        bits.put(R.id.bit_popup_3, new BitEntry(String.valueOf(text.charAt(0)), firstBit + 3));
        
        for (int i = 0; i < bits.size(); i++) {
        	int id = bits.keyAt(i);
        	BitEntry entry = bits.get(id);
        	
        	// One span instance is shared with the click listener, so a toggled label gets the
        	// same sizing.
        	RelativeSizeSpan span = new RelativeSizeSpan(.35f);
        	String label = entry.value + "\nBit " + entry.bit;
            SpannableStringBuilder bitStr = new SpannableStringBuilder(label);
            // The span starts at index 1, so only the bit value keeps full size and the "Bit n"
            // caption shrinks.
            bitStr.setSpan(span, 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // style
            Button bitButton = (Button) contentView.findViewById(id);
            ButtonStyler.style(bitButton);
            bitButton.setTypeface(ThemeManager.getSelectedTypeface());
            bitButton.setIncludeFontPadding(false);
            
            bitButton.setText(bitStr);
            bitButton.setOnTouchListener(activity);
            // Each button gets its own listener, but all share the bits map and look up their
            // entry by view id.
            bitButton.setOnClickListener(new BitButtonClickListener(this, bits, span));
        }
        
        if (useDefaultAnchor) {
        	popup.showAsDropDown(button);
        }
        else {
        	popup.showAtLocation(button, Gravity.NO_GRAVITY, location.x, location.y);
        }
	}
	
	public boolean isShowing() {
		// Reports showing until dismiss() or the dismiss listener clears the field.
		return popup != null;
	}
	
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
		popup = null;
	}
	
}
