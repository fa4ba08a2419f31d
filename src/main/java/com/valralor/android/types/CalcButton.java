/*
 * Button that draws its content shifted down and right while pressed, or, for the main button,
 * also while selected. This happens only when its tag names a press-effect button type and the
 * current theme uses a backdrop. The tag and theme are checked only in the constructors.
 */
package com.valralor.android.types;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.ScreenInfo;

public class CalcButton extends Button {

	/**
	 * Shared by all instances and computed lazily on the first shifted draw, as 0.55 dp converted
	 * to pixels.
	 */
	private static Float pressOffset;

	private boolean mainButton = false;

	private boolean pressAnimEnabled = false;

	public CalcButton(Context context) {
		super(context);
		applyTag();
	}

	public CalcButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTag();
	}

	public CalcButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTag();
	}

	private final void applyTag() {
		if (getTag() != null) {
			ButtonType buttonType;
			try {
				buttonType = ButtonType.valueOf((String) getTag());
				if (buttonType == null) {
					return;
				}
			} catch (Exception e) {
				// A tag that is not a String or not a ButtonType constant name leaves both flags
				// false, so the button draws normally.
				return;
			}
			if (buttonType == ButtonType.MAIN_BUTTON_000) {
				mainButton = true;
			}
			if (buttonType.hasPressEffect() && ThemeManager.getCurrentTheme().getUsesBackdrop()) {
				pressAnimEnabled = true;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw press animation
		if (pressAnimEnabled && isEnabled() && (isPressed() || (mainButton && isSelected()))) {
			if (pressOffset == null) {
				pressOffset = ScreenInfo.dpToPx(0.55f);
			}
			// The vertical shift is 1.5 times the horizontal one, so the content moves down more
			// than sideways.
			canvas.translate(pressOffset, pressOffset * 1.5f);
		}
		super.onDraw(canvas);
	}

}
