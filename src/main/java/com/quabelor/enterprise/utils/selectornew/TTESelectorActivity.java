/*
 * Narrows the selector's list of choices for one selection step by the value picked in an earlier
 * step, then flags choices that are already chosen. filter reads the earlier pick from the static
 * selection state, keyed by the step's filter source name. It asks checkSelectablePlannedTasks
 * whether a project's planned tasks should replace the default choices. It keeps only candidates
 * whose previous filter value matches the earlier pick's after value, and marks those that share a
 * selectable id with any selected value.
 */
package com.quabelor.enterprise.utils.selectornew;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorAdapterModel;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SingleSelection;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;

import java.util.ArrayList;
import java.util.List;

public class TTESelectorActivity extends SelectorActivityNew {
    @Override
    public List<SelectableElement> filter(SingleSelection selection) {

        String filterValue = null;
        SelectableElement prevoiusSelectedElement = null;
        if (selection.getFilterSourceName() != null) {
            // TTESelectorActivity.selection is the static selection state, not the parameter of
            // the same name; its selected values map is keyed by step name, so this fetches what
            // was picked in the step this one depends on.
            prevoiusSelectedElement = TTESelectorActivity.selection.getSelectedValues().get(selection.getFilterSourceName());
        }
        TTLog.d("TTESelectorActivity", "FLOW_FLI_ previousSelectedElement: " + prevoiusSelectedElement);
        if (prevoiusSelectedElement != null) {
            filterValue = prevoiusSelectedElement.getFilterValueAfter();
        }


        List<SelectableElement> filtered = new ArrayList<>();

        // A null result means no planned-task restriction applies, so the step's own selectable
        // values are copied into a new list instead.
        List<SelectableElement> tasks = checkSelectablePlannedTasks(prevoiusSelectedElement);
        if (tasks == null) {tasks = new ArrayList<>(selection.getSelectableValues());}

        TTLog.e("TTESelectorActivity", "FLOW_FLI_ filterValue: " + filterValue);
        for (SelectableElement selectableElememt : tasks) {
            // With no earlier pick, or an earlier pick without an after value, every candidate
            // passes. Otherwise the link is an exact string match: if the earlier pick's after
            // value is "P1", only candidates whose previous value is "P1" are kept.
            if (filterValue != null) {
                TTLog.d("TTESelectorActivity", "FLOW_FLI_ selectableElememt: " + selectableElememt.getFilterValuePrevious());
                if (filterValue.equals(selectableElememt.getFilterValuePrevious())) {
                    filtered.add(selectableElememt);
                }
            } else {
                filtered.add(selectableElememt);
            }
        }

        // mark filtered elements that are already among the selected values
        if (TTESelectorActivity.selection.getSelectedValues() != null) {
            // Matching is by non-null selectable id against every selected value of any step;
            // elements are only ever set to selected here, never cleared.
            for (SelectableElement filteredElement : filtered) {
                for (SelectableElement selectedValueElement : TTESelectorActivity.selection.getSelectedValues().values()) {
                    if (filteredElement.getSelectableId() != null && selectedValueElement.getSelectableId() != null
                            && filteredElement.getSelectableId().equals(selectedValueElement.getSelectableId())) {
                        filteredElement.setSelected(true);
                    }
                }
            }

        }

        return filtered;
    }

    /**
     * Returns the planned tasks of the earlier-picked project only when that pick is a
     * SelectorAdapterModel wrapping a SelectableProject, and the stored project, looked up by
     * client and project name, has tracking enabled and is limited to planned tasks; every other
     * case returns null.
     */
    private List<SelectableElement> checkSelectablePlannedTasks(SelectableElement prevoiusSelectedElement) {

        if (prevoiusSelectedElement instanceof SelectorAdapterModel) {
            SelectorAdapterModel adapterModel = (SelectorAdapterModel) prevoiusSelectedElement;
            // check for planned tasks/mobile tasks for available client/projects path
            if (adapterModel.getObject() instanceof SelectableProject
                    && adapterModel.getObject() instanceof SelectableProject) {
                SelectableProject project = (SelectableProject) adapterModel.getObject();
                TTProject ttProject = TTDAO.getInstance().getProject(project.clientName, project.projectName);

                if (ttProject != null && ttProject.getProjectTrackingEnabled() && ttProject.getUseOnlyPlanedTasks()) {
                    return SelectorNewUtil.getOnlyPlannedTasks(ttProject);
                }
            }
        }
        return null;
    }
}
