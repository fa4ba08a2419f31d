package com.valralor.android.dialog;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.Operation;
import com.valralor.quantity.Conversion;

class MemoryAction implements ItemClickListener
{
	final ConversionDialog owner;

	MemoryAction ( ConversionDialog aOwner )
	{
		this.owner = aOwner;
	}

	@Override
	public void onItemClick ( View aSender, int aPosition )
	{
		// aPosition is the position the popup was given, which is the long-pressed row.
		ConversionItem item = (ConversionItem)owner.items.get( aPosition );
		Conversion conversion = (Conversion)item.key;

		// Retagged for memory before it is handed to dialog 8, overriding any CONVERT_UNIT tag
		// from an earlier click.
		conversion.setOperation( Operation.MEMORY_CONVERSION );

		owner.activity.openDialog( 8, conversion );
	}
}
