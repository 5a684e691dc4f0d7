/*
 * Work type enum whose single constant is NONE.
 */
package com.quabelor.enterprise.db.model.enums;

public enum WorkType {
    NONE
}
