/*
 * Adapts a list of SelectableElement rows into a selector screen with single or multiple
 * selection. onCreateViewHolder turns each row's group, which the base adapter reports as its view
 * type, into a cell class, and onBindViewHolder fills that cell from filteredList. Clicks reach
 * onClick from the base adapter's listener or from the empty row's own listener. onClick changes
 * selection state, rebinds every row and reports to the listener together with source. In
 * single-selection mode, picking the empty row also closes the hosting activity.
 */
package com.quabelor.comp.selector.selectornew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.comp.selector.StringSelectableElement;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerAdapter;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerCell;
import com.quabelor.enterprise.R;

import java.util.List;

public class SelectorAdapterNew extends BaseRecyclerAdapter implements SelectableRecyclerAdapter {

    private static final String TAG = "SelectorAdapterNew";

    /**
     * Receives each element a click toggles or picks, tagged with the adapter's source string;
     * picking the empty row in single mode arrives as a StringSelectableElement built from null.
     */
    interface OnSelectableElementClickListener {
        void onSelectableElementClicked(String source, SelectableElement element);
    }

    protected SelectorActivityNew activity;
    protected OnSelectableElementClickListener onSelectableElementClickListener;
    /**
     * Passed unchanged with each callback so one listener can tell selectors apart; null unless
     * set.
     */
    public String source;
    protected boolean multiselect;
    /**
     * When true, rows show getTitleLong instead of getTitle.
     */
    protected boolean isLongTitle;
    /**
     * Target state of the next select-all click; it starts false, so the first click selects every
     * row and the second clears them all, whatever the rows held in between.
     */
    boolean allSelected;
    /**
     * In single mode, hides the right arrow on rows while keeping its space.
     */
    boolean isLastSelection;

    public SelectorAdapterNew(List<SelectableElement> elements, SelectorActivityNew activity, boolean multiselect,
                              OnSelectableElementClickListener listener) {
        // Passes false so the base constructor adds no empty row; any GROUP_EMPTY row must already
        // be in elements.
        super(activity, elements, false);
        this.activity = activity;
        this.onSelectableElementClickListener = listener;
        this.multiselect = multiselect;
    }

