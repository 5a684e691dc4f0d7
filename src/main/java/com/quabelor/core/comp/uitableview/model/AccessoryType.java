/*
 * The three accessory kinds a cell can show at its right end, one of them being none.
 */
package com.quabelor.core.comp.uitableview.model;

/**
 * Accessory shown at the right end of a cell.
 */
public enum AccessoryType {
    NONE,
    DISCLOSURE,
    CHECKMARK
}
