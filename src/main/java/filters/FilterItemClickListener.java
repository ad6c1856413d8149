package filters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import filter.FilterSelection;
import filters.FilterCatalog.FilterChangeListener;
import filters.FilterCatalog.FilterListBuilder;

/**
 * A tap in the filter list: marks the tapped position, refreshes the list and hands a new filter
 * of that entry's type to the listener.
 */
public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	private final ArrayAdapter<?> adapter;
	private final FilterChangeListener listener;
	private final Context context;
	private final FilterListBuilder filters;

	public FilterItemClickListener(ArrayAdapter<?> adapter, FilterChangeListener listener,
			Context context, FilterListBuilder filters) {
		this.adapter = adapter;
		this.listener = listener;
		this.context = context;
		this.filters = filters;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Set before notifyDataSetChanged so the redrawn rows see the new position.
		FilterSelection.selectedPosition = position;
		adapter.notifyDataSetChanged();
		// A new filter on every tap, even of the same row. The position indexes the builder's
		// types, so the list must show that builder's entries.
		listener.onFilterChanged(FilterCatalog.createFilter(context, filters.types.get(position)));
	}
}
