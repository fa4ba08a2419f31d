/*
 * Runnable that closes its NavigationDrawer when run; closeDrawerDelayed() posts it.
 */
package com.valralor.android.nav;

class DrawerCloseTask implements Runnable
{
    final NavigationDrawer owner;

    DrawerCloseTask(NavigationDrawer owner)
    {
        this.owner = owner;
    }


    @Override
    public void run()
    {
        owner.closeDrawer();
    }
}
