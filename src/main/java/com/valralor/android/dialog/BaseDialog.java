/*
 * Binds each calculator dialog to its activity with the shared DialogTheme. It removes the title
 * bar, follows the activity's full-screen setting, lets a touch outside cancel the dialog, and
 * plays the activity's click on volume keys before normal key handling.
 */
package com.valralor.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.ui.ViewHelper;
import com.shaytasticsoftware.calctasticfree.R;

public abstract class BaseDialog extends Dialog
{
	protected BaseCalculatorActivity activity = null;

	public BaseDialog ( BaseCalculatorActivity aActivity )
	{
		super( aActivity, R.style.DialogTheme );

		activity = aActivity;
		setOwnerActivity( aActivity );
	}

	@Override
	public void onCreate ( Bundle aState )
	{
		super.onCreate( aState );

		// Window features must be requested before content is set, so subclasses call
		// super.onCreate before setContentView.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );

		ViewHelper.setFullScreen( activity, getWindow( ), activity.isFullScreen( ) );

		setCanceledOnTouchOutside( true );
	}

	@Override
	public boolean onKeyUp ( int aKeyCode, KeyEvent aEvent )
	{
		if ( (aKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (aKeyCode == KeyEvent.KEYCODE_VOLUME_UP) )
			activity.playClick( );

		return ( super.onKeyUp( aKeyCode, aEvent ) );
	}
}
