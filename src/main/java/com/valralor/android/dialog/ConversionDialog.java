/*
 * Builds the rows for one level of the unit picker, chosen by mode. The rows are quantity
 * categories, the units of the chosen category, or the engine's conversions from the chosen unit.
 * Tapping a row or going back changes mode, category and fromUnit, and getState snapshots those
 * three fields for the host. Only at the to-unit level does a tap add the conversion to the
 * engine, and only there does a long press offer copy and memory actions. The subject, which is
 * the engine's level-0 text, labels the title and the copied text.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.angle.Operation;
import com.valralor.quantity.Conversion;
import com.valralor.quantity.QuantityType;
import com.valralor.quantity.Unit;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three-level picker: category, then from-unit, then to-unit. Moving between levels does not
 * refresh this dialog's list; the host reopens it with the new state through openDialog(3, ...).
 */
public class ConversionDialog extends ItemListDialog
{
	private ConversionListAdapter adapter = null;

	private ListView listView = null;

	/**
	 * Package-visible so MemoryAction can fetch the long-pressed row; indexes match list
	 * positions.
	 */
	ArrayList items = new ArrayList( );

	private ConversionPart mode = null;
	private String subject = null;
	private QuantityType category = null;
	private Unit fromUnit = null;

	private List toUnits = null;


	public ConversionDialog ( DialogListener aHost, ConversionState aState )
	{
		super( aHost );

		adapter = new ConversionListAdapter( this );

		// The state's three fields are read in order as mode, category and fromUnit, the same
		// order getState passes them in, so a state round-trips unchanged.
		ConversionState state = ( aState != null ) ? aState : ConversionState.empty( );

		mode = state.category;
		category = state.fromUnit;
		fromUnit = state.toUnit;

		subject = engine.getLevelText( 0 );

		if ( mode == ConversionPart.CATEGORY)
		{
			// Top level: lists unit categories

			for ( QuantityType cat : QuantityType.values( ) )
			{
				// The label is the 1-based ordinal; for example, the first QuantityType is shown
				// as "1".
				ConversionItem item = new ConversionItem( cat, String.valueOf( cat.ordinal( ) + 1 ), cat.label );
				items.add( item );
			}

		}
		else if ( mode == ConversionPart.FROM_UNIT )
		{
			// From unit: lists units which may be converted from, in selected category

			if ( category != null )
			{
				// Reached only with a category set; without one, this level has no rows.
				for ( Unit unit : Unit.values( ) )
				{
					if ( unit.getCategory( ) == category )
					{
						ConversionItem item = new ConversionItem( unit, unit.getSymbol( ), unit.getName( ) );
						items.add( item );
					}
				}
			}
		}
		else if ( mode == ConversionPart.TO_UNIT )
		{
			// To unit: lists units which may be converted to, from selected from-unit

			if ( fromUnit != null )
			{
				// Kept in toUnits, and rows follow the order the engine returns.
				toUnits = engine.getConversions( fromUnit );

				for ( Conversion conv : (List<Conversion>)toUnits )
				{
					// The second text line shows the conversion's name beneath the target unit's
					// name.
					ConversionItem item = new ConversionItem( conv, conv.to.getSymbol( ), conv.to.getName( ) + "\n" + conv.name );
					items.add( item );
				}
			}
		}
	}

	private String buildAllText ( )
	{
		StringBuilder sb = new StringBuilder( );

		for ( ConversionItem ci : (ArrayList<ConversionItem>)items )
		{
			sb.append( ci.toString( ) );
			sb.append( "\n------------\n" );
		}

		return ( sb.toString( ) );
	}

	@Override
	public int getType ( )	{ return ( 3 ); }

	@Override
	public Object getState ( )
	{
		return ( new ConversionState( mode, category, fromUnit ) );
	}

	@Override
	public void addContextActions ( Map actions, View aSender, int aPosition )
	{
		// The cast to Conversion holds because onCreate wires long presses only at the to-unit
		// level.
		ConversionItem item = (ConversionItem)items.get( aPosition );
		Conversion conv = (Conversion)item.key;
		Spanned copyText = MarkupStyle.apply( subject + " " + fromUnit.getName( ) + " = " + conv.name + " " + conv.to.getName( ) );

		actions.put( activity.getString( R.string.contextual_action_copy ), new CopyListener( copyText.toString( ) ) );
		actions.put( activity.getString( R.string.contextual_action_copyall ), new CopyListener( buildAllText( ) ) );

		// Storing to memory is offered only when the conversion factor is not one.
		if ( !conv.factor.isOne( ) )
		{
			actions.put( activity.getString( R.string.contextual_action_to_memory ), new MemoryAction( this ) );
		}
	}

