/*
 * Binds absence entries to list rows: each row inflates table_cell_user_overview into a
 * BaseRecyclerCell and shows an absence's name, day count and color. addNewList swaps in a fresh
 * set of entries, and clicks do nothing.
 */
package com.quabelor.enterprise.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.reports.model.absences.TTAbsence;

import java.util.List;

/**
 * Holds and manages the adapter's data
 */

public class UserOverviewAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "UserOverviewAdapter";

    public UserOverviewAdapter(AppCompatActivity context, List<TTAbsence> list) {
        super(context, list);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_cell_user_overview, parent, false);
        return new BaseRecyclerCell(v);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerCell generalEntryRecyclerCell, int position) {
        // Each item's object is cast to TTAbsence; the day count is shown as text via
        // String.valueOf.
        TTAbsence absence = (TTAbsence) filteredList.get(position).getObject();

        generalEntryRecyclerCell.setTitle(absence.getName());
        generalEntryRecyclerCell.setText1(String.valueOf(absence.getDays()));
        generalEntryRecyclerCell.setColor(absence.getColor());
    }

    /**
     * Clears both the full and the filtered list before filling them with the same entries, so the
     * rows show exactly the new set and repeated calls never accumulate.
     */
    public void addNewList(List<TTAbsence> objectList) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(objectList);
        filteredList.addAll(objectList);

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, Object object, int position) {

    }

}
