/*
 * Abstract list adapter base that prepares a layout inflater and one shared two-item string
 * adapter for its subclasses. Each popup from createPopupWindow reuses that single adapter, so
 * every row's menu lists the same two localized search entries.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;

import com.bravoTo.R;

/**
 * Base of the movie lists' adapters: each row's popup offers the same two preset look-ups.
 */
public abstract class MovieRowAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayAdapter<String> adapter;

    public MovieRowAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Both strings are resolved once here, at construction.
        adapter = new ArrayAdapter<>(this.context,
                android.R.layout.simple_list_item_1,
                new String[]{this.context.getString(R.string.search_for_credit_cookie_existence),
                        this.context.getString(R.string.search_for_imax_3d_4dx_thoughts)});
    }

    /**
     * Each call builds a new popup. The caller still has to set the anchor, size and click
     * handling.
     */
    public ListPopupWindow createPopupWindow() {
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAdapter(adapter);
        return listPopupWindow;
    }
}
