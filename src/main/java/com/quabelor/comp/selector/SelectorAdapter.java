/*
 * Binds the activity's element list to RecyclerView rows and turns row taps into a result for
 * SelectorActivity. onCreateViewHolder picks one of four cell classes from the view type.
 * onBindViewHolder fills titles from filteredList, which comes from the base adapter. onClick
 * reads the group of the tapped element, writes activity.selectedElement and then calls
 * activity.finishAndClose.
 */
package com.quabelor.comp.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.comp.uitableview.adapter.BaseRecyclerAdapter;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerCell;
import com.quabelor.enterprise.R;

import java.util.List;

public class SelectorAdapter extends BaseRecyclerAdapter {

	/**
	 * Kept so a tap can write the activity's selectedElement directly before closing it.
	 */
	protected SelectorActivity activity;

	public SelectorAdapter(SelectorActivity activity, boolean emptySectionEnabled, List<SelectableElement> elements) {
		super(activity, elements, emptySectionEnabled);
		this.activity = activity;
	}

	@Override
	public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {

		// 3: empty selection, 5: last used section, 6: section of all others
		if (viewType == 3) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.table_cell_empty, parent, false);
			BaseRecyclerCell cell = new EmptyCell(itemView);
			return cell;
		}
		else if (viewType == 5) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.table_cell_last_used_section, parent, false);
			BaseRecyclerCell cell = new LastUsedSection(itemView);
			return cell;
		}
		else if (viewType == 6) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.table_cell_last_used_section, parent, false);
			BaseRecyclerCell cell = new NotLastUsedSection(itemView);
			return cell;
		}
		else {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.table_cell_selector, parent, false);
			BaseRecyclerCell cell = new SelectorCell(itemView);
			return cell;
		}
	}

	@Override
	public void onBindViewHolder(BaseRecyclerCell vh, final int position) {

		if (vh instanceof SelectorCell) {
			SelectorCell cell = (SelectorCell) vh;

			cell.setTitle(((SelectableElement) filteredList.get(position)).getTitle());
		}
		else if (vh instanceof EmptyCell) {
			final EmptyCell cell = (EmptyCell) vh;

			// Only empty cells get a listener in this method; it passes the position captured at
			// bind time to onClick.
			cell.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					SelectorAdapter.this.onClick(cell.itemView, ((SelectableElement) filteredList.get(position)),position);

				}
			});
		}
		else if (vh instanceof LastUsedSection) {
			LastUsedSection cell = (LastUsedSection) vh;

			cell.setTitle(cell.itemView.getContext().getString(R.string.last_used)+":");
		}
		else if (vh instanceof NotLastUsedSection) {

			NotLastUsedSection cell = (NotLastUsedSection) vh;

			cell.setTitle(cell.itemView.getContext().getString(R.string.all_other));
		}
	}

	@Override
	public void onClick(View view, Object o, int position) {
		// The group picks the result: group 3 returns a string element with a null value as the
		// empty choice, and group 0 returns the element itself (for lists built by
		// SelectorActivity, the SelectorAdapterModel wrapper). Any other group does nothing, so
		// the screen stays open.
		int t = ((SelectableElement) filteredList.get(position)).getGroup();

		switch (t) {

			case 3:
				activity.selectedElement = new StringSelectableElement(null);
				activity.finishAndClose();
				break;

			case 0:
				SelectableElement element = ((SelectableElement) filteredList.get(position));
				activity.selectedElement = element;
				activity.finishAndClose();
				break;
		}
	}

	class SelectorCell extends BaseRecyclerCell {

		SelectorCell(View v) {
			super(v);
			titleView = (TextView) itemView.findViewById(R.id.table_cell_selector_title);
		}
	}

	class EmptyCell extends BaseRecyclerCell {

		EmptyCell(View v) {
			super(v);
			titleView = (TextView) itemView.findViewById(R.id.table_cell_selector_title);
		}
	}

	class LastUsedSection extends BaseRecyclerCell {

		LastUsedSection(View v) {
			super(v);
			// Both section cells find their title by the androidx.loader title id, not by a
			// selector-specific id.
			titleView = (TextView) itemView.findViewById(androidx.loader.R.id.title);
		}
	}

	class NotLastUsedSection extends BaseRecyclerCell {

		NotLastUsedSection(View v) {
			super(v);
			titleView = (TextView) itemView.findViewById(androidx.loader.R.id.title);
		}
	}
}
