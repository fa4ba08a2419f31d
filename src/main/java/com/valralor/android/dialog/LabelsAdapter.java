/*
 * Feeds ContextPopup's list from its labels array. The count, items and ids come straight from
 * that array and its positions. Each row is a context_item TextView whose label goes through
 * MarkupStyle, so tags render as styling.
 */
package com.valralor.android.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.shaytasticsoftware.calctasticfree.R;

class LabelsAdapter extends BaseAdapter
{
	final ContextPopup owner;

	LayoutInflater infl;

	LabelsAdapter ( ContextPopup aOwner )
	{
		super( );
		this.owner = aOwner;
		infl = aOwner.activity.getLayoutInflater( );
	}

	@Override
	public int getCount( )
	{
		return ( owner.labels.length );
	}

	@Override
	public Object getItem ( int aPosition )
	{
		return( owner.labels[ aPosition ] );
	}

	@Override
	public long getItemId ( int aPosition )
	{
		return ( aPosition );
	}

	@Override
	public View getView ( int aPosition, View aConvertView,	ViewGroup aParent )
	{
		TextView textView = (TextView)aConvertView;

		// A recycled view keeps the font size set when it was inflated; only the text is reset.
		if ( textView == null )
		{
			textView = (TextView)infl.inflate( R.layout.context_item, null );
			FontSize.FONTSIZE_MENU_ITEM.applyTo( textView );
		}

		textView.setText( MarkupStyle.apply( (String)getItem( aPosition ) ) );

		return ( textView );
	}

	@Override
	public boolean hasStableIds( )	{ return ( true ); }
}
