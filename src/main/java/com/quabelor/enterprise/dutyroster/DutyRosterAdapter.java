package com.quabelor.enterprise.dutyroster;

import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.List;

/**
 * Adapter for Duty roster screen,
 */
public class DutyRosterAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "DutyRosterAdapter";

    //CONSTANTS
    private static final int DUTY_ROSTER_TYPE_SHIFT = 1;
    /**
     * Returned by getItemViewType; onCreateViewHolder builds a shift cell for any type other than
     * the header.
     */
    private static final int DUTY_ROSTER_TYPE_DAY_HEADER = 2;

    //Side to determine to display swipe or not
    private boolean isHavingRightToSwap;
    /**
     * These flags only pick blue or gray styling for the swipe action items in this adapter.
     */
    private boolean isHavingRightToApply;
    private boolean isHavingRightToCreateEntry;

    //process being used
    private DutyRosterProcess dutyRosterProcess;

    /**
     * The activity held by the process is passed as the context, and both lists are filled from
     * eventList.
     */
    public DutyRosterAdapter(@NonNull DutyRosterProcess dutyRosterProcess,
                             @NonNull List<ShiftEventModel> eventList,
                             boolean isHavingRightToApply,
                             boolean isHavingRightToSwap,
                             boolean isHavingRightToCreateEntry) {
        super(dutyRosterProcess.dutyRosterActivity, eventList);
        this.dutyRosterProcess = dutyRosterProcess;
        this.isHavingRightToApply = isHavingRightToApply;
        this.isHavingRightToSwap = isHavingRightToSwap;
        this.isHavingRightToCreateEntry = isHavingRightToCreateEntry;
        // fullList keeps every row, while filteredList drives positions, view types and binding.
        fullList.addAll(eventList);
        filteredList.addAll(fullList);
    }

    //--------------------------------------------------------------------------------------------------
    // VARIATION of cells
    //
    // A row without to_time is a day header, every other row is a shift row
    // ------------------------------------------------------------------------------------------------

    @Override
    public int getItemViewType(int position) {

        // A null to_time marks a day header; this choice decides which cell class binds the row.
        if (((ShiftEventModel) filteredList.get(position).getObject()).getTo_time() != null) {
            return DUTY_ROSTER_TYPE_SHIFT;
        } else {
            return DUTY_ROSTER_TYPE_DAY_HEADER;
        }
    }

    //Method from super class
    //create cells for this recycler view (2 type cells)
    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout must match the cell class, because binding checks the cell type with
        // instanceof.
        if (viewType == DUTY_ROSTER_TYPE_DAY_HEADER) {
            // if header
            return new DutyRosterHeaderCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_duty_roster_header, parent, false));
        } else {
            // if shift row
            return new DutyRosterShiftCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_duty_roster_row, parent, false));
        }
    }


    //handling of data on cell
    @Override
    public void onBindViewHolder(BaseRecyclerCell cell, int position) {


        // Position indexes filteredList, the same list getItemViewType reads, so the cell type and
        // the model agree.
        ShiftEventModel event = (ShiftEventModel) filteredList.get(position).getObject();
        if (cell instanceof DutyRosterHeaderCell) {
            cell.setTitle(event.getTitle());

        } else {

            // A null location or title shows as the text null. The branches below are tested in
            // order and the first match wins, so a user with a pending swap offer is shown as
            // offering even when also allocated.
            cell.setSubtitle1(event.getLocation_name() + ", " + event.getTitle());

            //---------------------------------------------------------------------------------------------
            /// SECTIONS FOR SWIPING FOR EACH SHIFT row consider for application
            //---------------------------------------------------------------------------------------------

            //1st --> This user offered a swap for this shift --> respects: From datasource to view
            if (dutyRosterProcess.isThisUserAskedForSwap(event)) {
                // Every branch sets the swap and apply items, the indicator, the color and text1,
                // because recycled cells keep the previous row's styling.
                Log.d(TAG, "FLOW_SW_ THIS USER ASKED FOR SWAP : " + event.getStart_date());

                //swap action depends on permission
                enableSwapSwipeItemConsideringPermissions(cell.itemView);

                //reset text of apply action
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setText(R.string.duty_roster_swipe_option_apply_for_shift);
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setTextColor(ContextCompat.getColor(context, R.color.default_blue));

                //cannot apply as this user
                disableItem(cell.itemView, R.id.apply_for_shift_icon, R.id.apply_for_shift_text);

                //Indicator color should be orange as it was offered swap
                cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.swap_orange));
                cell.setColor(ContextCompat.getColor(context, R.color.default_green));
                cell.setText1(context.getString(R.string.you_offered_swap));

            }
            //2st --> Somebody asked for swap --> respects: From datasource to view
            else if (dutyRosterProcess.isSomeUserAskedThisUserForSwap(event)) {
                // Reached only when the user is not allocated to this shift, so applying stays
                // available.
                Log.d(TAG, "FLOW_SW_ SOME USER ASKED THIS USER FOR SWAP : " + event.getStart_date());

                //swap action depends on permission
                enableSwapSwipeItemConsideringPermissions(cell.itemView);

                //reset text of apply action
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setText(R.string.duty_roster_swipe_option_apply_for_shift);
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setTextColor(ContextCompat.getColor(context, R.color.default_blue));

                //CAN apply for shift
                enableApplySwipeItemConsideringPermissions(cell.itemView);

                //Indicator color should be red as someone already offered swap
                cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.swap_red));
                cell.setColor(ContextCompat.getColor(context, R.color.default_orange));
                cell.setText1(context.getString(R.string.swap_offered_to_you));
            }
            //3rd --> Shifts already allocated to this user --> respects: From datasource to view
            else if (dutyRosterProcess.isShiftAlreadyAssignedToUser(event)) {
                // Allocated users without a pending offer of their own land here; swapping then
                // depends only on the swap right.
                Log.d(TAG, "FLOW_SW_ SHIFT ASSIGNED TO USER : " + event.getStart_date());

                //swap action depends on permission
                enableSwapSwipeItemConsideringPermissions(cell.itemView);

                //reset text of apply action
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setText(R.string.duty_roster_swipe_option_apply_for_shift);
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setTextColor(ContextCompat.getColor(context, R.color.default_blue));

                //cannot apply as this user
                disableItem(cell.itemView, R.id.apply_for_shift_icon, R.id.apply_for_shift_text);

                //change icon and title
                cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
                cell.setColor(ContextCompat.getColor(context, R.color.default_green));
                cell.setText1(context.getString(R.string.your_shift));
            }
            //4th --> worker has applied or not ? --> respects: From datasource to view
            else if (dutyRosterProcess.isUserAppliedForShift(event)) {
                // Applying and withdrawing share the apply item; only its label changes to
                // withdraw.
                Log.d(TAG, "FLOW_SW_ APPLIED FOR SHIFT : " + event.getStart_date());

                // Swap is gray here regardless of the swap right.
                disableItem(cell.itemView, R.id.swap_shift_icon, R.id.swap_shift_text);

                //change text and action to request for Withdraw
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setText(R.string.duty_roster_withdraw_application);
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setTextColor(ContextCompat.getColor(context, R.color.default_blue));


                //CAN withdraw application
                enableApplySwipeItemConsideringPermissions(cell.itemView);

                //change icon and title
                cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.apply_green));
                cell.setColor(ContextCompat.getColor(context, R.color.default_red));
                cell.setText1(context.getString(R.string.you_applied_for_shift));
            }

            //5th --> If user is not allocated or default case
            else {
                // No swap offer, allocation or application involves this user, so swap is always
                // gray.
                Log.d(TAG, "FLOW_SW_ NO INTERACTION WITH SHIFT: " + event.getStart_date());

                //CANNOT swap for this shift as it is not allocated to this user
                disableItem(cell.itemView, R.id.swap_shift_icon, R.id.swap_shift_text);

                //reset text of apply action
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setText(R.string.duty_roster_swipe_option_apply_for_shift);
                ((TextView) cell.itemView.findViewById(R.id.apply_for_shift_text)).setTextColor(ContextCompat.getColor(context, R.color.default_blue));

                //CAN apply for shift
                enableApplySwipeItemConsideringPermissions(cell.itemView);

                //change icon
                cell.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
                cell.setColor(ContextCompat.getColor(context, R.color.default_red));
                // Cleared so a recycled cell does not keep an earlier row's status text.
                cell.setText1("");
            }

            //------------------------------------------------------------------------------
            //Create TIME ENTRY ---> depends on permission
            //---------------------------------------------------------------------------

            enableCreateEntrySwipeItemConsideringPermissions(cell.itemView);


            //--------------------------------------------------------------------------------------------------

            //debug output of current shift user and allocations
            TTLog.d(TAG, "FLOW_S_A_ shiftUserModel: " + dutyRosterProcess.dutyRosterActivity.shiftUserModel);

            TTLog.d(TAG, "FLOW_S_A_ allocations: " + event.getAllocations());


            //date strings
            cell.setTitle(DateUtil.getTimeWithCurrentTimeZone(event.getFrom_time(), activity) + " - " + DateUtil.getTimeWithCurrentTimeZone(event.getTo_time(), activity));
            // Passes the logged-in user from TTUserSettings when building the names shown for this
            // shift.
            cell.setSubtitle2(event.getUserNamesAndSurnames(TTUserSettings.getInstance().getUser(), context));
        }
    }

    //---------------------------------------------------------------------------------------------
    // VIEW LOGIC METHODS
    // eg.coloring or action items
    //--------------------------------------------------------------------------------------------

    private void disableItem(View view, int imageIcon, int text) {
        //set color of swipe action button
        //ALWAYS apply DISABLED GRAY color
        ImageView actionButton = (ImageView) view.findViewById(imageIcon);
        // Only the tint and text color change here; this method does not touch clickability.
        setImageTint(actionButton, R.color.disabled_color);
        setTextColor((TextView) view.findViewById(text), R.color.disabled_color);
    }

    //  enable / disable swipe view buttons depending on permissions
    private void enableCreateEntrySwipeItemConsideringPermissions(View view) {
        // Applied to every shift row, independent of which status branch matched.
        if (isHavingRightToCreateEntry) {
            enableItem(view, R.id.create_time_entry_icon, R.id.create_time_text);
        } else {
            disableItem(view, R.id.create_time_entry_icon, R.id.create_time_text);
        }
    }

    private void enableSwapSwipeItemConsideringPermissions(View view) {
        if (isHavingRightToSwap) {
            enableItem(view, R.id.swap_shift_icon, R.id.swap_shift_text);
        } else {
            disableItem(view, R.id.swap_shift_icon, R.id.swap_shift_text);
        }
    }

    private void enableApplySwipeItemConsideringPermissions(View view) {
        if (isHavingRightToApply) {
            enableItem(view, R.id.apply_for_shift_icon, R.id.apply_for_shift_text);
        } else {
            disableItem(view, R.id.apply_for_shift_icon, R.id.apply_for_shift_text);
        }
    }

    private void enableItem(View view, int imageIcon, int text) {
        //set color of swipe action button
        //ALWAYS apply BLUE color
        ImageView actionButton = (ImageView) view.findViewById(imageIcon);
        setImageTint(actionButton, R.color.default_blue);
        setTextColor((TextView) view.findViewById(text), R.color.default_blue);
    }

    private void setImageTint(ImageView imageView, @ColorRes int color) {
        // setImageTintList exists from API 21, but the check is strictly greater, so on API 21 and
        // below the icon keeps its own color while the text still changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        }
    }

    private void setTextColor(TextView textView, @ColorRes int color) {
        textView.setTextColor(ContextCompat.getColor(context, color));
    }


    //if duty roster is swiped and change need view to refresh
    public void addNewList(List<ShiftEventModel> eventList) {
        // Both lists are cleared first so the new events replace the old ones instead of being
        // appended.
        fullList.clear();
        filteredList.clear();

        // add data to the data source and call notifyDataSetChanged to reflect the changes in
        // the UI
        fullList.addAll(eventList);
        filteredList.addAll(eventList);
        // Rebinds every visible row, so each status branch is evaluated again.
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v, Object content, int position) {
        // A tap on a row only logs; no other action is taken here.
        TTLog.d(TAG, "FLOW_231_ onCLick, position: " + position);
    }

    //Shift row, we have here custom variables
    public class DutyRosterShiftCell extends BaseRecyclerCell {

        ImageView pauseIcon;

        public DutyRosterShiftCell(View v) {
            super(v);

            //Loading custom view
            pauseIcon = (ImageView) v.findViewById(R.id.subtitle2_icon);


        }
    }

    //header
    public class DutyRosterHeaderCell extends BaseRecyclerCell {

        public DutyRosterHeaderCell(View v) {
            super(v);
        }
    }

}
