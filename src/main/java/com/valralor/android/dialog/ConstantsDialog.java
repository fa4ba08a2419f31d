/*
 * Lists every Constant as a row in dialog type 2. Tapping a row adds a CONST command to the
 * calculator engine and cancels the dialog. The display rows live in one static list shared by all
 * instances. The constructor builds that list only when it does not exist yet or when the engine's
 * decimal separator differs from the one last used. A long press offers to copy the row or the
 * text of all rows.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.valralor.engine.constants.Constant;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.Map;

public class ConstantsDialog extends ItemListDialog
{
	private ListAdapter adapter = null;

	private ListView listView = null;

	/**
	 * Package-visible so ConstantsAdapter can read it; it is null until the first dialog is
	 * constructed.
	 */
	static ArrayList constants = null;

	// The last-used decimal separator, used to detect a change in locale between dialog displays
	private static char decimalSeparator = ".".charAt( 0 );

	private String cachedText = null;


	public ConstantsDialog ( DialogListener aHost )
	{
		super( aHost );

		adapter = new ConstantsAdapter( this );

		// Detect change in locale
		char thisSeparator = engine.getSeparators( ).charAt( 0 );

		// The separator is the first character of engine.getSeparators(); a change of separator forces
		// the display texts to be rebuilt.
		if ( (constants == null) || (thisSeparator != decimalSeparator) )
		{
			boolean standardSeparator = ( thisSeparator == '.' );

			constants = new ArrayList( );

			for ( Constant c : Constant.ALL )
			{
				// For example, with ',' as the separator a decimal text of "1.5" becomes "1,5";
				// with '.' the text is used unchanged.
				String text = standardSeparator ? c.getDecimalText( ) : c.getDecimalText( ).replace( '.',  thisSeparator );

				// The value column puts a spacer and the unit, in operator style, after the
				// number; MarkupStyle turns the tags into styled text.
				ConstantItem item = new ConstantItem( MarkupStyle.apply( c.getSymbol( ) ), c.getName( ), MarkupStyle.apply( text + "<hwidth> </hwidth><oper>" + c.getUnit( ) + "</oper>" ) );
				constants.add( item );
			}

			// Stored only after a rebuild, so later dialogs compare against the separator the rows
			// were actually built with.
			decimalSeparator = thisSeparator;
		}
	}

	private String getAllText ( )
	{
		if ( cachedText == null )
		{
			StringBuilder sb = new StringBuilder( );

			// Built on the first copy-all request and then reused for the rest of this dialog's
			// life.
			for ( ConstantItem ci : (ArrayList<ConstantItem>)constants )
			{
				sb.append( ci.toString( ) );
				sb.append( "\n------------\n" );
			}

			cachedText = sb.toString( );
		}

		return ( cachedText );
	}

	@Override
	public int getType ( )	{ return ( 2 ); }

	@Override
	public void addContextActions ( Map aMap, View aSender, int aPosition )
	{
		ConstantItem item = (ConstantItem)adapter.getItem( aPosition );

		aMap.put( activity.getString( R.string.contextual_action_copy ), new CopyListener( item.toString( ) ) );
		aMap.put( activity.getString( R.string.contextual_action_copyall ), new CopyListener( getAllText( ) ) );
	}

	@Override
	public void onClick ( View aView )
	{
		if ( aView.getId( ) == R.id.constants_cancel_button )
		{
			dismiss( );
		}
	}

	@Override
	public void onCreate ( Bundle aState )
	{
		super.onCreate( aState );

		setContentView( R.layout.constants_dialog );

		titleView = (TextView)findViewById( R.id.constants_title );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( titleView );

		listView = (ListView)findViewById( R.id.constants_list );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );
		listView.setOnItemLongClickListener( this );

		Button cancelBtn = (Button)findViewById( R.id.constants_cancel_button );
		cancelBtn.setOnClickListener( this );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( cancelBtn );
	}

	@Override
	public void onItemClick ( AdapterView<?> aParent, View aSender, int aPosition, long aId )
	{
		// The row position is used as an index into Constant.values( ), so list rows must keep
		// that array's order.
		CalcCommand command = new CalcCommand( Operation.CONST, Constant.values( )[ aPosition ] );
		engine.addItem( command );

		cancel( );
	}
}
