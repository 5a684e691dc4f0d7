/*
 * Base adapter for searchable lists of SelectableElement rows. It keeps fullList with every row
 * and filteredList with the rows on screen. Item count, view types and clicks all read
 * filteredList, and getFilter rebuilds it from fullList by title. Each row's view type is its
 * group, so subclasses map groups such as GROUP_ROW and GROUP_EMPTY to cell classes. Row clicks
 * are wired during binding and routed to the subclass's onClick.
 */
package com.quabelor.comp.uitableview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.comp.selector.SelectorAdapterModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerCell> implements Filterable, OnRecyclerItemClickListener {

    /**
     * Groups double as view types: a row's group decides both how it is drawn and how onClick
     * treats it.
     */
    public static final int GROUP_ROW = 0;
    public static final int GROUP_HEADER = 1;
    public static final int GROUP_FOOTER = 2;
    public static final int GROUP_LAST_USED_SEPARATOR = 5;
    public static final int GROUP_NOT_LAST_USED_SEPARATOR = 6;
    public static final int GROUP_EMPTY = 3;

    protected AppCompatActivity activity;
    protected Context context;
    // List that contains all the items
    protected List<SelectableElement> fullList = new ArrayList<>();
    // List that contains currently displayed items
    public List<SelectableElement> filteredList = new ArrayList<>();
    protected Boolean isEmptySelectionEnabled;

    public BaseRecyclerAdapter() {
    }

    /**
     * isEmptySelectionEnabled is unboxed, so it must not be null here; when true the empty row
     * goes first, at position 0, ahead of list.
     */
    public BaseRecyclerAdapter(AppCompatActivity activity, List list, Boolean isEmptySelectionEnabled) {
        this.activity = activity;
        context = activity.getBaseContext();
        this.isEmptySelectionEnabled = isEmptySelectionEnabled;
        if (isEmptySelectionEnabled) {
            fullList.add(new SelectorAdapterModel(GROUP_EMPTY));
        }
        fullList.addAll(list);
        // filteredList starts as a copy of fullList, so both hold the same element objects.
        filteredList.addAll(fullList);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int group = filteredList.get(position).getGroup();
        return group;
    }

    /**
     * Sets the click listener for every row whose element carries an object.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position, List<Object> payloads) {
        // The super call runs the two-argument onBindViewHolder, so a subclass binds first and a
        // listener set here replaces any it set on the same view.
        super.onBindViewHolder(holder, position, payloads);
        // Captures the bind-time position; the click uses it to look the element up again.
        final int positionEnd = position;
        if (filteredList.get(position).getObject() != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRecyclerAdapter.this.onClick(v, filteredList.get(positionEnd).getObject(),
                            positionEnd);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread.
                String charString = constraint.toString();

                List<SelectableElement> resultList;

                // An empty constraint restores every row, the empty row included.
                if (charString.isEmpty()) {
                    resultList = new ArrayList<>(fullList);

                } else {
                    List<SelectableElement> filteredListTemp = new ArrayList<>();

                    // Matching is a case-insensitive substring test on getTitle that skips rows
                    // without a title; for example "ber" keeps "Berlin" and "Bern" but drops
                    // "Hamburg".
                    for (SelectableElement element : fullList) {

                        // Find for all elements that contain constraint
                        if (element.getTitle() != null &&
                                element.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                            // Include only filtered elements
                            filteredListTemp.add(element);
                        }
                    }

                    resultList = filteredListTemp;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // filteredList is reassigned rather than cleared, so a reference taken earlier
                // keeps the old rows; filtering never changes fullList.
                filteredList = (List<SelectableElement>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
