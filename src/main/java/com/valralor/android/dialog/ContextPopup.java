/*
 * Sets its width from a dimension resource. In showAtAnchor it measures one row to estimate its
 * height and offsets itself so it stays inside the screen. LabelsAdapter reads the labels array
 * built in the constructor. Once a row's listener has run, dismiss releases DismissListener values
 * and clears the map, so the actions cannot be used after dismissal.
 */
package com.valralor.android.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valralor.android.listener2.DismissListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Collection;
import java.util.Map;

/**
 * Popup menu whose rows are the keys of an action map; each value is an ItemClickListener that is
 * called with the anchor and anchorPosition.
 */
public class ContextPopup extends PopupWindow implements AdapterView.OnItemClickListener
{
	Activity activity = null;

	private Map actions = null;
	String[] labels = null;

	private ListView listView = null;
	private ListAdapter adapter = null;

	private View anchor = null;
	private int anchorPosition = 0;

	public ContextPopup ( Activity aActivity, View aAnchor, Map aActions, int aAnchorPosition )
	{
		super( aActivity.getLayoutInflater( ).inflate( R.layout.context_menu, null ), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );

		final Resources res = aActivity.getResources( );

		setBackgroundDrawable( ContextCompat.getDrawable( aActivity, R.drawable.dropdown_menu_background ) );
		setWidth( res.getDimensionPixelSize( R.dimen.context_dialog_width ) );
		setClippingEnabled( false );
		setTouchable( true );
		setFocusable( true );

		activity = aActivity;
		this.anchor = aAnchor;
		this.anchorPosition = aAnchorPosition;
		this.actions = aActions;
		// Labels keep the map's iteration order; for the LinkedHashMap that ItemListDialog builds,
		// that is insertion order.
		this.labels = (String[])aActions.keySet( ).toArray( new String[ aActions.size( ) ] );

		adapter = new LabelsAdapter( this );

		listView = (ListView)getContentView( );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );
	}

	public void showAtAnchor ( )
	{
		int[] anchorXY = new int[ 2 ];
		anchor.getLocationInWindow( anchorXY );

		// Measures the first row at the fixed popup width. The height estimate below assumes every
		// row is this tall.
		View itemView = adapter.getView( 0, null, listView );
		itemView.measure( View.MeasureSpec.makeMeasureSpec( activity.getResources( ).getDimensionPixelSize( R.dimen.context_dialog_width ), View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

		int extra = (int)ScreenInfo.dpToPx( 15 );

		int width = itemView.getMeasuredWidth( );
		// Example: rows of 100 px with 2 px dividers and three actions give 306 px, plus the 15 dp
		// margin.
		int height = ( ( itemView.getMeasuredHeight( ) + listView.getDividerHeight( ) ) * adapter.getCount( ) ) + extra;

		// Example: on a 1080 px wide screen, an anchor at x 900 and a width of 300 give -120,
		// which moves the popup 120 px left. A shift that would pass x 0 is capped at -anchorX.
		int xOffset = ScreenInfo.getPixelWidth( ) - ( anchorXY[ 0 ] + width );
		int yOffset = ScreenInfo.getPixelHeight( ) - ( anchorXY[ 1 ] + anchor.getHeight( ) + height );

		// Keep the popup on screen
		if ( xOffset > 0 )
			xOffset = 0;
		else if ( anchorXY[ 0 ] + xOffset < 0 )
			xOffset = -anchorXY[ 0 ];

		// The vertical clamp works the same way: a popup that fits below the anchor keeps offset
		// 0, otherwise it moves up by the overflow but never above the top.
		if ( yOffset > 0 )
			yOffset = 0;
		else if ( anchorXY[ 1 ] + yOffset < 0 )
			yOffset = -anchorXY[ 1 ];

		showAsDropDown( anchor, xOffset, yOffset );
	}

	@Override
	public void dismiss ( )
	{
		super.dismiss( );

		// Dismiss any listeners attached to this popup
		if ( actions != null )
		{
			Collection<ItemClickListener> listeners = actions.values( );

			for ( ItemClickListener listener : listeners )
			{
				if ( listener instanceof DismissListener )
					( (DismissListener)listener ).release( );
			}

			// Setting actions to null makes any later dismiss skip this block, so listeners are
			// released only once.
			actions.clear( );
			actions = null;
		}
	}

	@Override
	public void onItemClick ( AdapterView<?> aParent, View aView, int aPosition, long aId )
	{
		ItemClickListener listener = (ItemClickListener)actions.get( (String)adapter.getItem( aPosition ) );

		// The listener runs before dismiss, because dismiss clears the map and releases the
		// listeners.
		if ( listener != null )
			listener.onItemClick( anchor, anchorPosition );

		dismiss( );
	}
}
