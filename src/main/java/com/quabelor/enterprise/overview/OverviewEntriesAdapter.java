/*
 * Binds time entries to list rows showing the task, the weekday and date, the start and end times
 * with any pause, and the minutes with earnings. Tapping a row loads that entry into
 * NewEntryProcess and opens the entry editor. Rows come from filteredList of the base adapter, and
 * addNewList replaces both fullList and filteredList.
 */
package com.quabelor.enterprise.overview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OverviewEntriesAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "MyTableEntriesViewAdapter";

    public OverviewEntriesAdapter(OverviewEntriesActivity overviewEntriesActivity, List<TTEntry> entryList, OverviewProcess overviewProcess) {
        super(overviewEntriesActivity, entryList);
        this.process = overviewProcess;
    }
    private OverviewProcess process;

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview, parent, false);
        return new OverviewEntryCell(v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell cell, int position) {
        OverviewEntryCell c = (OverviewEntryCell) cell;
        // The row position indexes filteredList. The entry's project is looked up by client and
        // project name on every bind so that its earnings can be calculated.
        TTEntry w = (TTEntry) filteredList.get(position);
        TTProject p = TTDAO.getInstance().getProject(w.getClientName(), w.getProjectName());
        int pauseMinuten = TTEUtil.getEntryPauseMinutes(w);

        c.setTitle(w.getTask());
        c.setSubtitle1(DateUtil.getDateWithWeekday(w.getVon(), context));
        String zeitVonBis = DateUtil.getTimeVonBis(w.getVon(), w.getBis(), context);
        // A pause is appended after two spaces only when it is above zero, and togglePauseIcon
        // follows the same test.
        zeitVonBis += (pauseMinuten > 0) ? ("  " + DateUtil.getTimeDisplayHours(pauseMinuten)) : "";
        c.setSubtitle2(zeitVonBis);
        // Earnings are calculated from a one-element list with the flag true, unlike the sum label
        // in OverviewActivity, which passes false.
        c.setText1(TTEUtil.formatTimeAndPrice(w.getAnzahlMinuten(),
                TTEUtil.calculateEarning(new ArrayList<>(Arrays.asList(w)),
                        p, true)));
        c.togglePauseIcon(pauseMinuten);
        c.setNote(w.isHasNote());
    }

    public class OverviewEntryCell extends BaseRecyclerCell {
        ImageView pauseIcon;

        public OverviewEntryCell(View itemView) {
            super(itemView);
            pauseIcon = itemView.findViewById(R.id.subtitle2_icon); // use subtitle 2
        }

        /**
         * GONE rather than INVISIBLE, so a row without a pause reserves no space for the icon.
         */
        public void togglePauseIcon(int pauseMinuten) {
            if (pauseMinuten > 0) {
                pauseIcon.setVisibility(View.VISIBLE);
            } else {
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view, Object tag, int position) {
        // Looks up the entry by position in the displayed list and loads it into NewEntryProcess
        // before the editor opens.
        TTEntry entry = (TTEntry) filteredList.get(position);
        NewEntryProcess.getInstance().editEntry(entry);
        Intent intent = new Intent(activity, NewEntryActivity.class);
        // The editor is started without expecting a result; OverviewEntriesActivity reloads its
        // entries in onResume when the user returns.
        activity.startActivity(intent);
    }

    public void addNewList(List<TTEntry> eintraege) {
        // Both lists are cleared before refilling so that entries are not duplicated. Any search
        // filter is dropped, because filteredList gets every entry again.
        fullList.clear();
        filteredList.clear();
        fullList.addAll(eintraege);
        filteredList.addAll(eintraege);
        notifyDataSetChanged();
    }
}
