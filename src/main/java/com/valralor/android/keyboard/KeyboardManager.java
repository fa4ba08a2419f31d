package com.valralor.android.keyboard;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.ButtonHandler;
import com.valralor.android.listener2.DismissListener;
import com.valralor.android.layout.KeyboardType;
import com.valralor.android.layout.ScreenLayout;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.ui.ViewHelper;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A class that manages the keyboard views and handles the generation of keypresses */
public class KeyboardManager implements DismissListener {
	
	/** The parent activity */
	private BaseCalculatorActivity activity = null;
	/** Whether the keyboard is shifted */
	private boolean shifted = false;
	/** The keyboard shift button */
	private Button shiftButton = null;
	/** The current keyboard layout */
	private KeyboardType layout = null;
	/** A map containing registered button panel handlers */
	private SparseArray<ButtonHandler> handlers = new SparseArray<ButtonHandler>();
	/** A map that associates each refresh index with the button types that belong to it. */
	private SparseArray<Set<ButtonType>> keysByRefreshIndex = new SparseArray<Set<ButtonType>>();
	/** A map containing each button in the current layout */
	private Map<ButtonType, Button> buttons = new EnumMap<ButtonType, Button>(ButtonType.class);
	
	/** Creates the manager and restores the saved keyboard layout.
	 * @param activity The application's activity that needs to set up its keyboard.
	 */
	public KeyboardManager(BaseCalculatorActivity activity) {
		this.activity = activity;
		// valueOf throws IllegalArgumentException if the saved string isn't a KeyboardType name.
		setLayout(KeyboardType.valueOf(PreferenceHelper.getStringRes(R.string.RESTORE_KEYBOARD, 
				KeyboardType.DEFAULT_TYPE.toString())));
	}
	
