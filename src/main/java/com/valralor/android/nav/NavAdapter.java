package com.valralor.android.nav;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.layout.FontSize;
import com.valralor.android.types.CheckableLinearLayout;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu adapter that renders the content into the nav drawer.
 */
public class NavAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private BaseCalculatorActivity activity = null;

    /**
     * Holds NavItem values supplied by the activity. Every getter casts entries to NavItem.
     */
    private List items = new ArrayList();

    /**
     * Creates a new instance of NavAdapter.
     *
     * @param activity the activity that supplies the items.
     */
    public NavAdapter(BaseCalculatorActivity activity)
    {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        reloadItems();
    }

    /**
     * Reloads all items from the activity.
     */
    private void reloadItems()
    {
        items.clear();
        // The activity decides which items appear and in what order. Clearing first prevents
        // duplicates on refresh.
        activity.addMenuItems(items);
    }

    /**
     * Forces the list to be reloaded for proper layout and check states.
     */
    public void refresh()
    {
        reloadItems();
        this.notifyDataSetChanged();
    }

    /**
     * @return False, because some rows have separator-type display.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        // Divider rows, with view type 0, report false from isEnabled, so not every item is
        // enabled.
        return false;
    }

    /**
     * Returns the number of items in the adapter.
     *
     * @return the count of items.
     */
    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns the selected item.
     *
     * @param position the 0-indexed position.
     * @return the item as a Java object.
     */
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    /**
     * Returns the ID of the item at the specified position, which is the ordinal of its
     * {@link NavItem}.
     *
     * @param position the 0-indexed position.
     * @return the ordinal of the item.
     */
    @Override
    public long getItemId(int position)
    {
        // The ordinal is what NavigationDrawer.onItemClick uses to index NavItem.all, so the two
        // must stay in step.
        return ((NavItem)items.get(position)).ordinal();
    }

    /**
     * Returns the view type for the specified item.
     *
     * @param position the 0-indexed position.
     * @return the view type as an integer.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Must be 0 or 1, which is below getViewTypeCount.
        return ((NavItem) items.get(position)).viewType;
    }

    /**
     * Creates or reuses a view, and fills it with information.
     *
     * @param position    the 0-indexed position in the control.
     * @param convertView the {@code View} to reuse
     * @param parent      the {@code ViewGroup} that owns this view.
     * @return the {@code View} with a matching type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final NavItem itemType;

        itemType = (NavItem) this.getItem(position);
        final View view;
        final TextView text;

        if (itemType.viewType == 0)
        {
            // Category divider:
            if (convertView == null || convertView instanceof CheckableLinearLayout)
            {
                // Only a divider view is reused here. A recycled item row, which is a
                // CheckableLinearLayout, is replaced with a fresh inflate.
                view = this.inflater.inflate(R.layout.nav_category_item, parent, false);
            }
            else
            {
                view = convertView;
            }
            text = (TextView) view;

            // Create a de-emphasized font color:
            final ColorStateList dimmedColors;

            // Alpha 128 of 255 is about half opacity. withAlpha replaces the alpha rather than
            // scaling it, so rebinding a reused view stays at 128.
            dimmedColors = text.getTextColors().withAlpha(128);
            text.setTextColor(dimmedColors);
            FontSize.FONTSIZE_MENU_ITEM_COMPACT.applyTo(text);
        }
        else
        {
            // Clickable item; a divider view is not reused for it:
            if (convertView == null || convertView instanceof TextView)
            {
                view = this.inflater.inflate(R.layout.nav_list_item, parent, false);
            }
            else
            {
                view = convertView;
            }

            // Lets NavigationDrawer find this row by its NavItem ordinal.
            view.setId(itemType.ordinal());

            text = (TextView) view.findViewById(R.id.nav_list_item);
            FontSize.FONTSIZE_MENU_ITEM.applyTo(text);

            CheckableLinearLayout layout = (CheckableLinearLayout) view;

            // Check the current mode:
            switch (itemType)
            {
                case NAV_BASIC_MODE:
                    layout.setChecked(activity.isRealCalculator() && activity.isBasicKeyboard());
                    break;
                case NAV_SCIENTIFIC_MODE:
                    layout.setChecked(activity.isRealCalculator() && !activity.isBasicKeyboard());
                    break;
                case NAV_PROGRAMMER_MODE:
                    layout.setChecked(activity.isIntegerCalculator());
                    break;
                case NAV_EXPRESSION_VIEW:
                    layout.setChecked(activity.getCurrentPage() == 0);
                    break;
                case NAV_STACK_VIEW:
                    layout.setChecked(activity.getCurrentPage() == 1);
                    break;
                default:
                    layout.setChecked(false);
                    break;
            }
        }
        text.setText(itemType.title);

        return view;
    }

    /**
     * @return the number of view types.
     */
    @Override
    public int getViewTypeCount()
    {
        // Must cover every viewType in NavItem: 0 for dividers and 1 for items.
        return 2;
    }

    /**
     * @return true
     */
    @Override
    public boolean hasStableIds()
    {
        // Ids are enum ordinals, so an item keeps its id across refresh.
        return true;
    }

    /**
     * Determines if the caller is allowed to use the item at the specified position.
     *
     * @param position the 0-indexed position.
     * @return {@code true} if the user is allowed to use the item.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return ((NavItem) this.getItem(position)).viewType != 0;
    }
}
