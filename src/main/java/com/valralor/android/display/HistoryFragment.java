package com.valralor.android.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valralor.android.listener2.CompositeListener;
import com.valralor.android.listener2.ConfirmableListener;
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
 * A fragment to display history items.
 */
public class HistoryFragment extends HostedFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CompositeListener,
        RefreshListener, ConfirmableListener {

    /** The adapter used to display the spanned text. */
    private HistoryAdapter historyAdapter = null;

    /** The inflated list layout. */
    private ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        listView = (ListView)inflater.inflate(R.layout.calc_screen_listview, container, false);

        // Both click callbacks are handled here, and each checks isAdapterReady before touching
        // the host.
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
        return host != null && historyAdapter != null;
    }

    @Override
    public void addContextActions(Map<String, ItemClickListener> actions,
            View parent, int position) {
    }

    @Override
    public void refresh() {
        // This can be called before setUpAdapter or after release(), when the adapter is null.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears references.
     */
    @Override
    public void release() {
        // Clearing host makes isAdapterReady false, so any later list callbacks become no-ops.
        host = null;
        listView = null;
        historyAdapter = null;
    }

    @Override
    public boolean showsCurrentRow() {
        // This stays false when the adapter is not ready, and also when the calculator's result is
        // already in history.
        boolean shown = false;
        if (isAdapterReady()) {
            FullSettings settings = host.getCalculator();
            shown = !settings.isResultInHistory();
        }
        return shown;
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
            // Only positions below getHistorySize() send a HISTORY command, and the list position is
            // passed unchanged as its argument.
            if (position < settings.getHistorySize()) {
                settings.addItem(
                        new CalcCommand(Operation.HISTORY, Integer.valueOf(position)));
                host.updateDisplay();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isAdapterReady() && host.canInteract()) {
            LinkedHashMap<String, ItemClickListener> actions =
                    new LinkedHashMap<String, ItemClickListener>();
            // A LinkedHashMap keeps insertion order, so the popup lists the adapter's actions
            // before the host's.
            historyAdapter.addContextActions(actions, view, position);
            // Host actions are added only for the last row of the list.
            if (position == historyAdapter.getCount() -1) {
                host.addContextActions(actions, view, position);
            }
            if (!actions.isEmpty())
                host.showPopupMenu(actions, view, position);
        }
        // The long click is always consumed, even when no popup is shown.
        return true;
    }

    @Override
    public void setUpAdapter() {
        // Requires onCreateView to have run and release() not to have, because listView is used
        // directly.
        super.setUpAdapter();

        // This fragment serves as both listeners the adapter takes.
        historyAdapter = new HistoryAdapter(host, this, this);
        listView.setAdapter(historyAdapter);
    }
}