    // ---------------------------------------------------------
    // Interface
    // ---------------------------------------------------------

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is the row's group, as returned by getItemViewType in the base adapter.
        if (viewType == GROUP_EMPTY) {
            viewHolder = new EmptyCell(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.table_cell_empty, parent, false));
        } else if (viewType == GROUP_LAST_USED_SEPARATOR) {
            // Both separator types share one layout; only the title set in onBindViewHolder
            // differs.
            viewHolder = new LastUsedSection(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.table_cell_last_used_section, parent, false));
        } else if (viewType == GROUP_NOT_LAST_USED_SEPARATOR) {
            viewHolder = new NotLastUsedSection(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.table_cell_last_used_section, parent, false));
        } else { // GROUP_ROW (0) and everything else
            viewHolder = new SelectorCell(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.table_cell_selector, parent, false));
        }

        return (BaseRecyclerCell) viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        if (holder instanceof SelectorCell) {
            SelectableElement element = filteredList.get(position);

            final SelectorCell selectorCell = (SelectorCell) holder;
            selectorCell.setTitle(isLongTitle ? element.getTitleLong() : element.getTitle());

            TTLog.d(TAG, "FLOW_CEE onBindViewHolder: " + element.getTitle() +
                    " isSelected=" + element.isSelected());

            // In multiselect, a selected row shows a check mark and an unselected one an invisible
            // indicator, so titles stay aligned whether checked or not.
            if (multiselect) {
                if (element.isSelected()) {
                    selectorCell.setIndicatorDrawableIfNullLeaveSpace(
                            ContextCompat.getDrawable(context, R.drawable.check_blue));
                    TTLog.d(TAG, "FLOW_CEE onBindViewHolder: setIndicatorDrawable executed");
                } else {
                    selectorCell.setIndicatorDrawableIfNullLeaveSpace(null);
                }
            } else {
                // In single mode the indicator is a navigation arrow unless setLastSelection(true)
                // was called.
                if (isLastSelection) {
                    selectorCell.setIndicatorDrawableIfNullLeaveSpace(null);
                } else {
                    selectorCell.setIndicatorDrawableIfNullLeaveSpace(
                            ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
                }
            }
        } else if (holder instanceof EmptyCell) {
            final EmptyCell emptyCell = (EmptyCell) holder;
            emptyCell.setIndicatorDrawable(null);
            // This listener covers the empty row even when its element returns no object, in which
            // case the base adapter attaches none; the element is looked up again at click time.
            emptyCell.itemView.setOnClickListener(v -> {
                SelectableElement element = filteredList.get(position);
                SelectorAdapterNew.this.onClick(emptyCell.itemView, element, position);
            });
        } else if (holder instanceof LastUsedSection) {
            final LastUsedSection lastUsedSection = (LastUsedSection) holder;
            lastUsedSection.setTitle(lastUsedSection.itemView.getContext().getString(R.string.last_used) + ":");
        } else if (holder instanceof NotLastUsedSection) {
            final NotLastUsedSection notLastUsedSection = (NotLastUsedSection) holder;
            notLastUsedSection.setTitle(notLastUsedSection.itemView.getContext().getString(R.string.all_other));
        }
    }

    // ---------------------------------------------------------
    // Click handling
    // ---------------------------------------------------------

    /**
     * Uses the group of the clicked element to tell normal rows from the empty selection row.
     */
    @Override
    public void onClick(View view, Object object, int position) {
        // The group is read from filteredList, so position must index the currently displayed,
        // possibly filtered, list.
        int group = filteredList.get(position).getGroup();
        if (group == GROUP_ROW) {
            SelectableElement element = filteredList.get(position);
            if (multiselect) {
                // Only multiselect toggles state; in single mode the element is reported as it is.
                element.setSelected(!element.isSelected());
            }
            // Rebinding every row refreshes the check marks before the listener runs.
            notifyDataSetChanged();
            onSelectableElementClickListener.onSelectableElementClicked(source, element);
        } else if (group == GROUP_EMPTY) {
            if (!multiselect) {
                // Picking the empty row in single mode reports an element wrapping null and then
                // closes the activity.
                onSelectableElementClickListener.onSelectableElementClicked(source,
                        new StringSelectableElement(null));
                activity.finishAndClose();
            } else {
                allSelected = !allSelected;
                // Only filteredList is touched, so with a search active the hidden rows keep their
                // state; the empty row's own element is included. Example: three visible rows plus
                // the empty row give four callbacks.
                for (SelectableElement element : filteredList) {
                    element.setSelected(allSelected);
                    onSelectableElementClickListener.onSelectableElementClicked(source, element);
                }
                notifyDataSetChanged();
            }
        }
    }

    // ---------------------------------------------------------
    // Other methods
    // ---------------------------------------------------------

    class EmptyCell extends BaseRecyclerCell {
        /**
         * Inner rather than static, so the constructor can read multiselect; in single mode the
         * title keeps the layout's own text.
         */
        EmptyCell(View itemView) {
            super(itemView);
            // Looks up the title by the selector layout's id, replacing the view the base
            // constructor found.
            titleView = itemView.findViewById(R.id.table_cell_selector_title);
            if (multiselect) {
                titleView.setText(R.string.multiselect_all);
            }
        }
    }

    class SelectorCell extends BaseRecyclerCell {
        SelectorCell(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.table_cell_selector_title);
        }
    }

    class LastUsedSection extends BaseRecyclerCell {
        LastUsedSection(View itemView) {
            super(itemView);
            // Same id as the base constructor's lookup, so titleView stays the view found there.
            titleView = itemView.findViewById(androidx.loader.R.id.title);
        }
    }

    class NotLastUsedSection extends BaseRecyclerCell {
        NotLastUsedSection(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(androidx.loader.R.id.title);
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
        return isLongTitle;
    }

    /**
     * Only the value changes here; rows show the other title only after they are bound again.
     */
    @Override
    public void setLongTitle(boolean isLongTitle) {
        this.isLongTitle = isLongTitle;
    }

    /**
     * Like setLongTitle, this changes nothing on screen until rows are rebound.
     */
    @Override
    public void setLastSelection(boolean lastSelection) {
        isLastSelection = lastSelection;
    }

    @Override
    public void addNewList(List<SelectableElement> selectableElements) {
        // Replaces both lists with the same contents, dropping any active filter result; no empty
        // row is added here.
        fullList.clear();
        filteredList.clear();
        fullList.addAll(selectableElements);
        filteredList.addAll(selectableElements);
        notifyDataSetChanged();
    }

    @Override
    public void addElementToList(SelectableElement element) {
        // Appends to both lists, so the new element shows even if it does not match the current
        // search text.
        fullList.add(element);
        filteredList.add(element);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns itself so callers that hold the SelectableRecyclerAdapter interface can attach
        // it to a RecyclerView.
        return this;
    }
}
