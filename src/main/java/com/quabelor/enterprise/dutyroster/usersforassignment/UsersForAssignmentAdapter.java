/*
 * Backs one of the two user lists on the assignment screen, and its type fixes the direction a tap
 * moves a user. Rows are bound from the base adapter's filteredList, which the hosting activity
 * also edits directly when moving users. addNewList replaces both fullList and filteredList at
 * once, while the activity's moves change only filteredList.
 */
package com.quabelor.enterprise.dutyroster.usersforassignment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;

import java.util.List;

public class UsersForAssignmentAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "UsersForAssignmentAdapter";

    /**
     * TYPE_ALLOCATED makes a tap send the user back to the available list; any other value sends
     * it to the allocated list.
     */
    public static final int TYPE_ALLOCATED = 1;
    public static final int TYPE_UNALLOCATED = 2;
    private int type;
    private UsersForAssignmentActivity usersForAssignmentActivity;

    /**
     * Casting the activity means this adapter only works when hosted by
     * UsersForAssignmentActivity. The given list is copied into fullList, and filteredList is then
     * copied from fullList.
     */
    public UsersForAssignmentAdapter(AppCompatActivity appCompatActivity, List<ShiftUserModel> shiftUserModelList, int type) {
        super(appCompatActivity, shiftUserModelList);
        this.usersForAssignmentActivity = (UsersForAssignmentActivity) appCompatActivity;
        this.fullList.addAll(shiftUserModelList);
        this.filteredList.addAll(this.fullList);
        this.type = type;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShiftUserForAssignmentCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_user_for_assignment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell baseRecyclerCell, int position) {
        ShiftUserForAssignmentCell shiftUserCell = (ShiftUserForAssignmentCell) baseRecyclerCell;
        // Each entry is unwrapped through getObject to reach its ShiftUserModel.
        ShiftUserModel shiftUserModel = (ShiftUserModel) this.filteredList.get(position).getObject();
        shiftUserCell.setTitle(shiftUserModel.getTitle());
    }

    /**
     * Clears both lists before adding, so the new list replaces the old one rather than joining
     * it, then redraws every row.
     */
    public void addNewList(List<ShiftUserModel> shiftUserModelList) {
        this.fullList.clear();
        this.filteredList.clear();
        this.fullList.addAll(shiftUserModelList);
        this.filteredList.addAll(shiftUserModelList);
        this.notifyDataSetChanged();
    }

    public class ShiftUserForAssignmentCell extends BaseRecyclerCell {
        ImageView pauseIcon;

        public ShiftUserForAssignmentCell(View view) {
            super(view);
            pauseIcon = view.findViewById(R.id.subtitle2_icon);
        }
    }

    /**
     * position indexes filteredList, the same list the rows were bound from, and the chosen
     * activity method moves the user between the two adapters.
     */
    @Override
    public void onClick(View view, Object object, int position) {
        ShiftUserModel user = (ShiftUserModel)this.filteredList.get(position);
        if (this.type == UsersForAssignmentAdapter.TYPE_ALLOCATED) {
            usersForAssignmentActivity.addUserToUnAssignedListAndRemoveFromAssigned(user);
        } else {
            usersForAssignmentActivity.addUserToAssignedListAndRemoveFromUnassigned(user);
        }
    }
}
