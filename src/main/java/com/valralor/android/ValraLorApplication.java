/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so code without a
 * Context can reach one through getContext(), which returns null before onCreate runs. The version
 * check compares the installed package's versionCode with the code last stored in preferences,
 * which defaults to 0 when none is stored; BaseCalculatorActivity.onStart stores the new code when
 * it sees a change. The version getters turn a missing package into a RuntimeException.
 */
package com.valralor.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valralor.android.preferences.PreferenceHelper;
import com.shaytasticsoftware.calctasticfree.R;

public class ValraLorApplication extends Application
{
	private static Context context;

	public static Context getContext()
	{
		return context;
	}

	public int getVersionCode()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch(PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException("Package not found: " + getPackageName());
		}
	}

	public String getVersionName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch(PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException("Package not found: " + getPackageName());
		}
	}

	public int getLastVersion()
	{
		return PreferenceHelper.getIntRes(R.string.RESTORE_LAST_VERSION, 0);
	}

	public boolean isVersionChanged()
	{
		return (getVersionCode() != getLastVersion());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this; //manually set context
	}
}
