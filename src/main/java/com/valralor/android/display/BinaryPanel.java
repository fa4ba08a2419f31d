/*
 * Displays the current integer value in binary over sixteen four-bit buttons, with groups 1 to 8
 * in the lower row and 9 to 16 in the upper row. refresh() reads the bit width and the binary
 * output, fits the string to the width, and gives each group its four digits counted from the
 * least significant end; groups past the width are blanked and disabled. A long press on any group
 * copies the last fitted string, beautified.
 */
package com.valralor.android.display;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.sizing.ButtonStyles;
import com.valralor.android.theme.ThemeManager;
import com.valralor.angle.Radix;
import com.valralor.engine.format.Formatter;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

public class BinaryPanel extends ContextualMenuHandler {

	/**
	 * Maps group number 1 to 16 to its button; group k shows bits k*4-4 to k*4-1 counted from the
	 * right.
	 */
	private SparseArray bitGroups = null;
	
	private LinearLayout upperRow = null;
	private LinearLayout lowerRow = null;
	
	/**
	 * Holds the last string fitted by refresh(); getBinaryText copies it, so the copied digits
	 * match the shown ones.
	 */
	private String binaryString = "";

	public BinaryPanel(LinearLayout upperRow, LinearLayout lowerRow,
			KeyboardListener owner) {
		super(owner);
		
		this.upperRow = upperRow;
		this.lowerRow = lowerRow;
		
		// Scale every untagged button in both rows
		for (int i = 0; i < this.upperRow.getChildCount(); i++) {
			if (this.upperRow.getChildAt(i).getTag() == null) {
				// Every untagged child is cast to Button, so the rows may hold no other untagged
				// views.
				Button button = (Button) this.upperRow.getChildAt(i);
				ButtonStyles.TEXT.scale(button, 0.6f);
			}
		}
		for (int i = 0; i < lowerRow.getChildCount(); i++) {
			if (lowerRow.getChildAt(i).getTag() == null) {
				Button button = (Button) lowerRow.getChildAt(i);
				ButtonStyles.TEXT.scale(button, 0.6f);
			}
		}

		this.initBitGroups();
	}
	
	private void initBitGroups() {
		this.bitGroups = new SparseArray();
		this.bitGroups.put(1, (Button) this.lowerRow.findViewById(R.id.bit_group_1));
		this.bitGroups.put(2, (Button) this.lowerRow.findViewById(R.id.bit_group_2));
		this.bitGroups.put(3, (Button) this.lowerRow.findViewById(R.id.bit_group_3));
		this.bitGroups.put(4, (Button) this.lowerRow.findViewById(R.id.bit_group_4));
		this.bitGroups.put(5, (Button) this.lowerRow.findViewById(R.id.bit_group_5));
		this.bitGroups.put(6, (Button) this.lowerRow.findViewById(R.id.bit_group_6));
		this.bitGroups.put(7, (Button) this.lowerRow.findViewById(R.id.bit_group_7));
		this.bitGroups.put(8, (Button) this.lowerRow.findViewById(R.id.bit_group_8));
		this.bitGroups.put(9, (Button) this.upperRow.findViewById(R.id.bit_group_9));
		this.bitGroups.put(10, (Button) this.upperRow.findViewById(R.id.bit_group_10));
		this.bitGroups.put(11, (Button) this.upperRow.findViewById(R.id.bit_group_11));
		this.bitGroups.put(12, (Button) this.upperRow.findViewById(R.id.bit_group_12));
		this.bitGroups.put(13, (Button) this.upperRow.findViewById(R.id.bit_group_13));
		this.bitGroups.put(14, (Button) this.upperRow.findViewById(R.id.bit_group_14));
		this.bitGroups.put(15, (Button) this.upperRow.findViewById(R.id.bit_group_15));
		this.bitGroups.put(16, (Button) this.upperRow.findViewById(R.id.bit_group_16));
		// SparseArray keeps keys sorted, so keyAt(i) here and in refresh() is i + 1. Each group's
		// long click goes to onLongClick in ContextualMenuHandler.
		for (int i = 0; i < this.bitGroups.size(); i++) {
			((Button) this.bitGroups.valueAt(i)).setOnLongClickListener(this);
		}
	}

