/*
 * A plain data holder filled from JSON and offered in spinners through Spinnerable. The id serves
 * as both the numeric and the string id, and MEMORY_KEY_ABSENCE_TYPE_MODEL_LIST keys a cached
 * array of these objects.
 */
package com.quabelor.enterprise.cloud.model;

import com.quabelor.core.utils.memory.MemoryKey;
import com.quabelor.core.utils.widgets.Spinnerable;

/**
 * A kind of absence (vacation, sick leave ...) as web/work_absence_types_custom/search gives it;
 * the field names are the JSON keys. The colour is "r,g,b,a" of 0..1 floats, or null.
 */
public class AbsenceTypeModel implements Spinnerable {

    public static final MemoryKey MEMORY_KEY_ABSENCE_TYPE_MODEL_LIST = new MemoryKey("AbsenceTypeModel", AbsenceTypeModel[].class);

    int id;
    /**
     * Starts as the empty string, so getName and getObjectName give "" rather than null when
     * nothing sets it.
     */
    String name = "";
    String color;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String getObjectName() {
        return name;
    }

    @Override
    public int getObjectId() {
        return id;
    }

    @Override
    public String getObjectStringId() {
        return id + "";
    }

    @Override
    public Double getObjectDouble() {
        // No numeric value applies here, so the spinner contract always gets 0.0.
        return 0.0;
    }

    @Override
    public String toString() {
        return "AbsenceTypeModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
