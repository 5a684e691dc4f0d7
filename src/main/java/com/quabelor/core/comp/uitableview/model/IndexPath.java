/*
 * Immutable pair of group and row that locates a table item; the constructor does not check the
 * ranges, so negative values are kept as given.
 */
package com.quabelor.core.comp.uitableview.model;

/**
 * Position of an item in a table: the group and the row inside that group.
 */
public class IndexPath {

    private final int group;
    private final int row;

    public IndexPath(int group, int row) {
        this.group = group;
        this.row = row;
    }

    public int getGroup() {
        return group;
    }

    public int getRow() {
        return row;
    }

    @Override
    public String toString() {
        // For example, new IndexPath(2, 0) prints as group 2, row 0.
        return "group " + group + ", row " + row;
    }
}
