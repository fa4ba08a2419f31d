package com.valralor.android.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valralor.android.listener2.DialogListener;
import com.valralor.android.listener2.MapItemListener;
import com.valralor.model.FullSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for list dialogs; every listener hook defaults to doing nothing, so subclasses override
 * only what they use.
 */
public abstract class ItemListDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MapItemListener
{
	protected DialogListener host = null;

	protected TextView titleView = null;

	protected FullSettings engine = null;

	public ItemListDialog ( DialogListener aHost )
	{
		super( aHost.getActivity( ) );

		this.host = aHost;
		this.engine = activity.getCalculator( );
	}

	/**
	 * Type number per subclass: 2 for constants, 3 for conversion, 4 for about.
	 */
	public abstract int getType ( );

	/**
	 * Call to take a snapshot of the dialog's present state
	 *
	 * @return		Snapshot that can be used to recreate the dialog
	 */
	public Object getState ( )	{ return ( null ); }

	@Override
	public void addContextActions ( Map aMap, View aSender, int aPosition )	{ }

	@Override
	public void onClick ( View aView ) { }

	@Override
	public void onItemClick ( AdapterView<?> aParent, View aView, int aPosition, long aId ) { }

	@Override
	public boolean onItemLongClick ( AdapterView<?> aParent, View aView, int aPosition, long aId )
	{
		// LinkedHashMap keeps insertion order, so menu entries appear in the order
		// addContextActions adds them.
		Map actions = new LinkedHashMap( );

		addContextActions( actions, aView, aPosition  );

		// With no actions, no popup is shown.
		if ( !actions.isEmpty( ) )
			activity.showPopupMenu( actions, aView, aPosition );

		// Returning true consumes the long press, so no item click follows it.
		return ( true );
	}
}
