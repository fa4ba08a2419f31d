package com.valralor.android.nav;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.layout.KeyboardType;
import com.valralor.android.listener2.DismissListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.preferences.PreferencesActivity;
import com.valralor.android.ui.ScreenInfo;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

/**
 * A ListView-based selection menu, that opens as an overlay.
 */
public class NavigationDrawer implements AdapterView.OnItemClickListener, DismissListener
{
    // Store and help links:
    static final String MARKET_APP_URL = "market://details?id=";
    static final String MARKET_WEB_URL = "https://play.google.com/store/apps/details?id=";
    static final String AMAZON_APP_URL = "amzn://apps/android?p=";
    static final String AMAZON_WEB_URL = "https://www.amazon.com/gp/mas/dl/android?p=";
    static final String HELP_URL = "https://calculator.example/help";

    private NavAdapter navAdapter = null;

    /** Main activity. This reference is removed in release(). */
    BaseCalculatorActivity activity = null;
    private FullSettings calcState = null;

    private KeyboardListener displayController = null;

    /** Swipe-opening drawer overlay. */
    DrawerLayout drawer = null;
    private DrawerToggle drawerToggle = null;

    /** {@code true} while the navigation drawer is treated as open. */
    boolean drawerOpen = false;

    /**
     * If {@code true}, indicates that the DrawerLayout is ready to be manipulated.
     */
    private boolean attached = false;

    /**
     * Creates a new instance of NavigationDrawer.
     *
     * @param activity the activity that owns the drawer.
     */
    public NavigationDrawer(BaseCalculatorActivity activity)
    {
        this.activity = activity;

        // The drawer must be assigned before the toggle is built, because the DrawerToggle
        // constructor reads both activity and drawer from this instance.
        drawer = (DrawerLayout) this.activity.findViewById(R.id.nav_drawer);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The toggle keeps the open flag in step with the drawer:
        drawerToggle = new DrawerToggle(this);
        drawer.setDrawerListener(drawerToggle);
    }

    /**
     * Rows are CheckableLinearLayout views. A row that is not currently laid out comes back null
     * from findViewById and is skipped.
     */
    private void checkItem(View view)
    {
        if (view != null)
        {
            ((Checkable) view).setChecked(true);
        }
    }

    private void uncheckItem(View view)
    {
        if (view != null)
        {
            ((Checkable) view).setChecked(false);
        }
    }

