/*
 * Shows a list of SelectableElement rows in a RecyclerView using three cell kinds: an "empty" row,
 * group headers and selectable rows. Binding picks the short or long title and an indicator: a
 * check mark for selected rows in multiselect mode, or a right arrow in single-select mode unless
 * this is the last selection. Clicks go through onClick, which acts on the element's group and
 * reports each result to the listener, together with the source string set from outside. The
 * inherited fullList and filteredList are filled together by addNewList and addElementToList.
 * Positions always refer to filteredList.
 */
package com.quabelor.core.comp.selectornew;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;

import java.util.List;

public class SelectorAdapterNew extends BaseRecyclerAdapter implements SelectableRecyclerAdapter {

    /**
     * Held so that a single-select click on the empty row can close the screen.
     */
    protected SelectorActivityNew activity;
    /**
     * Receives every element whose selection is reported, one call per element.
     */
    protected OnSelectableElementClickListener onSelectableElementClickListener;
    /**
     * Switches both the indicator shown on selectable rows and what a click on the empty or a
     * selectable row does.
     */
    protected boolean multiselect;
    /**
     * An opaque label handed back with every listener call, so the receiver can tell which
     * selection the element belongs to.
     */
    public String source;
    /**
     * State of the "select all" toggle on the empty row; it starts false, so the first click
     * selects everything.
     */
    boolean allSelected;
    /**
     * In single-select mode, a true value hides the right arrow on every selectable row.
     */
    boolean isLastSelection;

    public interface OnSelectableElementClickListener {
        void onSelectableElementClicked(String source, SelectableElement selectableElement);
    }


    public SelectorAdapterNew(List<? extends SelectableElement> collection, SelectorActivityNew activity, boolean multiselect, OnSelectableElementClickListener listener) {
        super(activity, collection);
        this.activity = activity;
        onSelectableElementClickListener = listener;
        this.multiselect = multiselect;
    }

    @NonNull
    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than EMPTY or HEADER gets the selectable layout.
        if(viewType == BaseRecyclerItemViewType.EMPTY.getValue()) {
            return new EmptyCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_empty, parent, false));
        } else if (viewType == BaseRecyclerItemViewType.HEADER.getValue()) {
            return new HeaderCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_header, parent, false));
        }
        return new SelectorCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_selectable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell holder, int position) {
        if(holder instanceof SelectorCell) {
            // The adapter position indexes filteredList, so the rows follow the current filter.
            SelectableElement element = filteredList.get(position);
            SelectorCell cell = (SelectorCell)holder;
            cell.setTitle(isLongTitle ? element.getTitleLong() : element.getTitle());
            // In multiselect mode the check mark mirrors the selection flag; the indicator is
            // cleared when it is false, so a recycled cell keeps no stale check.
            if(multiselect) {
                if (element.isSelected()) {
                    cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.check_blue));
                } else {
                    cell.setIndicatorDrawable(null);
                }
            } else {
                if(isLastSelection) {
                    cell.setIndicatorDrawable(null);
                } else {
                    cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
                }
            }
        } else if(holder instanceof EmptyCell) {
            EmptyCell cell = (EmptyCell)holder;
            cell.setIndicatorDrawable(null);
            // The position is captured at bind time, and the element is looked up only when the
            // row is clicked.
            cell.itemView.setOnClickListener(view -> {
                SelectableElement element = filteredList.get(position);
                onClick(cell.itemView, element, position);
            });
        } else if(holder instanceof HeaderCell) {
            // Headers always use the short title, whatever the long-title setting is.
            SelectableElement element = filteredList.get(position);
            HeaderCell cell = (HeaderCell)holder;
            cell.setTitle(element.getTitle());
        }
    }

    class HeaderCell extends BaseRecyclerCell {
        HeaderCell(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
        }
    }

    protected class EmptyCell extends BaseRecyclerCell {

        protected EmptyCell(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.table_cell_selector_title);
            // In multiselect mode the empty row is relabelled as the "select all" entry; in
            // single-select mode the layout's own text stays.
            if(multiselect) {
                titleView.setText(R.string.multiselect_all);
            }
        }
    }

    public class SelectorCell extends BaseRecyclerCell {
        public SelectorCell(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.table_cell_selector_title);
        }


        /**
         * INVISIBLE rather than GONE keeps the indicator's space, so titles stay aligned whether
         * or not an icon is shown.
         */
        public void setIndicatorDrawableIfNullLeaveSpace(Drawable drawable) {
            if(drawable == null) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onClick(View v, Object o, int position) {
        // The passed object is ignored; the element is read again from filteredList at the given
        // position.
        Object data = filteredList.get(position);
        // Groups other than EMPTY and SELECTABLE, such as headers, fall through and do nothing.
        switch (((SelectableElement)data).getGroup()) {
            case EMPTY: {
                if(multiselect) {
                    // The flag is flipped once, then applied to every filtered element, with one
                    // listener call each. Example: with three rows, the first click selects all
                    // three and makes three calls; the second click deselects all three.
                    allSelected = !allSelected;
                    for(SelectableElement el : filteredList) {
                        el.setSelected(allSelected);
                        onSelectableElementClickListener.onSelectableElementClicked(source, el);
                    }
                    notifyDataSetChanged();
                } else {
                    // In single-select mode the empty row reports a StringSelectableElement built
                    // from null, meaning "no value", and then closes the activity.
                    onSelectableElementClickListener.onSelectableElementClicked(source, new StringSelectableElement(null));
                    this.activity.finishAndClose();
                }
            }
            break;
            case SELECTABLE: {
                SelectableElement el = (SelectableElement) data;
                // Only multiselect toggles the flag; single-select reports the element unchanged.
                if(multiselect) el.setSelected(!el.isSelected());
                // The list is redrawn before the listener is told about the element.
                notifyDataSetChanged();
                onSelectableElementClickListener.onSelectableElementClicked(source, el);
            }
            break;
        }
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public boolean isLongTitle() {
        return this.isLongTitle;
    }

    @Override
    public void setLongTitle(boolean longTitle) {
        this.isLongTitle = longTitle;
    }

    @Override
    public void setLastSelection(boolean isLast) {
        this.isLastSelection = isLast;
    }

    @Override
    public void addNewList(List<SelectableElement> list) {
        // Both lists are replaced with the same contents, so any earlier filter result is
        // discarded.
        fullList.clear();
        filteredList.clear();
        fullList.addAll(list);
        filteredList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addElementToList(SelectableElement element) {
        // The element is added to both lists, so it stays visible after the current filter and
        // after the next one.
        fullList.add(element);
        filteredList.add(element);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns itself, so code that only holds the interface can attach it to a RecyclerView.
        return this;
    }


}
