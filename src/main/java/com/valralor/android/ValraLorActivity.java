/*
 * Concrete calculator activity: it registers a PolarKeyFilter under key 1 in the panel map and
 * fills the navigation list with calculator, display and application entries, each group after its
 * divider. The display group, holding the expression and stack views, is left out in RPN mode.
 */
package com.valralor.android;

import android.util.SparseArray;

import com.valralor.android.keyboard.PolarKeyFilter;
import com.valralor.android.nav.NavItem;

import java.util.List;

public class ValraLorActivity extends BaseCalculatorActivity
{
	@Override
	public void registerPanels(SparseArray panels)
	{
		panels.put(1, new PolarKeyFilter());
	}

	@Override
	public void addMenuItems(List navigator)
	{
		navigator.add(NavItem.DIV_CALCULATOR);
		navigator.add(NavItem.NAV_BASIC_MODE);
		navigator.add(NavItem.NAV_SCIENTIFIC_MODE);
		if(!isRpnMode())
		{
			navigator.add(NavItem.DIV_DISPLAY);
			navigator.add(NavItem.NAV_EXPRESSION_VIEW);
			navigator.add(NavItem.NAV_STACK_VIEW);
		}
		navigator.add(NavItem.DIV_APPLICATION);
		navigator.add(NavItem.NAV_UPGRADE);
		navigator.add(NavItem.NAV_SETTINGS);
		navigator.add(NavItem.NAV_HELP);
		navigator.add(NavItem.NAV_ABOUT);
	}
}
