/*
 * The adapter behind SelectorActivity maps each item's view type to one of three row layouts:
 * empty, header or selectable. It binds titles into them from filteredList, the list as narrowed
 * by the search filter. A choice is reported by writing the activity's selectedElement field and
 * calling finishAndClose, so the adapter and the activity share that field directly. An empty row
 * selects a string element built from null, while a selectable row selects the list item itself.
 */
package com.quabelor.core.comp.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;

import java.util.List;

@Deprecated
public class SelectorAdapter extends BaseRecyclerAdapter {

    protected SelectorActivity activity;

    public SelectorAdapter(SelectorActivity activity, List<SelectableElement> data) {
        super(activity, data);
        this.activity = activity;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView;
        BaseRecyclerCell cell = null;
        // Any view type other than EMPTY and HEADER gets the selectable layout.
        if (viewType == BaseRecyclerItemViewType.EMPTY.getValue()) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_empty, parent, false);
            cell = new EmptyCell(inflatedView);
        } else if (viewType == BaseRecyclerItemViewType.HEADER.getValue()) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_header, parent, false);
            cell = new LastUsedSection(inflatedView);
        } else {

            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_selector_cell_selectable, parent, false);
            cell = new SelectorCell(inflatedView);
        }
        return cell;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        // Positions index filteredList, so bound rows reflect the current filter.
        if (holder instanceof SelectorCell) {
            ((SelectorCell) holder).setTitle(filteredList.get(position).getTitle());
        } else if (holder instanceof EmptyCell) {
            ((EmptyCell) holder).itemView.setOnClickListener(v -> {
                int position1 = holder.getAdapterPosition();
                onClick(((EmptyCell) holder).itemView, filteredList.get(position1), position1);
            });
        } else if (holder instanceof LastUsedSection) {
            ((LastUsedSection) holder).setTitle(((LastUsedSection) holder).itemView.getContext().getString(R.string.last_used) + ":");
        } else if (holder instanceof NotLastUsedSection) {
            ((NotLastUsedSection) holder).setTitle(((NotLastUsedSection) holder).itemView.getContext().getString(R.string.all_other));
        }
    }

    @Override
    public void onClick(View view, Object obj, int adapterPosition) {
        // Rows are told apart by their group, and header rows match neither branch, so a click on
        // one does nothing.
        if (filteredList.get(adapterPosition).getGroup().getValue() == BaseRecyclerItemViewType.EMPTY.getValue()) {
            // An empty row still ends with RESULT_OK, carrying a StringSelectableElement built
            // from null, which lets the caller tell a deliberate empty choice from a cancel.
            activity.selectedElement = new StringSelectableElement(null);
            activity.finishAndClose();
        } else if (filteredList.get(adapterPosition).getGroup().getValue() == BaseRecyclerItemViewType.SELECTABLE.getValue()) {
            SelectableElement selectedElement = filteredList.get(adapterPosition);
            activity.selectedElement = selectedElement;
            activity.finishAndClose();
        }
    }

    /**
     * Reassigns titleView after super() because here the title is looked up by
     * table_cell_selector_title instead of title.
     */
    class SelectorCell extends BaseRecyclerCell {

        SelectorCell(View v) {
            super(v);
            titleView = v.findViewById(R.id.table_cell_selector_title);
        }
    }

    class EmptyCell extends BaseRecyclerCell {

        EmptyCell(View v) {
            super(v);
            titleView = v.findViewById(R.id.table_cell_selector_title);
        }
    }

    class NotLastUsedSection extends BaseRecyclerCell {

        NotLastUsedSection(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
        }
    }

    class LastUsedSection extends BaseRecyclerCell {

        LastUsedSection(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
        }
    }

}
