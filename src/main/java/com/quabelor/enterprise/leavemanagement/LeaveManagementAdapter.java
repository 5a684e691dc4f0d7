/*
 * Shows a list of leave records, each as one row with the absence type name, the date range, a
 * colored approval status and optional notes. The constructor and addNewList fill two lists,
 * fullList and filteredList, with the same records. Rows are always read from filteredList, so its
 * order and contents decide what the RecyclerView shows. Swapping data through addNewList redraws
 * every row in one step.
 */
package com.quabelor.enterprise.leavemanagement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.model.WorkAbsenceModel;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.List;

public class LeaveManagementAdapter extends BaseRecyclerAdapter {
    private static final String TAG = LeaveManagementAdapter.class.getSimpleName();

    public LeaveManagementAdapter(AppCompatActivity activity, List<WorkAbsenceModel> data) {
        super(activity, data);
        // Both lists start as copies of the same input, so nothing is filtered out until
        // filteredList is changed elsewhere.
        fullList.addAll(data);
        filteredList.addAll(fullList);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int type) {
        return new BaseRecyclerCell(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_cell_leave_absence, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell baseRecyclerCell, int position) {
        // position indexes filteredList, not fullList, so it must stay within the filtered size
        // the adapter reports.
        WorkAbsenceModel model = (WorkAbsenceModel) filteredList.get(position).getObject();

        baseRecyclerCell.setTitle(model.getWork_absence_type().getName());
        baseRecyclerCell.setSubtitle1(DateUtil.getDateFromToWithSlash(model.getValidDateFrom(),
                model.getValidDateTo(), TTUserSettings.getInstance().getSettings().getDateFormat(), activity));

        // Status 1 is approved and shown in green, 2 is disapproved in red, and any other value,
        // such as 0, is treated as waiting and shown in yellow.
        if (model.getStatus() == 1) {
            baseRecyclerCell.setSubtitle2Color(ContextCompat.getColor(context, R.color.default_green));
            baseRecyclerCell.setColor(ContextCompat.getColor(context, R.color.default_green));
            baseRecyclerCell.setSubtitle2(context.getString(R.string.approved));
        } else if (model.getStatus() == 2) {
            baseRecyclerCell.setSubtitle2Color(ContextCompat.getColor(context, R.color.default_red));
            baseRecyclerCell.setColor(ContextCompat.getColor(context, R.color.default_red));
            baseRecyclerCell.setSubtitle2(context.getString(R.string.disapproved));
        } else {
            baseRecyclerCell.setSubtitle2Color(ContextCompat.getColor(context, R.color.default_yellow));
            baseRecyclerCell.setColor(ContextCompat.getColor(context, R.color.default_yellow));
            baseRecyclerCell.setSubtitle2(context.getString(R.string.waits_for_approval));
        }

        // Notes that are null or empty are cleared with null, so a reused cell never keeps the
        // notes of the row it showed before.
        if(model.getNotes() != null && !model.getNotes().isEmpty()) {
            baseRecyclerCell.setText1(model.getNotes());
        }else{
            baseRecyclerCell.setText1(null);
        }
    }

    public void addNewList(List<WorkAbsenceModel> list) {
        List<WorkAbsenceModel> dataList = list;
        // Both lists are cleared before refilling, so records from the earlier list are dropped
        // rather than added to.
        this.fullList.clear();
        this.filteredList.clear();
        this.fullList.addAll(dataList);
        this.filteredList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override public void onClick(View v, Object o, int pos) {
    }
}
