package com.valralor.android.types;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.valralor.android.BaseCalculatorActivity;

public class HostedFragment extends Fragment {

	protected BaseCalculatorActivity host = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both onAttach overloads can run, and the null check keeps the first host. A host that is
		// not a BaseCalculatorActivity throws ClassCastException.
		if (host == null) {
			host = (BaseCalculatorActivity) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (host == null) {
			host = (BaseCalculatorActivity) context;
		}
	}

	/**
	 * Subclasses attach their list adapter to their view here. onResume calls it once the host has
	 * loaded its calculator, which happens in the host's onStart.
	 */
	public void setUpAdapter() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (host.getCalculator() != null) {
			setUpAdapter();
		}
	}

}
