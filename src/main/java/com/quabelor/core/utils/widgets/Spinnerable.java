package com.quabelor.core.utils.widgets;

/**
 * Items shown by SpinnerUtil. The name is the row text, and the int id or string id is compared
 * with the preselected id.
 */
public interface Spinnerable {
    public String getObjectName();

    public int getObjectId();

    public String getObjectStringId();

    public Double getObjectDouble();


}
