/*
 * Supplies the constants list rows, each showing a ConstantItem's symbol, name and value text. It
 * reads the static list that ConstantsDialog builds, using it for both count and items. Rows are
 * inflated once and then reused through a TextViewTriple holder kept in the view's tag.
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

class ConstantsAdapter extends BaseAdapter
{
	final ConstantsDialog owner;

	private LayoutInflater infl = null;
	private Typeface typeface = null;

	public ConstantsAdapter ( ConstantsDialog aDialog )
	{
		super( );
		this.owner = aDialog;

		infl = aDialog.activity.getLayoutInflater( );
		// Loaded once per adapter and applied only to the symbol column; the name and value
		// columns use the theme's selected typeface.
		typeface = FontCache.getFont( "fonts/DejaVu-Sans.ttf" );
	}

	@Override
	public int getCount( )
	{
		return ( ConstantsDialog.constants.size( ) );
	}

	@Override
	public Object getItem ( int aPosition )
	{
		return ( ConstantsDialog.constants.get( aPosition ) );
	}

	@Override
	public long getItemId ( int aPosition )
	{
		// The id is the position, which hasStableIds reports as stable as long as the static list
		// keeps its order.
		return ( aPosition );
	}

	@Override
	public View getView ( int aPosition, View aConvertView, ViewGroup aParent )
	{
		TextViewTriple holder;
		View view;
		ConstantItem ci = (ConstantItem)getItem( aPosition );

		// Typefaces and font sizes are set only when a row is inflated. A recycled row keeps them,
		// and only its three texts are replaced below.
		if ( aConvertView == null )
		{
			holder = new TextViewTriple( );

			view = infl.inflate( R.layout.constants_dialog_list_item, aParent, false );
			view.setTag( holder );

			holder.mainView = (TextView)view.findViewById( R.id.constant_symbol );
			holder.secondView = (TextView)view.findViewById( R.id.constant_name );
			holder.thirdView = (TextView)view.findViewById( R.id.constant_value );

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
			view = aConvertView;
			holder = (TextViewTriple)view.getTag( );
		}

		holder.mainView.setText( ci.symbol );
		holder.secondView.setText( ci.name );
		holder.thirdView.setText( ci.value );

		return ( view );
	}

	@Override
	public boolean hasStableIds( ) { return ( true ); }
}
