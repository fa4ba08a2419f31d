package com.valralor.android.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valralor.android.listener2.CompositeListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.RefreshListener;
import com.valralor.android.types.HostedFragment;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A fragment to display stack registers.
 */
public class StackFragment extends HostedFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CompositeListener,
        RefreshListener {

    /** The adapter used to display the formatted text. */
    private StackAdapter stackAdapter = null;

    /** The inflated list layout. */
    private ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        listView = (ListView) inflater.inflate(R.layout.calc_screen_listview,
                container, false);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        return listView;
    }

    /**
     * Checks whether the adapter is ready for use.
     */
    public boolean isAdapterReady() {
        // Both references are set only by setUpAdapter and the host, and release() clears them,
        // so list callbacks before setup or after dismissal do nothing.
        return host != null && stackAdapter != null;
    }

    @Override
    public void addContextActions(Map<String, ItemClickListener> actions,
            View parent, int position) {
    }

    @Override
    public void refresh() {
        // This can be called before setUpAdapter or after release(), when the adapter is null.
        if (stackAdapter != null) {
            stackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears references.
     */
    @Override
    public void release() {
        host = null;
        listView = null;
        stackAdapter = null;
    }

    @Override
    public void onRefresh() {
        if (isAdapterReady()) {
            host.updateDisplay();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (isAdapterReady()) {
            FullSettings settings = host.getCalculator();
            int stackIndex = stackAdapter.toStackIndex(position);

            // With an empty entry, a tap on stack index 0 does nothing.
            if (stackIndex == 0 && settings.isEntryEmpty()) {
                return;
            }

            // Only indices below getLevelCount send COPY_STACK. The recomputed argument equals
            // stackIndex.
            if (stackIndex < settings.getLevelCount()) {
                settings.addItem(new CalcCommand(Operation.COPY_STACK, Integer.valueOf(stackAdapter
                        .toStackIndex(position))));
                host.updateDisplay();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (isAdapterReady()) {
            int stackIndex = stackAdapter.toStackIndex(position);
            if (host.canInteract() && stackIndex < host.getCalculator().getLevelCount()) {
                // when the user long clicks a stack entry.
                LinkedHashMap<String, ItemClickListener> actions =
                        new LinkedHashMap<String, ItemClickListener>();
                stackAdapter.addContextActions(actions, view, position);
                // Host actions are added only for stack index 0, which is the last row of the
                // list.
                if (stackIndex == 0) {
                    host.addContextActions(actions, view, position);
                }
                // This adds nothing but keeps this fragment's actions after the others.
                addContextActions(actions, view, position);
                if (!actions.isEmpty())
                    host.showPopupMenu(actions, view, position);
            }
        }
        // The long click is always consumed, even when no popup is shown.
        return true;
    }

    @Override
    public void setUpAdapter() {
        super.setUpAdapter();
        // The adapter reads host.getCalculator() once in its constructor. Requires onCreateView to
        // have run, because listView is used directly.
        stackAdapter = new StackAdapter(host, this);
        listView.setAdapter(stackAdapter);
    }
}
