package com.valralor.android.display;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.dialog.DialogManager;
import com.valralor.android.listener2.CompositeListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.types.LockablePager;
import com.valralor.android.ui.ClipboardUtil;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

/**
 * A controller for the calculator's displays.
 */
public class DisplayController implements KeyboardListener {

    /** The calculator activity hosting the display container. */
    BaseCalculatorActivity activity = null;
    /** The screen controller that is a delegate for user confirmations. */
    private DialogManager screenController = null;
    /** Whether the dedicated display is shown. */
    private boolean showDedicated = true;

    /** The dedicated displays. */
    private SparseArray<CompositeListener> displays = new SparseArray<CompositeListener>();

    /**
     * Constructs this with the activity and screen controller.
     */
    public DisplayController(BaseCalculatorActivity activity, DialogManager screenController) {
        this.activity = activity;
        this.screenController = screenController;

        // Display keys: 0 single, 1 radix stack, 2 bit panel, 3 status bar, 4 pager. A key is
        // filled only when the layout has its view, and other code casts by key.
        LinearLayout upperRow = (LinearLayout)activity.findViewById(R.id.binaryBitsMSB);
        LinearLayout lowerRow = (LinearLayout)activity.findViewById(R.id.binaryBitsLSB);
        // The bit panel is created only when both bit containers exist.
        if (upperRow != null && lowerRow != null)
            displays.put(2, new BinaryPanel(upperRow, lowerRow, this));

        // RPN mode locks the pager to page 1; otherwise it passes null.
        Integer lockedPage = null;
        if (activity.isRpnMode()) {
            lockedPage = Integer.valueOf(1);
        }
        LockablePager pager = (LockablePager)activity.findViewById(R.id.calc_display_list_pager);
        if (pager != null) {
            ScreenPagerAdapter pagerAdapter = new ScreenPagerAdapter(activity.getSupportFragmentManager(), R.id.calc_display_list_pager);
            displays.put(4, new PagerController(
                    pager, pagerAdapter, this, lockedPage));
        }

        TextView single = (TextView)activity.findViewById(R.id.single_display);
        if (single != null)
            displays.put(0, new SingleDisplay(single, this));

        LinearLayout radixStack = (LinearLayout)activity.findViewById(R.id.radix_stack);
        if (radixStack != null)
            displays.put(1, new RadixStackView(
                    radixStack, activity.getString(R.string.stack_entry_identifier), this));

        TextView result = (TextView)activity.findViewById(R.id.status_bar);
        if (result != null)
            displays.put(3, new ResultTextView(result, this));
    }

    /**
     * Ensures that all displays are refreshed.
     */
    public void refreshAll() {
        if (isReady()) {
            // SparseArray keeps its keys sorted, so displays refresh in key order, from 0 to 4.
            for (int index = 0; index < displays.size(); index++) {
                displays.valueAt(index).refresh();
            }
        }
    }

    @Override
    public void showPage(int page, boolean smoothScroll, int delay) {
        // Page moves are forwarded only to the pager.
        PagerController pager = (PagerController)getDisplay(4);
        if (pager != null) {
            pager.showPage(page, smoothScroll, delay);
        }
    }

    /**
     * Stores in the editor any state that should be saved.
     */
    public void saveState(BaseCalculatorActivity activity, SharedPreferences.Editor editor) {
        PagerController pagerController =
                (PagerController)getDisplay(4);
        if (pagerController != null) {
            // The page is saved only when a pager exists, but the dedicated flag is always saved.
            editor.putInt(
                    activity.getString(R.string.RESTORE_SCREEN_PAGER_PAGE),
                    pagerController.getCurrentPage());
        }

        editor.putBoolean(
                activity.getString(R.string.RESTORE_SHOW_DEDICATED),
                isDedicatedShown());
    }

    /**
     * Locks the pager to a page, or unlocks it with null.
     */
    public void setLockedPage(Integer page) {
        PagerController pagerController =
                (PagerController)getDisplay(4);
        if (pagerController != null) {
            pagerController.setLockedPage(page);
        }
    }

    /**
     * Sets whether the dedicated display is shown.
     */
    public void setShowDedicated(boolean isDedicated) {
        showDedicated = isDedicated;
    }

    /**
     * Returns whether the requested display is present.
     */
    public boolean hasDisplay(int key) {
        return displays.get(key) != null;
    }

    @Override
    public int getCurrentPage() {
        // The pager's current page is returned here; the result is 0 when no pager exists.
        int page = 0;
        PagerController pagerController =
                (PagerController)getDisplay(4);
        if (pagerController != null) {
            page = pagerController.getCurrentPage();
        }
        return page;
    }

    @Override
    public CompositeListener getDisplay(int key) {
        return displays.get(key);
    }

    @Override
    public void addContextActions(
            Map<String, ItemClickListener> actions, View view, int position) {
        if (isReady()) {
            String text = ClipboardUtil.getClipboardText();
            // A null result from normalize means no paste item is added. The label shows the
            // normalized text, but PasteAction receives the raw text.
            String sanitized = activity.getCalculator().normalize(text);
            if (sanitized != null) {
                actions.put(
                        activity.getString(R.string.contextual_action_paste)+" "+sanitized,
                        new PasteAction(this, text));
            }
        }
    }

    @Override
    public void refreshDisplay(int key) {
        // Only the display with this key is refreshed.
        CompositeListener display = displays.get(key);
        if (display != null) {
            display.refresh();
        }
    }

    @Override
    public BaseCalculatorActivity getHost() {
        return activity;
    }

    @Override
    public void release() {
        // References are cleared, then every display is dismissed and the array is emptied, so
        // getDisplay returns null afterwards.
        activity = null;
        screenController = null;
        for (int index = 0; index < displays.size(); index++) {
            displays.valueAt(index).release();
        }
        displays.clear();
    }

    /**
     * Returns whether the dedicated display is shown.
     */
    @Override
    public boolean isDedicatedShown() {
        return showDedicated;
    }

    /**
     * Returns the dedicated display's collection of bit views.
     */
    public SparseArray<View> getBitViews() {
        // Requires a bit panel at key 2, since the result is used without a null check.
        BinaryPanel binaryView = (BinaryPanel)displays.get(2);
        return binaryView.getBitGroups();
    }

    /**
     * Returns whether the host and screen controller are set.
     */
    public boolean isReady() {
        return activity != null && screenController != null;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is released before dialog 1 is shown.
        if (isReady() && activity.canInteract()) {
            activity.releaseKeyboard();
            screenController.showDialog(1);
        }
    }
}
