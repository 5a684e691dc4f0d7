/*
 * Item contract for spinners: display name, int and string ids, double.
 */
package com.quabelor.enterprise.utils.spinner;

public interface Spinnerable {
    String getObjectName();
    int getObjectId();
    String getObjectStringId();
    Double getObjectDouble();
}
