/*
 * Shows a list of color swatches and returns the tapped one to the calling activity. Each row is
 * an inflated project cell whose background is the color parsed from the element's title. Binding
 * reads from filteredList, so the rows follow whatever filtering the base adapter has applied.
 */
package com.quabelor.comp.selector.color;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.comp.selector.SelectorActivity;
import com.quabelor.comp.selector.SelectorAdapter;
import com.quabelor.comp.selector.StringSelectableElement;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.ColorUtil;

import java.util.List;

public class ColorAdapter extends SelectorAdapter {
    public ColorAdapter(SelectorActivity parent, List<SelectableElement> selectableElements) {
        super(parent, false, selectableElements);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_project, parent, false);
        return new BaseRecyclerCell(v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell cell, final int position) {
        String hexColor = filteredList.get(position).getTitle();
        // The title is treated as an RGBA hex string and converted by ColorUtil; the swatch color
        // is the only content the row shows.
        cell.itemView.setBackgroundColor(ColorUtil.rgbaToColor(hexColor));
        // The indicator is cleared because the background color alone marks the choice.
        cell.setIndicatorDrawable(null);
    }

    @Override
    public void onClick(View v, Object entity, int position) {
        Intent data = new Intent();
        // When isEmptySelectionEnabled is set, the result is a StringSelectableElement with a null
        // title, whatever row was tapped. The "selectedElement" and "source" keys are the same
        // ones SelectorActivityNew.onActivityResult reads.
        data.putExtra("selectedElement", isEmptySelectionEnabled ? new StringSelectableElement(null) : (SelectableElement) filteredList.get(position));
        data.putExtra("source", activity.getSource());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
