package com.valralor.android.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

public class AboutDialog extends ItemListDialog
{
	public AboutDialog ( DialogListener aHost )
	{
		super( aHost );
	}

	@Override
	public int getType( )	{ return 4; }

	@Override
	public void onClick( View aView )
	{
		// Clicks from other views are ignored; onCreate registers this listener only on the cancel
		// button.
		if ( aView.getId() == R.id.about_cancel_button )
			dismiss( );
	}

	@Override
	public void onCreate( Bundle aState )
	{
		// Must run before setContentView, because the base onCreate requests the no-title window
		// feature and Android rejects window features once content is set.
		super.onCreate( aState );

		setContentView( R.layout.about_dialog );

		titleView = (TextView)findViewById( R.id.about_title );
		titleView.setText( "About " + activity.getString( R.string.app_name ) );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( titleView );

		// App version
		TextView tv = (TextView)findViewById( R.id.about_copyright );
		tv.setText( "Version " + activity.getCalcApplication().getVersionName()  + "\n" + activity.getString( R.string.about_copyright ) );

		// Credits
		tv = (TextView)findViewById( R.id.about_thanks );
		tv.setText( Html.fromHtml( activity.getString( R.string.about_thanks ) ) );

		// Hyperlinks
		tv = (TextView)findViewById( R.id.about_links );
		tv.setText( Html.fromHtml( activity.getString( R.string.about_links ) ) );
		// Without LinkMovementMethod, the link spans from Html.fromHtml are drawn as links but do
		// not respond to taps.
		tv.setMovementMethod( LinkMovementMethod.getInstance( ) );
		tv.setLinksClickable( true );

		// Change history
		tv = (TextView)findViewById( R.id.about_changelist );
		tv.setText( Html.fromHtml( activity.getString( R.string.about_changelist ) ) );

		// Disclaimer
		tv = (TextView)findViewById( R.id.about_disclaimer );
		tv.setText( Html.fromHtml( activity.getString( R.string.about_disclaimer ) ) );

		// Device info
		tv = (TextView)findViewById( R.id.about_device_info );
		tv.setText( ScreenInfo.getDeviceInfo( ) );

		Button cancelBtn = (Button)findViewById( R.id.about_cancel_button );
		cancelBtn.setOnClickListener( this );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( cancelBtn );
	}

}
