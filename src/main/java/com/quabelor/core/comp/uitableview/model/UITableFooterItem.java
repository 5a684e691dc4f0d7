/*
 * Mutable holder of a footer title; the no-argument constructor leaves it null.
 */
package com.quabelor.core.comp.uitableview.model;

/**
 * Content of a group's footer: its title (null when none is given).
 */
public class UITableFooterItem {

    public String title;

    public UITableFooterItem() {
    }

    public UITableFooterItem(String title) {
        this.title = title;
    }
}
