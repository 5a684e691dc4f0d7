/*
 * Shows side menu options in a RecyclerView, with a check mark on each selected row. addNewList,
 * called by the activity's refreshUi, replaces both fullList and filteredList. onClick flips the
 * clicked model's selection and redraws the list. When saving, the activity reads filteredList, so
 * the selection lives in these model objects until then.
 */
package com.quabelor.enterprise.settings.sidemenu;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.enterprise.R;

import java.util.List;

public class SideMenuOptionsAdapter extends BaseRecyclerAdapter {


    private static final String TAG = "SideMenuOptionsAdapter";



    public SideMenuOptionsAdapter(@Nullable AppCompatActivity activity, @NonNull List<SideMenuOptionModel> elements) {
        super(activity, elements);

    }

    @NonNull
    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        SideMenuOptionCell cell = new SideMenuOptionCell(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_cell_side_menu_option, parent, false));

        return cell;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell baseRecyclerCell, int position) {

        ((SideMenuOptionCell)baseRecyclerCell).setTitle(((SideMenuOptionModel) filteredList.get(position).getObject()).name);

        // Selected rows get the check drawable. Other rows pass null, which hides the indicator
        // but keeps its space.
        if(((SideMenuOptionModel) filteredList.get(position).getObject()).isSelected){
            ((SideMenuOptionCell)baseRecyclerCell).setIndicatorDrawableIfNullLeaveSpace(ContextCompat.getDrawable(context, R.drawable.check_blue));
        }else{
            ((SideMenuOptionCell)baseRecyclerCell).setIndicatorDrawableIfNullLeaveSpace(null);
        }

    }


    public void addNewList(List<SideMenuOptionModel> sideMenuOptionModelList){

        // Both inherited lists are cleared and then filled from the same source, so they hold the
        // same elements afterwards.
        this.fullList.clear();
        this.filteredList.clear();


        this.fullList.addAll(sideMenuOptionModelList);
        this.filteredList.addAll(sideMenuOptionModelList);

        // A full redraw, since the whole list may have changed.
        notifyDataSetChanged();

    }



    /**
     * position indexes filteredList, which the activity also reads when saving. modelObject is not
     * used.
     */
    @Override
    public void onClick(@NonNull View view, @Nullable Object modelObject, int position) {
        // toggle selection on row click
        ((SideMenuOptionModel)(filteredList.get(position))).setSelected(!((SideMenuOptionModel)(filteredList.get(position))).isSelected());

        TTLog.d(TAG, "FLOW_SIDE_M_ element: " + ((SideMenuOptionModel)(filteredList.get(position))).getTitle() + " " + ((SideMenuOptionModel)(filteredList.get(position))).isSelected ) ;


            // Redraws every row, although only the clicked row's check mark changed.
            notifyDataSetChanged();



    }


    class SideMenuOptionCell extends BaseRecyclerCell {

        public SideMenuOptionCell(View itemView) {
            super(itemView);
        }

        /**
         * INVISIBLE, not GONE, keeps the indicator's space, so titles line up whether or not a row
         * is checked.
         */
        public void setIndicatorDrawableIfNullLeaveSpace(Drawable indicatorDrawable){

            if(indicatorDrawable == null){
                this.indicator.setVisibility(View.INVISIBLE);
            }else{
                this.indicator.setVisibility(View.VISIBLE);
                this.indicator.setImageDrawable(indicatorDrawable);
            }

        }
    }
}
