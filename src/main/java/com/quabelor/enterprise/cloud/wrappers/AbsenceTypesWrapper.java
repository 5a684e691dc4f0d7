/*
 * Holds the absence types list from a server response; the getter returns the field as it is, null
 * if it was never filled.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.cloud.model.AbsenceTypeModel;

import java.util.ArrayList;

public class AbsenceTypesWrapper {
    ArrayList<AbsenceTypeModel> absenceTypes;

    public ArrayList<AbsenceTypeModel> getAbsenceTypes() {
        return absenceTypes;
    }
}