    /**
     * Restores the saved open state of the drawer.
     */
    public void restoreState()
    {
        // The flag is set before opening, so DrawerToggle.onDrawerOpened sees it already true and
        // does not notify the activity. Defaults to closed when nothing was saved.
        drawerOpen = PreferenceHelper.getBooleanRes(R.string.RESTORE_NAV_DRAWER_OPEN,
                false);

        if (drawerOpen)
        {
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Clears the flag now and posts a DrawerCloseTask. Because the flag is already false when that
     * close lands, DrawerToggle.onDrawerClosed does not notify a second time. If the drawer is
     * detached before the delay ends, the task does nothing.
     */
    public void closeDrawerDelayed(int milliseconds)
    {
        if (drawer != null)
        {
            // The flag drops now; the drawer closes after the delay.
            drawerOpen = false;
            drawer.postDelayed(new DrawerCloseTask(this), milliseconds);
        }
    }

    /**
     * Saves the drawer state.
     *
     * @param activity the activity that owns this instance.
     * @param prefs    the SharedPreferences to which the state should be written.
     */
    public void saveState(BaseCalculatorActivity activity, SharedPreferences.Editor prefs)
    {
        // Uses the same key that restoreState reads.
        prefs.putBoolean(activity.getString(R.string.RESTORE_NAV_DRAWER_OPEN), drawerOpen);
    }

    /**
     * Sets up the drawer list, or refreshes it if it is already set up.
     *
     * @param displayController the display controller whose pages the drawer switches
     */
    public void attach(KeyboardListener displayController)
    {
        // The first call builds and configures the list. Later calls only reload the items, so the
        // list setup and the click listener are applied once.
        calcState = activity.getCalculator();
        this.displayController = displayController;

        final ListView list;
        if (navAdapter == null)
        {
            list = (ListView) drawer.findViewById(R.id.drawer_list);
            list.setClickable(true);
            list.setDivider(null);
            list.setHapticFeedbackEnabled(false);
            list.setVerticalFadingEdgeEnabled(true);
            // Fading edge of 5dp, converted to pixels for the current screen density.
            list.setFadingEdgeLength((int) ScreenInfo.dpToPx(5.0F));
            list.setOnItemClickListener(this);

            // Fill the list with the items of the activity:
            navAdapter = new NavAdapter(this.activity);
            list.setAdapter(navAdapter);
        }
        else
        {
            navAdapter.refresh();
        }

        // Set last, so openDrawer, closeDrawer and clicks stay ignored until the list is ready.
        this.attached = true;
    }

    public void syncToggleState()
    {
        drawerToggle.syncState();
    }

    public void openDrawer()
    {
        // The flag is raised before openDrawer, so the toggle callback that follows does not
        // notify the activity again.
        if (attached && activity.canInteract())
        {
            drawerOpen = true;
            activity.onNavDrawerToggled();
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public void release()
    {
        // Cleared first. Every entry point checks this flag, so calls that arrive after dismissal
        // return before touching the nulled references. This includes a pending DrawerCloseTask.
        this.attached = false;

        activity = null;
        calcState = null;

        this.displayController = null;
        this.drawer = null;
    }

    public void closeDrawer()
    {
        if (attached)
        {
            // Lowered before closeDrawer for the same reason as in openDrawer: the activity is
            // notified exactly once.
            drawerOpen = false;
            activity.onNavDrawerToggled();
            drawer.closeDrawer(Gravity.START);
        }
    }

    public boolean isDrawerOpen()
    {
        return drawerOpen;
    }

    public void toggleDrawer()
    {
        if (isDrawerOpen())
        {
            closeDrawer();
        }
        else
        {
            openDrawer();
        }
    }

    public void refreshNav()
    {
        if (navAdapter != null)
        {
            navAdapter.refresh();
        }
    }

    /**
     * Handles a click event on a navigation item and reflects the new state in the list view.
     *
     * @param parent the {@link android.widget.ListView}
     * @param view   the selected row view
     * @param pos    the 0-indexed position of the item in the list.
     * @param rowId  the ordinal of the item's {@link NavItem}.
     */
    @Override
    public void onItemClick(AdapterView parent, final View view, int pos, long rowId)
    {
        if (!attached)
        {
            return;
        }
        final NavItem itemType;

        activity.releaseKeyboard();

        // rowId is the NavItem ordinal from NavAdapter.getItemId, so it indexes NavItem.all
        // directly. Divider rows are disabled and never reach this point.
        itemType = NavItem.all[(int) rowId];
        switch (itemType)
        {
            case NAV_BASIC_MODE:
                if (!calcState.isRealEngine() || !activity.isBasicKeyboard())
                {
                    calcState.selectEngine(0);
                    activity.setMode(KeyboardType.SIMPLE);
                    checkItem(view);
                    // Row view ids are set to their NavItem ordinal in NavAdapter.getView, so
                    // sibling rows can be found by ordinal.
                    uncheckItem(parent.findViewById(NavItem.NAV_SCIENTIFIC_MODE.ordinal()));
                    uncheckItem(parent.findViewById(NavItem.NAV_PROGRAMMER_MODE.ordinal()));
                    activity.updateDisplay();
                    activity.resetKeyboard();
                    closeDrawer();
                }
                break;
            case NAV_SCIENTIFIC_MODE:
                if (!calcState.isRealEngine() || activity.isBasicKeyboard())
                {
                    calcState.selectEngine(0);
                    activity.setMode(KeyboardType.ADVANCED);
                    checkItem(view);
                    uncheckItem(parent.findViewById(NavItem.NAV_BASIC_MODE.ordinal()));
                    uncheckItem(parent.findViewById(NavItem.NAV_PROGRAMMER_MODE.ordinal()));
                    activity.updateDisplay();
                    activity.resetKeyboard();
                    closeDrawer();
                }

                break;
            case NAV_PROGRAMMER_MODE:
                if (!calcState.isIntegerEngine())
                {
                    calcState.selectEngine(1);
                    activity.setMode(KeyboardType.ADVANCED);
                    checkItem(view);
                    uncheckItem(parent.findViewById(NavItem.NAV_BASIC_MODE.ordinal()));
                    uncheckItem(parent.findViewById(NavItem.NAV_SCIENTIFIC_MODE.ordinal()));
                    activity.updateDisplay();
                    activity.resetKeyboard();
                    closeDrawer();
                }
                break;
            case NAV_EXPRESSION_VIEW:
                if (displayController != null && calcState.isAlgebraic() && displayController.getCurrentPage() != 0)
                {
                    checkItem(view);
                    uncheckItem(parent.findViewById(NavItem.NAV_STACK_VIEW.ordinal()));
                    // Page 0 holds the expression view and page 1 the stack view. Both scroll
                    // over 300 ms.
                    displayController.showPage(0, true, 300);
                    closeDrawer();
                }
                break;
            case NAV_STACK_VIEW:
                if (displayController != null && displayController.getCurrentPage() != 1)
                {
                    checkItem(view);
                    uncheckItem(parent.findViewById(NavItem.NAV_EXPRESSION_VIEW.ordinal()));
                    displayController.showPage(1, true, 300);
                    closeDrawer();
                }
                break;
            case NAV_HELP:
                // Link to help pages:
                try
                {
                    // Any failure to start the viewer shows an error instead of propagating. The
                    // drawer closes either way.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL)));
                }
                catch (Exception ex)
                {
                    activity.showMessage(R.string.unknown_error);
                }
                closeDrawer();
                break;
            case NAV_UPGRADE:
                // Open the store page of the upgrade:
                final CharSequence packageName;
                String url;

                packageName = "com.example.calculator";
                try
                {
                    if (ScreenInfo.isAmazon())
                    {
                        url = AMAZON_APP_URL + packageName;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    else
                    {
                        url = MARKET_APP_URL + packageName;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                catch (ActivityNotFoundException ex)
                {
                    // No store app to handle the link, so open the store's web page instead.
                    if (ScreenInfo.isAmazon())
                    {
                        url = AMAZON_WEB_URL + packageName;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    else
                    {
                        url = MARKET_WEB_URL + packageName;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                closeDrawer();
                break;
            case NAV_SETTINGS:
                final Intent intent;
                intent = new Intent(activity, PreferencesActivity.class);
                activity.startActivity(intent);
                closeDrawer();
                break;

            case NAV_ABOUT:
                // The drawer is left open here and closed after 500 ms.
                activity.openScreen(4);
                closeDrawerDelayed(500); // Close the drawer once the screen is shown
                break;
        }
    }
}
