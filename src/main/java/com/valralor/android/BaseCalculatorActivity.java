/*
 * Base Android activity for a calculator screen, routing key clicks, long clicks and menu choices
 * into handleCommand. handleCommand checks canInteract() and the entry's error state, then either
 * opens a screen or dialog or passes the operation to the shared static calculator, and afterwards
 * clears shift, refreshes the display and refreshes the keys. onCreate builds the keyboard, sound,
 * drawer and dialog helpers. onStart loads the calculator from a private file when none is held,
 * applies saved preferences and builds the display controller. onStop saves UI state to shared
 * preferences and writes the calculator back only when dirty; subclasses supply the panels and
 * drawer items.
 */
package com.valralor.android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.valralor.engine.DelegatingCalculator;
import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;
import com.valralor.angle.Operation;
import com.valralor.model.FullSettings;
import com.valralor.model.InputBuffer;
import com.valralor.slots.Variable;
import com.valralor.engine.util.ExceptionText;
import com.valralor.android.dialog.DialogManager;
import com.valralor.android.display.DisplayController;
import com.valralor.android.display.PagerController;
import com.valralor.android.keyboard.BitPopup;
import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.keyboard.KeyboardManager;
import com.valralor.android.layout.KeyboardType;
import com.valralor.android.layout.ScreenLayout;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.MapItemListener;
import com.valralor.android.nav.NavigationDrawer;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.sound.SoundManager;
import com.valralor.android.theme.Theme;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.ScreenInfo;
import com.valralor.android.ui.ViewHelper;
import com.shaytasticsoftware.calctasticfree.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCalculatorActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, InputBuffer, MapItemListener
{
	protected DialogManager dialogManager = null;
	protected DisplayController displayController = null;
	protected KeyboardManager keyboard = null;
	protected SoundManager soundPlayer = null;
	protected NavigationDrawer navigator = null;
	/**
	 * Created in onStart rather than onCreate, so it stays null until the first onStart completes;
	 * canInteract dereferences it.
	 */
	protected BitPopup bitPopup = null;
	protected Vibrator vibrator = null;
	/**
	 * clear() sets this and onStart clears it. onStop writes the calculator file only while it
	 * is set.
	 */
	protected boolean dirty = false;
	protected boolean fullScreen = false;
	protected boolean keepScreenOn = false;
	protected boolean keyClickEnabled = true;
	/**
	 * Passed to Vibrator.vibrate as a duration in milliseconds; 0 turns vibration off, and a
	 * restored preference only replaces it when the stored value is 0 or more.
	 */
	protected int vibrationStrength = 15;
	/**
	 * Static, so it is shared by every instance and outlives activity recreation; onStart
	 * deserializes it only while it is null, and ButtonSelectRunnable reads it directly.
	 */
	protected static FullSettings calculator;
	private static final String logTag = "a";

	public boolean isRealCalculator()
	{
		return calculator.isRealEngine();
	}

	@Override
	public boolean isBasicKeyboard()
	{
		return (keyboard.getLayout() == KeyboardType.SIMPLE);
	}

	public boolean isRpnMode()
	{
		return (calculator.isRpn());
	}

	public ValraLorApplication getCalcApplication()
	{
		return (ValraLorApplication) getApplication();
	}

	public void openDialog(int type, Object state)
	{
		// Shift is cleared before the dialog opens, so the keyboard is not left shifted behind it.
		releaseKeyboard();
		dialogManager.openDialog(type, state);
	}

	abstract public void registerPanels(SparseArray panels);

	public void refreshKeysAfter(Operation operation)
	{
		keyboard.refreshKeysAfter(operation);
	}

	public void setMode(KeyboardType keypadType)
	{
		keyboard.setLayout(keypadType);
	}

	@Override
	public void log(String expr)
	{
		Log.d(logTag, expr);
	}

	abstract public void addMenuItems(List navigator);

	public void showPopupMenu(Map items, View view, int position)
	{
		dialogManager.showContextMenu(items, view, position);
	}

	@Override
	public void showMessage(String message)
	{
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		// Shown at the top of the screen, offset 25 dp converted to pixels.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenInfo.dpToPx(25.0F));
		toast.show();
	}

	public void openScreen(int type)
	{
		openDialog(type, null);
	}

	@Override
	public void addContextActions(Map items, View view, int position)
	{
		if(displayController != null)
		{
			displayController.addContextActions(items, view, position);
		}
	}

	public void showMessage(int messageResId)
	{
		showMessage(getString(messageResId));
	}

	public void onPageChanged(int page)
	{
		// A page change can alter which functions apply, so the keys chosen by this id array and
		// the drawer entries are redrawn.
		keyboard.refreshKeys(new int[]{5});
		navigator.refreshNav();
	}

	@Override
	public void markDirty()
	{
		// The only setter shown; onStop writes the calculator file only while this is set.
		dirty = true; //save state to disk
	}

	public void dismissPopupMenu()
	{
		dialogManager.dismissContextMenu();
	}

	@Override
	public boolean isBlank()
	{
		// This is also true before the display controller exists, because getCurrentPage() returns 0
		// then.
		return (getCurrentPage() == 0);
	}

	public void playFeedback()
	{
		playClick();
		vibrate();
	}

	public void vibrate()
	{
		// A strength of 0 skips the call, so setting the preference to 0 silences the vibrator
		// without touching the sound.
		if(vibrationStrength > 0)
		{
			vibrator.vibrate(vibrationStrength);
		}
	}

	public void playClick()
	{
		if(keyClickEnabled)
		{
			soundPlayer.playSound(R.raw.click);
		}
	}

	/**
	 * Three outcomes: an empty entry with values on the stack runs DROP and then dispatches
	 * CONVERT_UNIT again, which re-runs this check on the state DROP leaves; a real entry opens
	 * the conversion screen; an empty stack or a complex entry shows the matching message.
	 */
	private void tryConvertUnit()
	{
		int errorResId = 0;
		if(calculator.isEntryEmpty())
		{
			if(calculator.getValueCount() > 0)
			{
				handleCommand(Operation.DROP, null);
				handleCommand(Operation.CONVERT_UNIT, null);
			} else
			{
				errorResId = R.string.nothing_to_convert;
			}
		} else if(calculator.isEntryReal())
		{
			openScreen(3);
		} else
		{
			errorResId = R.string.cannot_convert_complex;
		}
		if(errorResId != 0)
		{
			showMessage(errorResId);
		}
	}

	private void tryStatistic()
	{
		// A statistic needs a non-empty stack and isStackReal() to be true; otherwise the matching
		// message is shown.
		int errorResId = 0;
		if(calculator.getValueCount() > 0)
		{
			if(calculator.isStackReal())
			{
				openScreen(6);
			} else
			{
				errorResId = R.string.stack_has_complex;
			}
		} else
		{
			errorResId = R.string.stack_is_empty;
		}
		if(errorResId != 0)
		{
			showMessage(errorResId);
		}
	}

	/**
	 * Same shape as tryConvertUnit: an empty entry with stack values runs DROP and re-dispatches
	 * MEMORY_STACK, an empty entry with an empty stack shows a message, and a non-empty entry
	 * opens the save dialog with a Variable holding the level 0 text and index 0.
	 */
	private void tryMemoryStack()
	{
		if(calculator.isEntryEmpty())
		{
			if(calculator.getValueCount() > 0)
			{
				handleCommand(Operation.DROP, null);
				handleCommand(Operation.MEMORY_STACK, null);
			} else
			{
				showMessage(R.string.nothing_to_save);
			}
		} else
		{
			openDialog(8, new Variable(Operation.MEMORY_STACK, calculator.getLevelText(0), Integer.valueOf(0)));
		}
	}

	/**
	 * Commands are ignored while canInteract() is false. Edit actions are also refused while
	 * calculator.isEntryError() is true.
	 */
	void handleCommand(Operation command, View view)
	{
		if(canInteract())
		{
			// Operator-group commands are refused while the entry holds an error, so the user must
			// clear it first; non-operator commands still run.
			if(command.getGroup().isOperator() && calculator.isEntryError())
			{
				showMessage(R.string.clear_error);
			} else
			{
				// Cases that return skip the closing release, display update and key refresh;
				// cases that break fall through to them. KEYBOARD_SHIFT must return, or the
				// releaseKeyboard below would undo the toggle at once.
				switch(command)
				{
				case CONST:
					openScreen(2);
					return;
				case BIT_GROUP:
					// The cast needs a Button; onClick passes the pressed key's view.
					bitPopup.show((Button) view);
					break;
				case CONVERT_UNIT:
					tryConvertUnit();
					return;
				case MEMORY_STACK:
					tryMemoryStack();
					return;
				case MEMORY_RECALL:
					openDialog(8, new Variable(command, "Recall Memory", null));
					return;
				case MEMORY_CLEAR:
					// Clearing memory goes to the calculator as a Variable with index 0 rather
					// than as the bare operation.
					calculator.addItem(new Variable(command, null, null, Integer.valueOf(0)));
					break;
				case STATISTIC:
					tryStatistic();
					return;
				case TOGGLE_BITS:
					if(isIntegerCalculator())
					{
						displayController.setShowDedicated(!displayController.isDedicatedShown()); //toggle bit indicators
					}
					break;
				case NOTATION:
					calculator.setStyle(AngleMode.nextSelectable(calculator.getStyle())); //update display format w/ next style
					break;
				case HISTORY:
					openScreen(5);
					return;
				case KEYBOARD_SHIFT:
					keyboard.setShifted(!keyboard.isShifted()); //toggle keyboard shift
					return;
				case PRECISION:
					openScreen(7);
					return;
				case EMPTY:
					releaseKeyboard(); //exit early when placeholder pressed
					return;
				default:
					calculator.addItem(command);
					break;
				}
				// Shift is cleared before the redraw so the keys come back unshifted and a shift
				// applies to a single key press.
				releaseKeyboard();
				updateDisplay();
				refreshKeysAfter(command);
			}
		}
	}

	private void applyRestoredSetting(int restoreId)
	{
		// Each restore id reads one preference with its own default and applies it; string
		// preferences that are absent leave the calculator unchanged.
		if(restoreId == R.string.RESTORE_COLOR_EXPRESSIONS)
		{
			boolean colorExpressions = PreferenceHelper.getBooleanRes(restoreId, true);	
			ThemeManager.setColorExpressions(colorExpressions);
		} else if(restoreId == R.string.RESTORE_MONOSPACE_FONT)
		{
			boolean monoFont = PreferenceHelper.getBooleanRes(restoreId, false);	
			ThemeManager.setMonoFont(monoFont);
		} else if(restoreId == R.string.RESTORE_INPUT_METHOD)
		{
			String inputMethod = PreferenceHelper.getStringRes(restoreId, null);
			if(inputMethod != null)
			{
				// The stored string must be an AlgebraMode constant name, or valueOf throws
				// IllegalArgumentException.
				calculator.setMode(AlgebraMode.valueOf(inputMethod));
			}
		} else if(restoreId == R.string.RESTORE_STACK_CAPACITY)
		{
			String stackSize = PreferenceHelper.getStringRes(restoreId, null);
			if(stackSize != null)
			{
				// The stored text must parse as an int, or parseInt throws NumberFormatException.
				calculator.setStackSize(Integer.parseInt(stackSize));
			}
		} else if(restoreId == R.string.RESTORE_NUMBER_FORMATTING)
		{
			String numberNotation = PreferenceHelper.getStringRes(restoreId, null);
			if(numberNotation != null)
			{
				calculator.setSeparators(numberNotation);
			}
		} else if(restoreId == R.string.RESTORE_VIBRATION_STRENGTH)
		{
			// The default of -1 marks a missing preference, which keeps the current
			// vibrationStrength.
			int vibration = PreferenceHelper.getIntRes(restoreId, -1);
			if(vibration >= 0)
			{
				vibrationStrength = vibration;
			}
		} else if(restoreId == R.string.RESTORE_KEY_CLICK)
		{
			keyClickEnabled = PreferenceHelper.getBooleanRes(restoreId, true);
		} else if(restoreId == R.string.RESTORE_FULL_SCREEN)
		{
			fullScreen = PreferenceHelper.getBooleanRes(restoreId, false);
			// Applied to the window immediately, and re-applied in onMultiWindowModeChanged.
			ViewHelper.setFullScreen(this, getWindow(), fullScreen);
		} else if(restoreId == R.string.RESTORE_KEEP_SCREEN_ON)
		{
			keepScreenOn = PreferenceHelper.getBooleanRes(restoreId, false);
			if(keepScreenOn)
			{	 
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public boolean canInteract()
	{
		// Input is accepted only when the bit popup is hidden, the dialog manager is idle, the
		// drawer is closed and the pager display is absent or not being dragged; for example a key
		// press during a swipe between pages is ignored.
		if(!bitPopup.isShowing() && dialogManager.isIdle())
		{
			if(navigator.isDrawerOpen())
			{
				return false;
			}
			PagerController pager = (PagerController) displayController.getDisplay(4);
			if((pager == null) || (pager.getScrollState() != ViewPager.SCROLL_STATE_DRAGGING))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isBitPanelShown()
	{
		// The null checks come first because isIntegerCalculator() dereferences calculator.
		return ((calculator != null) && (displayController != null) && isIntegerCalculator()
				&& displayController.hasDisplay(2) && displayController.isDedicatedShown());
	}

	public SparseArray getBitViews()
	{
		return (displayController.getBitViews());
	}

	public void updateDisplay()
	{
		displayController.refreshAll();
	}

	public void resetKeyboard()
	{
		keyboard.refreshButtons();
	}

	/**
	 * onPrepareOptionsMenu dims the items by the drawer state, so the menu is rebuilt on each toggle.
	 */
	public void onNavDrawerToggled()
	{
		supportInvalidateOptionsMenu();
	}

	public int getCurrentPage()
	{
		// Returns 0 until onStart creates the display controller.
		return (displayController != null) ? displayController.getCurrentPage() : 0;
	}

	public FullSettings getCalculator()
	{
		return (calculator);
	}

	public boolean isGroupingDigits()
	{
		return (calculator.isGrouping());
	}

	public boolean isFullScreen()
	{
		return (fullScreen);
	}

	public boolean isIntegerCalculator()
	{
		return (calculator.isIntegerEngine());
	}

	public void releaseKeyboard()
	{
		// Called after every handled command, so a shift lasts for one key only.
		keyboard.setShifted(false);
	}

	@Override
	public void onClick(View view)
	{
		// Every clickable key must carry a ButtonType tag. The function found also depends on
		// calculator.getEngineIndex().
		ButtonType key = (ButtonType) view.getTag();
		handleCommand(keyboard.getFunction(key, calculator.getEngineIndex()), view);
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		// Only a change in screen size in dp, compared with what ScreenInfo recorded, recreates
		// the activity; other configuration changes keep the current instance.
		if((config.screenHeightDp != ScreenInfo.getDpHeight()) || (config.screenWidthDp != ScreenInfo.getDpWidth()))
		{
			recreate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle inputs)
	{
		super.onCreate(inputs);
		// The saved theme is applied before any view is set up below, so views pick up its style.
		ThemeManager.applyThemeStyle(this, PreferenceHelper.getIntRes(R.string.RESTORE_THEME_ID, Theme.DEFAULT_THEME_ID));
		DisplayMetrics metrics = new DisplayMetrics();
		Configuration config = getResources().getConfiguration();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// ScreenInfo must be filled before the layout is set up and before onConfigurationChanged
		// compares sizes against it.
		ScreenInfo.update(config, metrics);
		ScreenLayout.setupLayout(this);
		if(ScreenInfo.isLollipop()) //api21+
		{
			TypedValue typedValue = new TypedValue();
			// If the theme does not resolve colorPrimary, the status bar and task colours are left
			// as they are.
			if(getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true)) //using theme color
			{
				final Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(typedValue.data);
				ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, typedValue.data);
				setTaskDescription(taskDescription);
			}
		}
		// The toolbar view comes from the layout set up by ScreenLayout.setupLayout above.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The second argument is the mask: within it, home and home-as-up are shown while the logo
		// and title are hidden.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP,
				ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); //button(s) use media volume
		soundPlayer = SoundManager.getInstance(); //initialize sound manager
		navigator = new NavigationDrawer(this); //configure the drawer navigation
		keyboard = new KeyboardManager(this);
		// The display controller and bit popup are built later, in onStart.
		dialogManager = new DialogManager(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu)
	{
		getMenuInflater().inflate(R.menu.main_menu, optionsMenu);
		return super.onCreateOptionsMenu(optionsMenu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		displayController.release(); //clear references
		dialogManager.release();
		keyboard.release();
		navigator.release();
	}

	/**
	 * The toolbar's action bar takes the MENU key before onKeyUp sees it, so its release is passed
	 * to onKeyUp here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP))
		{
			return onKeyUp(event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Volume keys play the click and still reach the default handler so the volume changes;
		// MENU toggles the drawer and is consumed; BACK is consumed only when it closes an open
		// drawer.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			playClick();
			break;
		case KeyEvent.KEYCODE_MENU:
			navigator.toggleDrawer();
			return true;
		case KeyEvent.KEYCODE_BACK:
			if(navigator.isDrawerOpen())
			{
				navigator.closeDrawer();
				return true;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onLongClick(View view)
	{
		boolean handled = false;
		// Shift is set first so getFunction and the onClick below resolve the key's shifted
		// function.
		keyboard.setShifted(true);
		ButtonType tag = (ButtonType) view.getTag();
		// A key with no shifted function returns false, letting the long press fall back to
		// default handling.
		if(keyboard.getFunction(tag, calculator.getEngineIndex()) != Operation.EMPTY)
		{
			onClick(view);
			playFeedback();
			Button button = keyboard.getShiftTargetButton(tag);
			if(button != null)
			{
				button.setSelected(true);
				// The button stays highlighted for 300 ms, then the runnable sets its selected
				// state again from the calculator.
				button.postDelayed(new ButtonSelectRunnable(this, button), 300L);
			}
			handled = true;
		}
		// Clears shift on every path, including the one where nothing ran.
		releaseKeyboard();
		return (handled);
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
	{
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		ViewHelper.setFullScreen(this, getWindow(), fullScreen);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem optionItem)
	{
		// Both home ids toggle the drawer before canInteract is checked, so the drawer can be
		// opened or closed even while a dialog or drag blocks input.
		if((optionItem.getItemId() == android.R.id.home)
				|| (optionItem.getItemId() == R.id.home))
		{
			navigator.toggleDrawer();
			return true;
		} else if(!canInteract())
		{
			// Other items are consumed but do nothing while input is blocked.
			return true;
		} else if(optionItem.getItemId() == R.id.ai_stack)
		{
			openScreen(1);
			return true;
		} else if(optionItem.getItemId() == R.id.ai_history)
		{
			openScreen(5);
			return true;
		} else if(optionItem.getItemId() == R.id.ai_more)
		{
			// LinkedHashMap keeps insertion order, so the popup lists constants, convert,
			// statistics. Constants and statistics are left out while isBasicKeyboard() is true.
			Map<String, ItemClickListener> items = new LinkedHashMap<String, ItemClickListener>();
			if(!isBasicKeyboard())
			{
				items.put(getString(R.string.ai_constants), new ConstantMenuListener(this));
			}
			items.put(getString(R.string.ai_convert), new ConvertMenuListener(this));
			if(!isBasicKeyboard())
			{
				items.put(getString(R.string.ai_statistics), new StatisticMenuListener(this));
			}
			showPopupMenu(items, findViewById(R.id.ai_more), 0);
			return true;
		}
		return super.onOptionsItemSelected(optionItem);
	}

	//Called before the menu is shown. You can use this method to efficiently enable/disable items or to dynamically alter the contents of the menu.
	@Override
	public boolean onPrepareOptionsMenu(Menu optionsMenu)
	{
		boolean menuIsOpen = navigator.isDrawerOpen();
		MenuItem stackItem = optionsMenu.findItem(R.id.ai_stack);
		stackItem.setEnabled(!menuIsOpen);
		// Icons are drawn at alpha 96 of 255 while the drawer is open to look dimmed, and fully
		// opaque otherwise.
		stackItem.getIcon().setAlpha(menuIsOpen ? 96 : 255);
		MenuItem historyItem = optionsMenu.findItem(R.id.ai_history);
		historyItem.setEnabled(!menuIsOpen);
		historyItem.getIcon().setAlpha(menuIsOpen ? 96 : 255);
		MenuItem moreItem = optionsMenu.findItem(R.id.ai_more);
		moreItem.setEnabled(!menuIsOpen);
		// The "more" item is shown only while isRealCalculator() is true.
		moreItem.setVisible(isRealCalculator());
		moreItem.getIcon().setAlpha(menuIsOpen ? 96 : 255);
		return super.onPrepareOptionsMenu(optionsMenu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The saved drawer state is restored only when nothing blocks input; the toggle icon is
		// synced either way.
		if(canInteract())
		{
			navigator.restoreState();
		}
		navigator.syncToggleState();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onStart()
	{
		super.onStart();
		int themeId = PreferenceHelper.getIntRes(R.string.RESTORE_THEME_ID, Theme.DEFAULT_THEME_ID);
		// When the saved theme differs from the current one, the theme is switched and the rest of
		// onStart does not run in this pass.
		if(themeId != ThemeManager.getCurrentTheme().getIndex())
		{
			ThemeManager.switchTheme(this, themeId);
			return;
		}
		// Read before deserializing so a failed load can override them below.
		boolean isShifted = PreferenceHelper.getBooleanRes(R.string.RESTORE_IS_SHIFTED, false);
		boolean showDedicated = PreferenceHelper.getBooleanRes(R.string.RESTORE_SHOW_DEDICATED, false);
		int dialogType = PreferenceHelper.getIntRes(R.string.RESTORE_DIALOG_SHOWING, 0);
		if(calculator == null) //now restore object graph
		{
			ObjectInputStream in = null;
			try
			{
				in = new ObjectInputStream(openFileInput(getString(R.string.RESTORE_CALC_FILE)));
				calculator = (FullSettings) in.readObject();
				if(calculator == null)
				{
					throw new RuntimeException("Null Calculator");
				}
			} catch(Throwable e)
			{
				Log.d(logTag, "Could not deserialize the Calculator: " + ExceptionText.format(e));
				calculator = new DelegatingCalculator(); //start from scratch...
				isShifted = false;
				showDedicated = true;
				dialogType = 0; //dismiss dialog
			} finally
			{
				if(in != null)
				{
					try
					{
						in.close();
					} catch(IOException e)
					{
						Log.d(logTag, "Could not close InputStream: " + ExceptionText.format(e));
					}
				}
			}
		}
		// State that was just loaded or reused need not be written until clear() is called.
		dirty = false;
		// Rebinds the calculator to this instance on each onStart, since the static calculator
		// outlives activity instances.
		calculator.setEditor(this);
		// Captured before RESTORE_INPUT_METHOD can change the mode, so the comparison below
		// detects a switch.
		AlgebraMode activeMode = calculator.getMode();
		applyRestoredSetting(R.string.RESTORE_COLOR_EXPRESSIONS);
		applyRestoredSetting(R.string.RESTORE_MONOSPACE_FONT);
		applyRestoredSetting(R.string.RESTORE_INPUT_METHOD); //may switch input model
		applyRestoredSetting(R.string.RESTORE_STACK_CAPACITY);
		applyRestoredSetting(R.string.RESTORE_NUMBER_FORMATTING);
		applyRestoredSetting(R.string.RESTORE_VIBRATION_STRENGTH);
		applyRestoredSetting(R.string.RESTORE_KEY_CLICK);
		applyRestoredSetting(R.string.RESTORE_FULL_SCREEN);
		applyRestoredSetting(R.string.RESTORE_KEEP_SCREEN_ON);
		// On the first start the controller is created; on later starts only its pages are
		// adjusted: RPN locks page 1, otherwise the lock is removed and page 0 is shown if the
		// mode changed.
		if(displayController == null)
		{
			displayController = new DisplayController(this, dialogManager);
		} else
		{
			AlgebraMode selectedMode = calculator.getMode();
			if(selectedMode.isRpn()) //show stack view
			{
				displayController.setLockedPage(Integer.valueOf(1));
			} else
			{
				displayController.setLockedPage(null);
				if(selectedMode != activeMode) //changed calculator mode
				{
					displayController.showPage(0, false, 0);
				}
			}
		}
		displayController.setShowDedicated(showDedicated);
		// A new popup is made on each start; onStop dismisses the previous one.
		bitPopup = new BitPopup(this); //now that theme is set and display controller is created
		navigator.attach(displayController);
		updateDisplay(); //displays current state
		keyboard.setShifted(isShifted);
		keyboard.refreshButtons(); //sync color groups/shift etc.
		// After a version change the new version code is stored and screen 4 opens instead of the
		// saved dialog, so the saved dialog state is dropped.
		if(getCalcApplication().isVersionChanged())
		{
			PreferenceHelper.putIntRes(R.string.RESTORE_LAST_VERSION, getCalcApplication().getVersionCode());
			openScreen(4);
		} else
		{
			dialogManager.restoreState(dialogType, this); //initialize state
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// UI state is written to preferences first, then floating windows are dismissed, then the
		// calculator is serialized, and the drawer is closed last.
		SharedPreferences.Editor prefs = PreferenceHelper.edit();
		displayController.saveState(this, prefs);
		keyboard.saveState(this, prefs);
		dialogManager.saveState(this, prefs);
		navigator.saveState(this, prefs);
		// commit writes synchronously, so the state is on disk before onStop continues.
		prefs.commit(); //persist state(s) quickly
		/**********************************************************************
		 * PREPARE/DISMISS POTENTIALLY DETACHED WINDOWS
		 **********************************************************************/
		bitPopup.dismiss(); //prevent leaking this
		dialogManager.dismissCurrent();
		/**********************************************************************
		 * NOW SERIALIZE THE OBJECT GRAPH. USING "DIRTY" FLAG OPTIMIZATION.
		 **********************************************************************/
		if(dirty)
		{
			ObjectOutputStream out = null;
			try
			{
				// MODE_PRIVATE overwrites the file on each write.
				out = new ObjectOutputStream(openFileOutput(getString(R.string.RESTORE_CALC_FILE),
						MODE_PRIVATE));
				out.writeObject(calculator);
			} catch(Throwable e)
			{
				// A failed write is only logged; the activity carries on.
				Log.d(logTag, "Could not serialize the Calculator: " + ExceptionText.format(e));
			} finally
			{
				if(out != null)
				{
					try
					{
						out.close();
					} catch(IOException e)
					{
						Log.d(logTag, "Could not close InputStream: " + ExceptionText.format(e));
					}
				}
			}
		}
		// Closing happens after navigator.saveState has recorded the drawer state, so the open
		// state is still saved.
		navigator.closeDrawer();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Feedback plays on finger down; returning false lets the click and long-click
			// handlers still run.
			playFeedback();
		}
		return (false);
	}
}
