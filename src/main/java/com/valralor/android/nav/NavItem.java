/*
 * Defines the nav drawer's rows, each with a view type and a title: 0 marks a divider and 1 a
 * clickable item.
 */
package com.valralor.android.nav;

public enum NavItem
{
    /* Dividers: */
    DIV_CALCULATOR(0, "MODE"),
    DIV_DISPLAY(0, "DISPLAY"),
    DIV_APPLICATION(0, "APPLICATION"),

    /* Mode controls: */
    NAV_BASIC_MODE(1, "Basic"),
    NAV_SCIENTIFIC_MODE(1, "Scientific"),
    NAV_PROGRAMMER_MODE(1, "Programmer"),

    /* Display selections: */
    NAV_EXPRESSION_VIEW(1, "Expression"),
    NAV_STACK_VIEW(1, "Stack"),

    /* Application: */
    NAV_UPGRADE(1, "Upgrade"),
    NAV_HELP(1, "Help"),
    NAV_SETTINGS(1, "Settings"),

    /* Screen: */
    NAV_ABOUT(1, "About");

    /**
     * Cached values() indexed by ordinal; a clicked row's ID is mapped back to its item through
     * this array.
     */
    public static final NavItem[] all = NavItem.values();

    public final int viewType;
    public final String title;

    private NavItem(int viewType, String title)
    {
        this.viewType = viewType;
        this.title = title;
    }
}
