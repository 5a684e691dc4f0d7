/*
 * Base RecyclerView adapter over SelectableElement items that keeps a full list and a filtered
 * list, and the views show the filtered one. Null items are dropped at construction. Filtering
 * matches a query, ignoring case, against each item's searchable string, its long title when
 * isLongTitle is set, or its title. View types come from each item's group value, and every bound
 * row sends clicks to the adapter's own onClick, which subclasses implement along with holder
 * creation and binding.
 */
package com.quabelor.core.comp.recycler.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.recycler.OnRecyclerItemClickListener;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerCell> implements Filterable, OnRecyclerItemClickListener {

	private final static String TAG = "BaseRecyclerAdapter";

	protected AppCompatActivity activity;
	protected Context context;

	/**
	 * Holds every non-null item given to the constructor; each filter pass searches this list.
	 */
	protected List<SelectableElement> fullList = new ArrayList<>();
	/**
	 * The displayed list: counts, view types and clicks use it, and filtering replaces it instead
	 * of editing it.
	 */
	public List<SelectableElement> filteredList = new ArrayList<>();

	protected boolean isLongTitle;

	public BaseRecyclerAdapter(AppCompatActivity activity, List<? extends SelectableElement> selectables) {
		this.activity = activity;
		// Passed to items when they build their searchable string.
		this.context = activity.getBaseContext();

		List<SelectableElement> filtered = filterWithoutNullValues(selectables);
		fullList.addAll(filtered);
		// Both lists start with the same items but are separate objects, so changing the filtered
		// list never alters fullList.
		filteredList.addAll(fullList);
	}

	private List<SelectableElement> filterWithoutNullValues(List<? extends SelectableElement> list) {
		List<SelectableElement> filteredList = new ArrayList<>();

		for (SelectableElement i : list) {
			if (i != null) {
				filteredList.add(i);
			}
		}

		return filteredList;
	}

	@Override
	public int getItemCount() {
		return filteredList != null ? filteredList.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// An item's group value is its view type, so group value 1 means view type 1 when
		// subclasses create holders.
		return filteredList.get(position).getGroup().getValue();
	}


	@Override
	public void onBindViewHolder(@NonNull BaseRecyclerCell holder, int position, @NonNull List<Object> payloads) {
		// The base method forwards to the two-argument onBindViewHolder, so subclass binding runs
		// before the click listener is attached.
		super.onBindViewHolder(holder, position, payloads);

		// The listener keeps the position given at bind time and looks up the item in filteredList
		// when the row is clicked.
		holder.itemView.setOnClickListener(view -> BaseRecyclerAdapter.this.onClick(view, filteredList.get(position), position));
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String query = charSequence.toString();
				// An empty query copies the full list into a new list. Any other query builds a new
				// filtered list. Either way the field is swapped.
				if (query.isEmpty()) {
					BaseRecyclerAdapter.this.filteredList = new ArrayList<>(fullList);
				} else {
					List<SelectableElement> filteredList = new ArrayList<>();
					for (SelectableElement item : fullList) {
						String searchableString = item.getSearchableString(context);
						// Checks stop at the first match, so each item is added at most once; for
						// example the query "Ab" matches the title "cab" because both sides are
						// lowercased.
						if (searchableString != null && searchableString.toLowerCase().contains(query.toLowerCase())) {
							filteredList.add(item);
						} else if (isLongTitle && item.getTitleLong() != null && item.getTitleLong().toLowerCase().contains(query.toLowerCase())) {
							filteredList.add(item);
						} else if (item.getTitle() != null && item.getTitle().toLowerCase().contains(query.toLowerCase())) {
							filteredList.add(item);
						}
					}
					BaseRecyclerAdapter.this.filteredList = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				// The field is already assigned here, in performFiltering, which Filter runs on a
				// worker thread; publishResults assigns the same list again on the UI thread.
				filterResults.values = BaseRecyclerAdapter.this.filteredList;

				return filterResults;
			}

			@SuppressLint("NotifyDataSetChanged")
			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				filteredList = (List<SelectableElement>) filterResults.values;

				// A full refresh is used because any number of rows may have changed.
				notifyDataSetChanged();
			}
		};
	}
}