	@Override
	public void onClick ( View aView )
	{
		// A null view comes from onKeyUp, so the back key takes the same path as the back button.
		if ( ( aView == null ) || ( aView.getId() == R.id.conversion_back_button ) )
		{
			// Back button

			if ( mode == ConversionPart.CATEGORY )
			{
				dismiss( );
			}
			else
			{
				if ( mode == ConversionPart.FROM_UNIT )
				{
					// Back to category list
					mode = ConversionPart.CATEGORY;

					// Clearing the deeper choice makes the snapshot describe only the levels that
					// are still chosen.
					category = null;
				}
				else if ( mode == ConversionPart.TO_UNIT )
				{
					// Back to from-unit list
					mode = ConversionPart.FROM_UNIT;

					fromUnit = null;

					if ( toUnits != null )
					{
						toUnits = null;
					}
				}
				else
				{
					// A null mode returns here without asking the host to reopen anything.
					return;
				}

				// Example: backing out of TO_UNIT snapshots (FROM_UNIT, category, null), so the
				// reopened dialog lists that category's units again.
				host.openDialog( 3, getState( ) );
			}
		}
		else if ( aView.getId() == R.id.conversion_cancel_button )
		{
			// Cancel button

			this.dismiss( );
		}
	}

	@Override
	public void onCreate ( Bundle aState )
	{
		super.onCreate( aState );

		setContentView( R.layout.conversion_dialog );

		titleView = (TextView)findViewById( R.id.conversion_title );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( titleView );

		if ( mode == ConversionPart.CATEGORY)
		{
			titleView.setText( MarkupStyle.apply( "Convert " + subject ) );
		}
		else if ( mode == ConversionPart.FROM_UNIT )
		{
			titleView.setText( MarkupStyle.apply( subject + " from" ) );
		}
		else if ( mode == ConversionPart.TO_UNIT )
		{
			// Relies on fromUnit being set at this level; onItemClick sets it before switching to
			// TO_UNIT.
			titleView.setText( MarkupStyle.apply( subject + " " + fromUnit.getSymbol( ) +  " =" ) );
		}

		listView = (ListView)findViewById( R.id.conversion_list );
		listView.setAdapter( adapter );
		listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
		listView.setOnItemClickListener( this );

		if ( mode == ConversionPart.TO_UNIT )
			listView.setOnItemLongClickListener( this );

		Button cancelBtn = (Button)findViewById( R.id.conversion_cancel_button );
		cancelBtn.setOnClickListener( this );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( cancelBtn );

		// Back button is hidden at the top level
		Button backBtn = (Button)findViewById( R.id.conversion_back_button );
		FontSize.FONTSIZE_MENU_ITEM.applyTo( backBtn );

		if ( mode == ConversionPart.CATEGORY )
		{
			backBtn.setVisibility( View.GONE );
		}
		else
		{
			backBtn.setOnClickListener( this );
		}

		if ( mode == ConversionPart.TO_UNIT )
		{
			int i = 0;

			// Scroll to previously-selected unit
			for ( ; i < items.size( ); i++ )
			{
				// Checks and scrolls to the first row whose target is fromUnit itself, if the
				// engine lists one.
				Conversion conv = (Conversion)( (ConversionItem)items.get( i ) ).key;

				if ( conv.to == fromUnit )
				{
					listView.setItemChecked( i, true );
					listView.setSelection( i );
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick ( AdapterView<?> aParent, View aSender, int aPosition, long aId )
	{
		ConversionItem item = (ConversionItem)items.get( aPosition );
		Conversion conv;

		if ( mode == ConversionPart.CATEGORY )
		{
			category = (QuantityType)item.key;
			mode = ConversionPart.FROM_UNIT;
		}
		else if ( mode == ConversionPart.FROM_UNIT )
		{
			fromUnit = (Unit)item.key;
			mode = ConversionPart.TO_UNIT;
		}
		else if ( mode == ConversionPart.TO_UNIT )
		{
			conv = (Conversion)item.key;

			// Tapping the row that converts to fromUnit itself adds nothing and leaves the dialog
			// open.
			if ( conv.to != fromUnit )
			{
				// Tagged CONVERT_UNIT before it goes to the engine; MemoryAction retags a
				// conversion for memory use instead.
				conv.setOperation( Operation.CONVERT_UNIT );
				engine.addItem( conv );
				cancel( );
			}

			return;
		}
		else
		{
			return;
		}

		// Category and from-unit taps only change state; the host builds the next level's rows
		// when it opens a dialog from this snapshot.
		host.openDialog( 3, getState( ) );
	}

	@Override
	public boolean onKeyUp ( int aKeyCode, KeyEvent aEvent )
	{
		if ( aKeyCode == KeyEvent.KEYCODE_BACK )
		{
			onClick( null );
			
			// Consuming the key keeps the default back handling from cancelling the whole dialog.
			return ( true );
		}
		else
		{
			return ( super.onKeyUp( aKeyCode, aEvent ) );
		}
	}

	@Override
	public void show ( )
	{
		super.show( );

		// Checked after super.show, so an unusable state is dismissed right after showing. Mode is
		// null when the state gave none, and "Error" is compared literally against the level-0
		// text.
		if ( ( mode == null ) || ( subject.equals( "Error" ) ) )
		{
			// Cannot use conversions from current result
			dismiss( );
		}
	}
}
