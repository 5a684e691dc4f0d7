/*
 * Mutable holder of a header title; the no-argument constructor leaves it null.
 */
package com.quabelor.core.comp.uitableview.model;

/**
 * Content of a group's header: its title (null when none is given).
 */
public class UITableHeaderItem {

    public String title;

    public UITableHeaderItem() {
    }

    public UITableHeaderItem(String title) {
        this.title = title;
    }
}