	/** Recursively iterates the layout to find and register the keyboard buttons into the 
	 * buttons map.
	 */
	private void registerButtons(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			// Containers are searched first, so buttons nested at any depth are found.
			if (root.getChildAt(i) instanceof ViewGroup) {
				registerButtons((ViewGroup) root.getChildAt(i));
			} else if (root.getChildAt(i) instanceof Button) {
				Button button = (Button) root.getChildAt(i);
				// Untagged buttons are not keys; they are made unclickable and left out of every
				// map.
				if (button.getTag() == null) {
					button.setClickable(false);
					continue;
				}
				
				String tag = button.getTag().toString();
				// The tag must name a ButtonType constant, otherwise valueOf throws.
				ButtonType key = ButtonType.valueOf(tag);
				if (key != null) {
					// Later code casts getTag() to ButtonType, so the string tag is swapped for
					// the enum here.
					button.setTag(key);
					configureButton(button, key);
					
					// add a reference to key map only for non-bit-group buttons
					if (key.getFunctionAt(1) != Operation.BIT_GROUP) {
						buttons.put(key, button);
						mapKeyToRefreshIndices(key);
					}
					
					// remember the first shift button
					if (shiftButton == null && key.getFunctionAt(0) == Operation.KEYBOARD_SHIFT) {
						shiftButton = button;
					}
				}
			}
		}
	}
	
	/** Setup button's default state
	 * @param button The button to configure.
	 * @param key The button type to configure.
	 */
	private void configureButton(Button button, ButtonType key) {
		button.setHapticFeedbackEnabled(false);
		button.setIncludeFontPadding(false);
		
		key.getStyle().style(button);
		if (key.isClickable()) {
			button.setOnTouchListener(activity);
			button.setOnClickListener(activity);
		} else {
			button.setFocusable(false);
			button.setClickable(false);
		}
		
		// Long-press is only wired for keys with a shift target, excluding MAIN_BUTTON_000.
		if (key != ButtonType.MAIN_BUTTON_000 && key.getShiftTarget() != null) {
			button.setOnLongClickListener(activity);
		}
	}
	
	/** Adds a reference of the provided button type to the internal {@link KeyboardManager#keysByRefreshIndex} 
	 * map for each of its refresh indices.
	 * @param key The keyboard button type that should be mapped.
	 */
	private void mapKeyToRefreshIndices(ButtonType key) {
		int[] indices = key.getRefreshIndices();
		if (indices != null) {
			for (int index : indices) {
				Set<ButtonType> keysForIndex = keysByRefreshIndex.get(index);
				if (keysForIndex == null) {
					keysForIndex = new HashSet<ButtonType>();
					keysByRefreshIndex.put(index, keysForIndex);
				}
				keysForIndex.add(key);
			}
		}
	}
	
	/** Clears buttons, clicklisteners, and registered panels. Called when changing 
	 * keyboard layouts or destroying the manager.
	 */
	private void reset() {
		// Shift state is not carried across layouts; a new layout starts unshifted.
		shifted = false;
		shiftButton = null;
		
		// Clear the button listeners so the buttons no longer reference the activity.
		for (ButtonType key : buttons.keySet()) {
			Button button = buttons.get(key);
			button.setOnClickListener(null);
			button.setOnTouchListener(null);
			button.setOnLongClickListener(null);
		}
		// Maps are emptied so the next registerButtons pass starts from scratch.
		buttons.clear();
		handlers.clear();
		keysByRefreshIndex.clear();
	}
	
	public Button getShiftTargetButton(ButtonType key) {
		Button result = null;
		// Returns the button of the key's shift target. It returns null for non-clickable keys,
		// keys without a target, or a target not in this layout.
		if (key.isClickable() && key.getShiftTarget() != null) {
			result = buttons.get(key.getShiftTarget());
		}
		return result;
	}
	
	/** Gets the calculator function for the specified key at the specified index, accounting
	 * for the current shift state.
	 * @param key The {@link ButtonType} for which to get the calculator function.
	 * @param index The index of the function.
	 * @return The associated calculator operation command.
	 */
	public Operation getFunction(ButtonType key, int index) {
		// While shifted, keys with a shift target take their functions from that target.
		if (isShifted() && key.getShiftTarget() != null) {
			return key.getShiftTarget().getFunctionAt(index);
		} else {
			return key.getFunctionAt(index);
		}
	}
	
	/** Notifies the handlers for every registered button so they can update it based on the 
	 * current calculator state.
	 */
	public void refreshButtons() {
		for (Button button : buttons.values()) {
			notifyHandlers((ButtonType) button.getTag(), button);
		}
	}
	
	/** Sets the button's selected state again from the calculator state.
	 * @param button The button to update.
	 */
	public void refreshSelectedState(Button button) {
		if (isAttached()) {
			ButtonType tag = (ButtonType) button.getTag();
			// Only handler 3 runs here, the ButtonStateUpdater that setLayout registers.
			ButtonHandler updater = handlers.get(3);
			updater.handleButton(this, tag, button, activity);
		}
	}
	
	/** Redraws the keys whose labels or states the operation may have changed.
	 * @param function The operation which triggered a state change.
	 */
	public void refreshKeysAfter(Operation function) {
		// Maps a state change to the refresh indices whose buttons must be redrawn.
		int[] indices = null;
		switch (function) {
		case NOTATION:
		case PRECISION:
			indices = new int[] {0};
			break;
		case ANGLE_UNIT:
			indices = new int[] {0};
			break;
		case HYPERBOLIC:
			indices = new int[] {2};
			break;
		default:
			final FunctionGroup group = function.getGroup();
			switch (group) {
			case MEMORY:
				// Memory changes refresh index 0 here and then indices 4 and 1 below.
				refreshKeys(new int[] {0});
				indices = new int[] {4, 1};
				break;
			case INTEGER_SIZE:
				indices = new int[] {3, 0};
				break;
			case NUMBER_BASE:
				indices = new int[] {4, 1};
				break;
			default:
				// Other groups affect no button display, so nothing is refreshed.
				return;
			}
			break;
		}
		
		refreshKeys(indices);
	}
	
	/** Notify the registered panel listeners so that the panels can update their state or 
	 * styles.
	 * @param key The {@link ButtonType} that was tapped.
	 * @param button The button that was tapped.
	 */
	public void notifyHandlers(ButtonType key, Button button) {
		if (isAttached()) {
			// Handlers run in slot order 0 to 3, and empty slots are skipped. setLayout fills 0, 2
			// and 3.
			for (int i = 0; i < 4; i++) {
				ButtonHandler handler = handlers.get(i);
				if (handler != null) {
					handler.handleButton(this, key, button, activity);
				}
			}
		}
	}
	
	/** Saves the manager's state.  Save the shift state and keyboard layout to 
	 * the preferences.
	 * @param activity The calculator activity that saves the preferences.
	 * @param prefsEditor A preferences editor that is ready to commit the data.
	 */
	public void saveState(BaseCalculatorActivity activity, SharedPreferences.Editor prefsEditor) {
		// Save shift state
		prefsEditor.putBoolean(activity.getString(R.string.RESTORE_IS_SHIFTED), shifted);
		// layout is set in the constructor, so it is non-null here.
		prefsEditor.putString(activity.getString(R.string.RESTORE_KEYBOARD), layout.toString());
	}
	
	/** Updates the keypad view to the current layout.
	 * @param type The keyboard layout to use.
	 */
	public void setLayout(KeyboardType type) {
		// Choosing the current layout again is a no-op and keeps the existing views.
		if (layout != type) {
			layout = type;
			// reset comes before the views are replaced, so old buttons drop their listeners
			// first.
			reset();
			View keyboard = activity.findViewById(R.id.keyboard);
			int res = layout.getLayout(ScreenLayout.getScreenOrientation());
			ViewHelper.replaceView(activity.getLayoutInflater(), keyboard, res);
			// The whole main layout is scanned, so tagged buttons outside the keyboard are
			// registered too.
			registerButtons((ViewGroup) activity.findViewById(R.id.mainCalculatorLayout));

			// register the button handlers
			handlers.put(0, new KeyActionMapper());
			// Handlers are added after registration; registerPanels receives this same array.
			handlers.put(2, new ButtonLabeler());
			handlers.put(3, new ButtonStateUpdater());
			activity.registerPanels(handlers);
		}
	}
	
	/** Sets the shift state to <code>shift</code> and updates the shift button's 
	 * selected state.
	 * @param shift The shift state to bind to the button statuses.
	 */
	public void setShifted(boolean shift) {
		shifted = shift;
		if (shiftButton != null) {
			shiftButton.setSelected(shifted);
		}
	}
	
	/** Refreshes the buttons that are associated with the provided indices.
	 * @param indices The indices that should be refreshed.
	 */
	public void refreshKeys(int... indices) {
		// Unknown indices are ignored. A key listed under several indices is notified once per
		// index.
		for (int i = 0; i < indices.length; i++) {
			Set<ButtonType> keys = keysByRefreshIndex.get(indices[i]);
			if (keys != null) {
				for (ButtonType key : keys) {
					Button button = buttons.get(key);
					if (button != null) {
						notifyHandlers(key, button);
					}
				}
			}
		}
	}
	
	/** @return <code>true</code> if the buttons are shift-clicked.
	 */
	public boolean isShifted() {
		return shifted;
	}
	
	/** @return <code>true</code> if this KeyboardManager has not been destroyed.
	 */
	public boolean isAttached() {
		// Once release() clears the activity, the notify and refresh methods do nothing.
		return activity != null;
	}
	
	@Override
	public void release() {
		activity = null;
		reset();
	}
	
	public KeyboardType getLayout() {
		return layout;
	}
	
}
