/*
 * Owns the calculator's single item-list dialog and its context popup. openDialog dismisses both,
 * builds the dialog for a numeric type code and registers itself for that dialog's dismiss and
 * cancel callbacks, and those callbacks clear the references. saveState puts the type code into
 * the given SharedPreferences editor and writes the dialog's getState() object to a private file.
 * restoreState reads that object back and reopens the same type. After release() clears the
 * activity, opening dialogs or popups does nothing.
 */
package com.valralor.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.DialogListener;
import com.valralor.model.FullSettings;
import com.valralor.model.LabelledValue;
import com.valralor.engine.util.ExceptionText;
import com.shaytasticsoftware.calctasticfree.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Holds at most one ItemListDialog and one ContextPopup. Type codes: 0 none, 1 stack, 2 constants, 3
 * conversion, 4 about, 5 history, 6 statistics, 7 precision, 8 memory.
 */
public class DialogManager implements DialogListener {
	private static final String TAG = "p";
	private BaseCalculatorActivity activity = null;
	/**
	 * Null when no dialog is open, which getCurrentType() reports as type 0.
	 */
	private ItemListDialog currentDialog = null;
	private ContextPopup contextMenu = null;

	public DialogManager(BaseCalculatorActivity activity) {
		this.activity = activity;
	}

	public void showDialog(int which) {
		openDialog(which, null);
	}

	/**
	 * Reads saved state only for a nonzero type; any read failure, including a missing file,
	 * reopens the dialog with null state, except the Memory dialog, which needs its slot and stays
	 * closed.
	 */
	public void restoreState(int which, BaseCalculatorActivity srcActivity) {
		Object state = null;
		String dialogFilename = srcActivity
				.getString(R.string.RESTORE_DIALOG_FILE);

		// Type 0 skips the file, and openDialog(0, null) then only dismisses.
		if (which != 0) {
			ObjectInputStream input = null;
			try {
				input = new ObjectInputStream(
						srcActivity.openFileInput(dialogFilename));
				state = input.readObject();
			} catch (Throwable throwable) {
				Log.d(TAG, "Could not deserialize the Dialog State: "
						+ ExceptionText.format(throwable));
				state = null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						Log.d(TAG,
								"Could not close InputStream: " + ExceptionText.format(e));
					}
				}
			}
		}

		openDialog(which, state);
	}

	/**
	 * Does nothing once release() has cleared activity. Any open dialog and popup are dismissed
	 * first, even when no new one opens.
	 */
	@Override
	public void openDialog(int which, Object state) {
		if (isActive()) {
			dismissCurrent();
			ItemListDialog dialog = null;
			FullSettings calc = activity.getCalculator();

			if (which == 2) {
				dialog = new ConstantsDialog(this);
			} else if (which == 4) {
				dialog = new AboutDialog(this);
			} else if (which == 6) {
				dialog = new StatisticsDialog(this);
			} else if (which == 1) {
				dialog = new StackDialog(this);
			} else if (which == 5) {
				// History opens while editing even with no saved entries; otherwise the message
				// shows and the earlier dialog stays closed.
				if (calc.isEditing() || calc.getHistorySize() > 0) {
					dialog = new HistoryDialog(this);
				} else {
					activity.showMessage(R.string.no_history);
					return;
				}
			} else if (which == 7) {
				dialog = new PrecisionDialog(this);
			} else if (which == 8 && state != null) {
				dialog = new MemoryDialog(this, (LabelledValue) state);
			} else if (which == 3) {
				// State may be null here, either from showDialog or from a failed restore.
				dialog = new ConversionDialog(this, (ConversionState) state);
			}

			// Code 0 and unlisted codes leave dialog null, which clears currentDialog.
			currentDialog = dialog;

			if (currentDialog != null) {
				// Listeners are set before show() so every dismiss or cancel reaches this manager.
				currentDialog.setOnDismissListener(this);
				currentDialog.setOnCancelListener(this);
				currentDialog.show();
			}
		}
	}

	public void saveState(BaseCalculatorActivity srcActivity,
			SharedPreferences.Editor editor) {
		editor.putInt(activity.getString(R.string.RESTORE_DIALOG_SHOWING),
				getCurrentType());
		String dialogFilename = srcActivity
				.getString(R.string.RESTORE_DIALOG_FILE);
		// Null when no dialog is open; writeObject(null) still replaces the file, so a later
		// restore reads null.
		Object state = currentState();

		ObjectOutputStream output = null;
		try {
			// The file is replaced and private to the app.
			output = new ObjectOutputStream(
					srcActivity.openFileOutput(dialogFilename, Context.MODE_PRIVATE));
			// A state that is not Serializable throws here and is only logged, leaving the type
			// code saved without its state.
			output.writeObject(state);
		} catch (Throwable throwable) {
			Log.d(TAG, "Could not serialize the Dialog State: "
					+ ExceptionText.format(throwable));
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					Log.d(TAG,
							"Could not close InputStream: " + ExceptionText.format(e));
				}
			}
		}
	}

	/**
	 * Replaces any open popup but leaves the current dialog open; the map is passed unchanged to
	 * ContextPopup.
	 */
	public void showContextMenu(Map map, View parent, int position) {
		if (isActive()) {
			dismissContextMenu();
			contextMenu = new ContextPopup(activity, parent, map, position);
			contextMenu.setOnDismissListener(this);
			contextMenu.showAtAnchor();
		}
	}

	public boolean isActive() {
		return activity != null;
	}

	public boolean isIdle() {
		return isActive() && currentDialog == null;
	}

	public Object currentState() {
		Object state = null;
		if (currentDialog != null) {
			state = currentDialog.getState();
		}
		return state;
	}

	@Override
	public void release() {
		// Open dialogs are not dismissed here; only later open calls become no-ops.
		activity = null;
	}

	public int getCurrentType() {
		int type = 0;
		if (currentDialog != null) {
			type = currentDialog.getType();
		}
		return type;
	}

	@Override
	public BaseCalculatorActivity getActivity() {
		return activity;
	}

	/**
	 * The reference is cleared at once rather than in onDismiss, so a following openDialog can
	 * assign the new dialog right away.
	 */
	public void dismissCurrent() {
		dismissContextMenu();
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		currentDialog = null;
	}

	public void dismissContextMenu() {
		if (contextMenu != null) {
			contextMenu.dismiss();
		}
		contextMenu = null;
	}

	/**
	 * Calls the activity's updateDisplay() after a cancel, then clears the reference as a dismiss
	 * would. Android's later dismiss callback for the same dialog then finds no match and does
	 * nothing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (isActive()) {
			activity.updateDisplay();
		}
		onDismiss(dialog);
	}

	/**
	 * Dismiss callback from the ContextPopup; it only drops the reference.
	 */
	@Override
	public void onDismiss() {
		contextMenu = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dismiss callback from a dialog that openDialog has already replaced must not clear the
		// newer one.
		if (dialog == currentDialog) {
			currentDialog = null;
		}
	}
}
