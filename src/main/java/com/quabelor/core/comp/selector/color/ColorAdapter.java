/*
 * Shows colour choices as cells whose background is the colour parsed from each element's title,
 * and returns the tapped element to the hosting selector activity. Each cell uses the project cell
 * layout with its indicator drawable cleared. A click puts the element and the activity's source
 * into a result Intent, sets RESULT_OK and finishes the activity.
 */
package com.quabelor.core.comp.selector.color;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.SelectorAdapter;
import com.quabelor.core.utils.ColorUtil;

import java.util.List;

public class ColorAdapter extends SelectorAdapter {
    public ColorAdapter(SelectorActivity activity, List<SelectableElement> elements) {
        super(activity, elements);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_project, parent, false);
        return new BaseRecyclerCell(cell);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        // The title holds the colour string that ColorUtil.rgbaToColor parses. Positions index
        // filteredList, not the full element list.
        String hex = filteredList.get(position).getTitle();
        holder.itemView.setBackgroundColor(ColorUtil.rgbaToColor(hex));
        holder.setIndicatorDrawable(null);
    }

    @Override
    public void onClick(View v, Object customData, int position) {
        Intent data = new Intent();
        // These keys, "selectedElement" and "source", are the ones
        // SelectorActivityNew.onActivityResult checks before it takes a returned element.
        data.putExtra("selectedElement", (SelectableElement) filteredList.get(position));
        data.putExtra("source", activity.getSource());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
