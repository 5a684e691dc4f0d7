/*
 * Holds a shift-events response: work areas, events, users, tags, applications, conflicts and
 * swaps. Every getter returns its field as it is, except getTags, which turns the raw tag strings
 * into selectable elements each time it is called. toString prints all seven fields, with tags as
 * raw strings.
 */
package com.quabelor.enterprise.cloud.wrappers.dutyroster;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftApplicationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftConflictModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftSwapModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftWorkAreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for shift-events
 */
public class ShiftEventsWrapper {
    List<ShiftWorkAreaModel> shift_work_areas;
    List<ShiftEventModel> shift_events;
    List<ShiftUserModel> users;
    /**
     * Kept as plain strings; only getTags wraps them in selectable elements.
     */
    List<String> tags;
    List<ShiftApplicationModel> applications;
    List<ShiftConflictModel> conflicts;
    List<ShiftSwapModel> swaps;

    public List<ShiftWorkAreaModel> getShift_work_areas() {
        return shift_work_areas;
    }

    public List<ShiftEventModel> getShift_events() {
        return shift_events;
    }

    public List<ShiftUserModel> getUsers() {
        return users;
    }

    /**
     * Builds a new list on each call, in the same order and with duplicates kept, for example
     * ["a","b"] gives two StringSelectableElement entries; later changes to the returned list do
     * not touch the tags field.
     */
    public List<SelectableElement> getTags() {
        List<SelectableElement> selectableElements = new ArrayList<>();

        // A null tags field throws NullPointerException here, while an empty one gives an empty
        // list.
        for(String s : tags) {
            selectableElements.add(new StringSelectableElement(s));
        }

        return selectableElements;
    }

    public List<ShiftApplicationModel> getApplications() {
        return applications;
    }

    public List<ShiftConflictModel> getConflicts() {
        return conflicts;
    }

    public List<ShiftSwapModel> getSwaps() {
        return swaps;
    }

    @Override
    public String toString() {
        return "ShiftEventsWrapper{" +
                "shift_work_areas=" + shift_work_areas +
                ", shift_events=" + shift_events +
                ", users=" + users +
                ", tags=" + tags +
                ", applications=" + applications +
                ", conflicts=" + conflicts +
                ", swaps=" + swaps +
                '}';
    }
}