	/**
	 * Hides the binary panel by hiding both of its rows.
	 */
	public void hide() {
		this.upperRow.setVisibility(View.GONE);
		this.lowerRow.setVisibility(View.GONE);
	}

	/** {@inheritDoc} */
	@Override
	public void addContextActions(Map map, View caller, int position) {
		map.put(this.activity.getString(R.string.contextual_action_copy_bin),
				new CopyListener(this.getBinaryText()));
	}

	/**
	 * Fills the bit groups with the binary form of the current value, or
	 * hides the panel when it is not to be shown.
	 */
	@Override
	public void refresh() {
		if (this.isActive()) {
			// Hidden when the bit panel is switched off or the integer calculator is not active.
			if (!this.host.isDedicatedShown() || !this.activity.isIntegerCalculator()) {
				this.hide();
			} else {
				this.updateRowVisibility();
				
				int width = this.activity.getCalculator().getIntegerMode().getBitWidth();
				this.binaryString =
						this.activity.getCalculator().formatOutput(0, Radix.BINARY, false);
				// The zero string is used as is, without trimming, so every group then shows 0000.
				if (this.binaryString == null || this.binaryString.equals("Error")) {
					this.binaryString =
							"0000000000000000000000000000000000000000000000000000000000000000";
				} else if (this.binaryString.length() > width) {
					this.binaryString = this.binaryString.substring(
							this.binaryString.length() - width, this.binaryString.length());
				}
				// Pads with zeros on the left, so width 16 and "101" give thirteen zeros then
				// "101"; the 64-digit source requires a width of at most 64.
				if (this.binaryString.length() < width) {
					this.binaryString =
							( "0000000000000000000000000000000000000000000000000000000000000000"
							.substring(0, width - this.binaryString.length()) + this.binaryString );
				}
				
				for (int i = 0; i < this.bitGroups.size(); i++) {
					int key = this.bitGroups.keyAt(i);
					Button button = (Button) this.bitGroups.valueAt(i);
					
					String caption;
					// At width 32, group 1 takes characters 28 to 31, the lowest four bits, while
					// group 9 needs 36 bits and shows four spaces.
					if (key * 4 > width) {
						caption = "    ";
					} else {
						caption = this.binaryString.substring(
								width - key * 4,
								width - key * 4 + 4);
					}
					button.setText(caption);
					button.setTypeface(ThemeManager.getSelectedTypeface());
				}
				
				for (int i = 0; i < this.bitGroups.size(); i++) {
					int key = this.bitGroups.keyAt(i);
					Button button = (Button) this.bitGroups.valueAt(i);
					
					// Uses the same width test as the captions, so blank groups are disabled and
					// cannot take focus.
					boolean visible =
							(key * 4 <= this.activity.getCalculator().getIntegerMode().getBitWidth());
					button.setEnabled(visible);
					button.setFocusable(visible);
				}
			}
		}
	}
	
	/**
	 * The lower row is always shown; the upper row, which holds groups 9 to 16, is shown only at
	 * width 64.
	 */
	public void updateRowVisibility() {
		this.lowerRow.setVisibility(View.VISIBLE);

		this.upperRow.setVisibility(
				(this.activity.getCalculator().getIntegerMode().getBitWidth() == 64) ?
						View.VISIBLE : View.GONE);
	}
	
	@Override
	public void release() {
		super.release();
		
		// Runs after super has cleared host, so isActive is false and later refresh() calls
		// do nothing. getBitGroups returns null from here on.
		this.bitGroups.clear();
		this.bitGroups = null;
		this.upperRow = null;
		this.lowerRow = null;
	}
	
	public SparseArray getBitGroups() {
		return this.bitGroups;
	}
	
	public String getBinaryText() {
		return Formatter.beautify(this.binaryString, Radix.BINARY);
	}
}
