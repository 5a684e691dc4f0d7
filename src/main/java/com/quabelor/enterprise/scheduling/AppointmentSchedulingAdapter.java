/*
 * Shows AppointmentModel items in a RecyclerView as two kinds of row: entries with an end date
 * become full appointment rows, and entries without one become day headers that show only a title.
 * The constructor and addNewList fill both the inherited fullList and filteredList.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read the item at the same position
 * of filteredList. Each appointment row shows the project, the duration, the start and end times,
 * the client details and colour, and a start or stop timer control. That control is chosen by
 * comparing the appointment with the timer currently selected in TimerProcess.
 */
package com.quabelor.enterprise.scheduling;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.model.scheduler.AppointmentModel;
import com.quabelor.enterprise.cloud.model.scheduler.ClientModel;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.List;

public class AppointmentSchedulingAdapter extends BaseRecyclerAdapter {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder matches only
     * TYPE_DAY_HEADER, and every other value gets an appointment row cell.
     */
    private static final int TYPE_APPOINTMENTS = 1;
    private static final int TYPE_DAY_HEADER = 2;
    private static final String TAG = "AppointmentSchedulingAdapter";

    private AppointmentSchedulingActivity appointmentSchedulingActivity;
    private boolean isTimeSheetSourceProject = false;

    public AppointmentSchedulingAdapter(AppCompatActivity activity, List<AppointmentModel> list, boolean isTimeSheetSourceProject) {
        super(activity, list);
        // The cast means the adapter can only be created with an AppointmentSchedulingActivity;
        // any other activity throws ClassCastException here.
        appointmentSchedulingActivity = (AppointmentSchedulingActivity) activity;
        this.isTimeSheetSourceProject = isTimeSheetSourceProject;
        // filteredList is the list this class reads by position, while fullList keeps the complete
        // set; both start with the given appointments.
        fullList.addAll(list);
        filteredList.addAll(fullList);
    }

    @Override
    public int getItemViewType(int position) {
        // appointments without an end date act as day headers
        if (((AppointmentModel) filteredList.get(position).getObject()).getEnd_date() != null) {
            return TYPE_APPOINTMENTS;
        } else {
            return TYPE_DAY_HEADER;
        }
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows inflate the header layout, and all other view types fall through to the
        // appointment row layout.
        if (viewType == TYPE_DAY_HEADER) {
            return new AppointmentSchedulingHeaderCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_appointment_scheduling_header, parent, false));
        }
        return new AppointmentScheduleCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_appointment_scheduling_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell baseHolder, int position) {
        AppointmentModel currentItem = (AppointmentModel) filteredList.get(position).getObject();

        // The title is set for both kinds of cell; everything after this applies only to
        // appointment rows.
        baseHolder.setTitle(currentItem.getTitle());

        if (baseHolder instanceof AppointmentSchedulingHeaderCell) {
            // header cells only show the title
        } else {
            baseHolder.setSubtitle1(currentItem.getProjectName());
            // Two lines of text: first the value of TTEUtil.berechneAnzahlMinutenFuerAppointment
            // passed through TTEUtil.formatTime, then the start and end times joined by " - ",
            // each converted by DateUtil for the current time zone.
            baseHolder.setText1(TTEUtil.formatTime(TTEUtil.berechneAnzahlMinutenFuerAppointment(currentItem)) + "\n" + DateUtil.getTimeWithCurrentTimeZone(currentItem.getStart_date(), activity) + " - " + DateUtil.getTimeWithCurrentTimeZone(currentItem.getEnd_date(), activity));
            ClientModel clientModel = currentItem.getClientModel();
            // The colour comes from the client model; without one, only the client name is shown.
            if (clientModel != null) {
                baseHolder.setSubtitle2(clientModel.getClientDescription());
                baseHolder.setColor(clientModel.getColor());
            } else {
                baseHolder.setSubtitle2(currentItem.getClientName());
                baseHolder.setColor(Color.TRANSPARENT);
            }
            // add correct icon for the appointment
            TTTimer currentSelectedTimer = TimerProcess.getInstance().getSelectedTimer();
            // Stop is offered only when a timer is selected and isMyTimer matches it; otherwise,
            // including when no timer is selected, play is shown. Both branches set the same
            // views, so a recycled cell keeps no stale timer state.
            if (currentSelectedTimer != null && currentItem.isMyTimer(currentSelectedTimer)) {
                setStopIcon(baseHolder);
            } else {
                setPlayIcon(baseHolder);
            }

        }
    }

    // add stop icon to appointment
    private void setStopIcon(BaseRecyclerCell baseCell) {
        // Looks up the option views in the row layout on each bind; setPlayIcon changes the same
        // image, label and indicator, so the two methods must stay in step.
        ImageView iconView = baseCell.itemView.findViewById(R.id.ivSchedulingOptionTimer);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stop_red));
        TextView textView = baseCell.itemView.findViewById(R.id.tvSchedulingOptionTimer);
        textView.setText(R.string.appointment_scheduling_stop_timer);
        baseCell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stopwatch_green));
    }

    // add play icon to appointment

    private void setPlayIcon(BaseRecyclerCell baseCell) {
        ImageView iconView = baseCell.itemView.findViewById(R.id.ivSchedulingOptionTimer);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_green));
        TextView textView = baseCell.itemView.findViewById(R.id.tvSchedulingOptionTimer);
        textView.setText(R.string.appointment_scheduling_start_timer);
        baseCell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
    }

    /**
     * Replaces the contents of both lists with newList, which drops any earlier filtering, then
     * asks for a full redraw.
     */
    public void addNewList(List<AppointmentModel> newList) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(newList);
        filteredList.addAll(newList);
        notifyDataSetChanged();
    }

    // create layout for the appointment
    public class AppointmentScheduleCell extends BaseRecyclerCell {
        ImageView pauseIcon;

        public AppointmentScheduleCell(View view) {
            super(view);
            pauseIcon = view.findViewById(R.id.subtitle2_icon);
        }
    }

    /**
     * Title-only cell used for day header entries; it adds nothing to BaseRecyclerCell.
     */
    public class AppointmentSchedulingHeaderCell extends BaseRecyclerCell {

        public AppointmentSchedulingHeaderCell(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row clicks are only logged; no action is taken on them.
     */
    @Override
    public void onClick(View view, Object object, int position) {
        TTLog.d(TAG, "FLOW_231_ onCLick, position: " + position);
    }
}
