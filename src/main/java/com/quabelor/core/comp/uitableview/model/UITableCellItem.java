/*
 * Plain mutable holder for the two texts of a cell, with public fields and no checks.
 */
package com.quabelor.core.comp.uitableview.model;

/**
 * Content of a cell: a title and a subtitle.
 */
public class UITableCellItem {

    public String title;
    public String subtitle;

    public UITableCellItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
