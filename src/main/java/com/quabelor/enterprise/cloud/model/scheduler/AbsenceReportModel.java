/*
 * Groups absence entries for a from-to period and presents the group as a SelectableElement whose
 * identity, titles and search text are fixed constants. Only toString reads the three fields and
 * no method here writes them, so other code in this package must fill them.
 */
package com.quabelor.enterprise.cloud.model.scheduler;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.ArrayList;
import java.util.Date;

public class AbsenceReportModel implements SelectableElement {

    Date from=null;
    Date to=null;
    /**
     * Not initialized, so it stays null until assigned, and toString then prints "absences=null".
     */
    ArrayList<AbsenceModel> absences;


    @Override
    public String getSelectableId() {
        // Every report returns the same id, so this id cannot tell two reports apart.
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getTitleLong() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context c){
        return "";
    }

    @Override
    public String toString() {
        return "AbsenceReportModel{" +
                "from=" + from +
                ", to=" + to +
                ", absences=" + absences +
                '}';
    }
}
