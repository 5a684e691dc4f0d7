/*
 * Shows clock-in/out records as list rows, each with the weekday date, worked time net of pauses,
 * the time span and the pause. Rows are bound from filteredList. Tapping a row puts that record
 * into the shared attendance process for editing and opens the attendance screen. addNewList
 * replaces the data in both the full and filtered lists.
 */
package com.quabelor.enterprise.clock;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.attendences.NewTimeAttendanceActivity;
import com.quabelor.enterprise.attendences.NewTimeAttendanceProcess;
import com.quabelor.enterprise.db.model.TTClockInOut;

import java.util.Date;
import java.util.List;

public class ClockAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "ClockAdapter";

    public ClockAdapter(AppCompatActivity activity, List<TTClockInOut> list) {
        super(activity, list);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_clock, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell baseCell, int i) {
        ClockCell cell = (ClockCell) baseCell;
        TTClockInOut clock = (TTClockInOut) filteredList.get(i).getObject();

        // Records without a start date get no texts set here.
        if (clock.getDateStart() != null) {
            // pause is stored in minutes; converted to seconds here
            int paused = clock.getPause() * 60;
            // A running record has no end yet: it counts up to now.
            Date dateEnd = clock.getDateEnd() != null ? clock.getDateEnd() : new Date();
            // Worked seconds net of the pause. For example, 08:00 to 16:30 is 30600 s; minus a
            // 30-minute pause (1800 s), that gives 28800 s.
            Long diff = ((dateEnd.getTime() - clock.getDateStart().getTime()) / 1000) - paused;
            int pauseHours = clock.getPause();

            TTLog.d(TAG, "FLOW_P_T_pausedMinutes: " + pauseHours + " , " + paused);
            cell.setTitle(DateUtil.getDateWithWeekday(clock.getDateStart(), context));
            // diff is in seconds, so dividing by 60 passes minutes, e.g. 28800 / 60 = 480;
            // pauseHours is likewise passed in minutes.
            cell.setText1(DateUtil.getTimeDisplayHours( diff.intValue() / 60 ));
            cell.setText2(DateUtil.getTimeVonBis(clock.getDateStart(), dateEnd, context) + ((pauseHours > 0) ? "  " + DateUtil.getTimeDisplayHours(pauseHours) : ""));
            // The icon shows only for a pause above zero minutes; otherwise it is GONE and takes
            // no space.
            cell.togglePauseIcon(pauseHours);
        }
    }

    @Override
    public void onClick(View view, Object item, int position) {

        TTClockInOut tt = (TTClockInOut) item;
        // The record is set on the shared process before the activity is started, so that edit
        // state is already in place when the screen launches.
        NewTimeAttendanceProcess.getInstance().editClockInOut(tt);
        Intent intent = new Intent(activity, NewTimeAttendanceActivity.class);
        activity.startActivity(intent);
    }

    public class ClockCell extends BaseRecyclerCell {

        ImageView pauseIcon;

        public ClockCell(View view) {
            super(view);
            pauseIcon = view.findViewById(R.id.text1_icon);
        }

        public void togglePauseIcon(int pause) {
            if (pause > 0) {
                pauseIcon.setVisibility(View.VISIBLE);
            } else {
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    public void addNewList(List<TTClockInOut> list) {
        // Both lists get the same records, so any earlier filter is dropped; notifyDataSetChanged
        // then rebinds every row.
        fullList.clear();
        filteredList.clear();
        fullList.addAll(list);
        filteredList.addAll(list);
        notifyDataSetChanged();
    }
}
