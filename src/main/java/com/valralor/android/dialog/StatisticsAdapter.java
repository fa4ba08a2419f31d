/*
 * Binds the owning StatisticsDialog's items to list rows showing a symbol, a description and a
 * value. Each row is inflated once and reused through a TextViewTriple holder in its tag.
 * Description and value are read from the entry's statistic every time a row is bound, so a row
 * rebound later shows that statistic's current text.
 */
package com.valralor.android.dialog;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.FontCache;
import com.valralor.android.ui.TextViewTriple;
import com.shaytasticsoftware.calctasticfree.R;

class StatisticsAdapter extends BaseAdapter
{
	final StatisticsDialog owner;
	
	private LayoutInflater infl = null;	
	private Typeface typeface = null;
	
	public StatisticsAdapter ( StatisticsDialog aDialog )
	{
		super( );
		this.owner = aDialog;

		infl = aDialog.activity.getLayoutInflater( );

		// Loaded once per adapter and used only for the symbol column.
		typeface = FontCache.getFont( "fonts/DejaVu-Sans.ttf" );
	}

	@Override
	public int getCount( )
	{
		// Count and items are read live from owner.items, and the position doubles as the id.
		return owner.items.size( );
	}

	@Override
	public Object getItem ( int position )
	{
		return owner.items.get( position );
	}

	@Override
	public long getItemId ( int position )
	{
		return position;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent )
	{
		TextViewTriple holder;
		View view;
		StatisticEntry entry = (StatisticEntry)getItem( position );

		// Fonts and sizes are applied only when a row is inflated. Recycled rows take the holder
		// from their tag and keep that styling, so only the three texts change.
		if ( convertView == null )
		{
			holder = new TextViewTriple( );

			view = infl.inflate( R.layout.statistics_dialog_list_item, parent, false );
			view.setTag( holder );

			holder.mainView = (TextView)view.findViewById( R.id.statistics_symbol );
			holder.secondView = (TextView)view.findViewById( R.id.statistics_description );
			holder.thirdView = (TextView)view.findViewById( R.id.statistics_value );

			holder.secondView.setTypeface( ThemeManager.getSelectedTypeface( ) );
			holder.thirdView.setTypeface( ThemeManager.getSelectedTypeface( ) );

			FontSize.FONTSIZE_LABEL_SYMBOL.applyTo( holder.mainView );
			FontSize.FONTSIZE_LIST_DESCRIPTION.applyTo( holder.secondView );
			FontSize.FONTSIZE_LIST_VALUE.applyTo( holder.thirdView );

			// Symbol text will have its own font
			holder.mainView.setTypeface( typeface );
		}
		else
		{
			view = convertView;
			holder = (TextViewTriple)view.getTag( );
		}

		holder.mainView.setText( entry.symbolText );
		holder.secondView.setText( entry.statistic.getDescription( ) );
		holder.thirdView.setText( entry.statistic.getText( ) );

		return ( view );
	}

	@Override
	public boolean hasStableIds( )	{ return true; }
}
