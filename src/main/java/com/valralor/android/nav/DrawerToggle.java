package com.valralor.android.nav;

import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.shaytasticsoftware.calctasticfree.R;

/**
 * Keeps the open flag of the nav drawer in step with the drawer itself.
 */
class DrawerToggle extends ActionBarDrawerToggle
{
    final NavigationDrawer drawer;

    public DrawerToggle(NavigationDrawer drawer)
    {
        // Reads the drawer's activity and drawer fields, so the drawer must set both before it
        // creates this toggle.
        super(drawer.activity, drawer.drawer, R.string.drawer_open, R.string.drawer_closed);
        this.drawer = drawer;
    }

    /**
     * Called when a drawer has settled in a completely open state.
     * The drawer is interactive at this point.
     *
     * @param drawerView Drawer view that is now open
     */
    @Override
    public void onDrawerOpened(View drawerView)
    {
        super.onDrawerOpened(drawerView);
        // Only a change the drawer itself made, such as a swipe, notifies the activity.
        // Programmatic opens have already raised the flag.
        if (!drawer.drawerOpen)
        {
            drawer.drawerOpen = true;
            // The activity is null after release(), and drawer callbacks can still arrive after
            // that.
            if (drawer.activity != null)
            {
                drawer.activity.onNavDrawerToggled();
            }
        }
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     *
     * @param drawerView Drawer view that is now closed
     */
    @Override
    public void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);
        // Mirrors onDrawerOpened: only a close the drawer itself made notifies the activity.
        if (drawer.drawerOpen)
        {
            drawer.drawerOpen = false;
            if (drawer.activity != null)
            {
                drawer.activity.onNavDrawerToggled();
            }
        }
    }
}
