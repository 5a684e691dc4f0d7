/*
 * Binds each team member to a row that shows their running timer or open attendance clock-in, and
 * lets the user control it from the row. onBindViewHolder reads the member's timer and clock-in
 * record and from them picks the status colour, the visible buttons, the texts and the icons. It
 * then installs click handlers that forward to the OnTimerSelectedListener given to the
 * constructor. processStartPauseClicked turns the state shown in the row into a pause, resume,
 * start or attendance-toggle call. Rows are read from filteredList, which the constructor and
 * addNewList fill with the same members as fullList.
 */
package com.quabelor.enterprise.team;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTeamUser;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.enums.TimesheetSource;

import java.util.List;

public class TeamAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "ClientsOverview_TVA";

    /**
     * View holder that looks up the row's views in item_team_timer once, so each bind only sets
     * their contents.
     */
    public class TimerCell extends BaseRecyclerCell {

        private TextView userNameTextView;
        private TextView timerTimeTextView;
        private TextView timerDateTextView;
        private TextView timerClientProjectTextView;
        private TextView timerTaskTextView;
        private ImageView startPauseImageView;
        private ImageView stopImageView;
        private ImageView userStateImageView;
        private TextView userTimerStateTextView;

        public TimerCell(@NonNull View itemView) {
            super(itemView);

            userNameTextView = itemView.findViewById(R.id.user_name_text_view);
            timerTimeTextView = itemView.findViewById(R.id.timer_time_text_view);
            timerDateTextView = itemView.findViewById(R.id.timer_date_text_view);
            timerClientProjectTextView = itemView.findViewById(R.id.timer_client_project_text_view);
            timerTaskTextView = itemView.findViewById(R.id.timer_task_text_view);
            startPauseImageView = itemView.findViewById(R.id.clock_start_pause_image_view);
            stopImageView = itemView.findViewById(R.id.clock_stop_image_view);
            userStateImageView = itemView.findViewById(R.id.user_status_image_view);
        }
    }

    private OnTimerSelectedListener onTimerSelectedListener;

    /**
     * Copies the given members into both fullList and filteredList, so every member is shown until
     * the lists are replaced. The listener receives every button action from the rows.
     */
    public TeamAdapter(AppCompatActivity mainActivity, List<TTTeamUser> teamList,OnTimerSelectedListener onTimerSelectedListener) {
        super(mainActivity, teamList);
        fullList.addAll(teamList);
        filteredList.addAll(fullList);
        this.onTimerSelectedListener = onTimerSelectedListener;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimerCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_timer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell viewHolderBase, int position) {
        TimerCell viewHolder = (TimerCell) viewHolderBase;
        // Position indexes filteredList, the list currently shown, and each element is unwrapped
        // with getObject() to its TTTeamUser.
        TTTeamUser teamUser = (TTTeamUser) filteredList.get(position).getObject();
        TTTimer timer = teamUser.getTimer();
        TTClockInOut clockInOut = teamUser.getClockInOut();

        // Red is the default status colour; the branches below switch it to green for a working
        // timer or an open clock-in, and to yellow for a paused timer.
        Drawable userStatusToSet  = ContextCompat.getDrawable(context, R.drawable.ic_circle_red);

        viewHolder.userNameTextView.setText(teamUser.getTitle());

        // Holders are recycled, so each branch below sets the visibility of both buttons and every
        // text, overwriting whatever a previously bound member left. When a member has both a
        // timer and a clock-in, the timer is shown.
        if (timer != null) {

            viewHolder.timerClientProjectTextView.setText(timer.getClientName() + ", " + timer.getProjectName());

            viewHolder.timerTaskTextView.setText(timer.getTaskName() != null ? timer.getTaskName() : "");
            viewHolder.stopImageView.setVisibility(View.VISIBLE);
            viewHolder.startPauseImageView.setVisibility(View.VISIBLE);

            if(timer.getState() == TimerState.WORKING) {
                userStatusToSet = ContextCompat.getDrawable(context, R.drawable.ic_circle_green);
                viewHolder.startPauseImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer_pause));
                // Worked seconds are divided by 60 before formatting; for example, 5400 seconds
                // reach getTime24Hours as 90 minutes.
                viewHolder.timerTimeTextView.setText(DateUtil.getTime24Hours(TeamProcess.getInstance().getTimerSecondsWorked(timer) / 60));
            } else {
                if(timer.getState() == TimerState.PAUSING) {
                    userStatusToSet = ContextCompat.getDrawable(context, R.drawable.ic_circle_yellow);
                    viewHolder.startPauseImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer_play));
                    viewHolder.timerTimeTextView.setText(DateUtil.getTime24Hours(TeamProcess.getInstance().getTimerSecondsWorked(timer) / 60));
                } else {
                    // Timer is neither working nor pausing
                    viewHolder.stopImageView.setVisibility(View.GONE);
                    // A timer in any other state hides the stop button and offers only play, with
                    // no time shown; its start date is still set below.
                    viewHolder.startPauseImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer_play));
                    viewHolder.timerTimeTextView.setText("");
                }
            }

            viewHolder.timerDateTextView.setText(DateUtil.getDateTimeWithWeekday(timer.getStartDate(), context));
        } else {
            if (clockInOut != null) {
                TTLog.d(TAG, "FLOW_TEAM_TIMER_A_ " + teamUser.getClockInOut());

                // User with active attendance tracker
                userStatusToSet = ContextCompat.getDrawable(context, R.drawable.ic_circle_green);
                viewHolder.timerClientProjectTextView.setText("");
                viewHolder.timerTaskTextView.setText("");
                viewHolder.stopImageView.setVisibility(View.VISIBLE);
                // Only the stop button stays for an open clock-in, and pressing it toggles the
                // attendance tracker because the stop handler finds no timer.
                viewHolder.startPauseImageView.setVisibility(View.GONE);
                viewHolder.timerTimeTextView.setText(DateUtil.getTime24Hours(TeamProcess.getInstance().getAttendanceTrackerSecondsWorked(clockInOut) / 60));
                viewHolder.timerDateTextView.setText(DateUtil.getDateWithWeekday(clockInOut.getDateStart(), context));

            } else {
                // With neither a timer nor a clock-in the row is cleared and only play shows; what
                // it starts depends on the member's timesheet source in processStartPauseClicked.
                viewHolder.timerClientProjectTextView.setText("");
                viewHolder.timerTaskTextView.setText("");
                viewHolder.stopImageView.setVisibility(View.GONE);
                viewHolder.startPauseImageView.setVisibility(View.VISIBLE);
                userStatusToSet = ContextCompat.getDrawable(context, R.drawable.ic_circle_red);
                viewHolder.startPauseImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer_play));
                viewHolder.timerTimeTextView.setText("");
                viewHolder.timerDateTextView.setText("");
            }
        }

        viewHolder.userStateImageView.setImageDrawable(userStatusToSet);

        TTLog.d(TAG, "FLOW_TEAM_TIMER_T " + teamUser.getTimer());
        // Both handlers capture timer and clockInOut from this bind, so a click acts on the state
        // currently shown, and the next bind replaces them. With no timer, stop is visible only
        // when a clock-in exists, so its else branch toggles an open clock-in.
        viewHolder.stopImageView.setOnClickListener(v -> {
            AnimationUtil.startAnimation(v);
            if (timer != null) {
                onTimerSelectedListener.onTimerStopClicked(teamUser);
            } else {
                onTimerSelectedListener.toggleAttendanceTracker(teamUser);
            }
        });

        viewHolder.startPauseImageView.setOnClickListener(v -> {
            AnimationUtil.startAnimation(v);
            processStartPauseClicked(teamUser, timer, clockInOut);
        });
    }
    
    /**
     * Maps the captured state to one listener call: a working timer pauses, a paused timer
     * resumes, and any other timer starts. An open clock-in toggles attendance. With neither, a
     * member whose timesheet source id equals the attendance-tracker id toggles attendance, and
     * every other member starts a timer.
     */
    private void processStartPauseClicked(TTTeamUser user, TTTimer timer,TTClockInOut clockInOut) {
        if (timer != null) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ onPauseStartPauseImageView clicked, timer state = " + timer.getState());
            if (timer.getState() == TimerState.WORKING) {
                onTimerSelectedListener.onTimerPauseClicked(user);
            } else if (timer.getState() == TimerState.PAUSING) {
                onTimerSelectedListener.onTimerResumeClicked(user);
            } else {
                onTimerSelectedListener.onTimerStartClicked(user);
            }
        } else if(clockInOut != null) {
                onTimerSelectedListener.toggleAttendanceTracker(user);
        } else {
            if (user.getTimesheetSource() == TimesheetSource.TIME_SHEET_SOURCE_ATTENDANCE_TRACKER.getId()) {
                onTimerSelectedListener.toggleAttendanceTracker(user);
            } else {
                onTimerSelectedListener.onTimerStartClicked(user);
            }
        }
    }

    /**
     * Replaces both lists with the new members, which also drops any filtered view, then rebinds
     * every row.
     */
    public void addNewList(List<TTTeamUser> teamList) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(teamList);
        filteredList.addAll(teamList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, Object object, int position) {
        TTTeamUser teamUser = (TTTeamUser) object;
    }

}
