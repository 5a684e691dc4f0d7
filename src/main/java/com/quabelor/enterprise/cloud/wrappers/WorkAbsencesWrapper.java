/*
 * Holds a page of work absences from a server response together with a total count, with plain
 * accessors and a toString for logging.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.cloud.model.WorkAbsenceModel;

import java.util.List;

public class WorkAbsencesWrapper {

    /**
     * Kept separately from workAbsences, so it need not equal the list's size; it defaults to 0.
     */
    int countAll;
    List<WorkAbsenceModel> workAbsences;

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public List<WorkAbsenceModel> getWorkAbsences() {
        return workAbsences;
    }

    public void setWorkAbsences(List<WorkAbsenceModel> workAbsences) {
        this.workAbsences = workAbsences;
    }

    @Override
    public String toString() {
        return "WorkAbsencesWrapper{" +
                "countAll=" + countAll +
                ", workAbsences=" + workAbsences +
                '}';
    }
}
