package com.quabelor.core.comp.uitableview.adapter;

import android.content.Context;

import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.comp.uitableview.model.UITableCellItem;
import com.quabelor.core.comp.uitableview.model.UITableFooterItem;
import com.quabelor.core.comp.uitableview.model.UITableHeaderItem;
import com.quabelor.core.comp.uitableview.view.UITableFooterView;
import com.quabelor.core.comp.uitableview.view.UITableHeaderView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellBaseView;

/**
 * Base adapter whose defaults describe one group with no rows, no header and no footer. Subclasses
 * override what they use; only cellViewForRow is required.
 */
public abstract class UITableViewAdapter {


    public UITableViewAdapter() {
    }

    public int numberOfGroups() {
        // Overriding cellViewForRow alone shows nothing, because numberOfRows still returns 0.
        return 1;
    }

    /**
     * Return the number of elements inside this group.
     *
     * @param group group index.
     * @return number of rows.
     */
    public int numberOfRows(int group) {
        return 0;
    }

    /**
     * Returns true if headers should be available inside the list.
     *
     * @return true to add headers.
     */
    public boolean hasHeader() {
        // Defaults to false; subclasses that return true must also supply header views.
        return false;
    }

    /**
     * Returns true if footer shoud be available inside the list.
     *
     * @return true to add footers.
     */
    public boolean hasFooter() {
        return false;
    }

    /**
     * Return an item to be identified inside the list as the header item.
     * This item is returned to be passed inside the callback for headerViewForGroup
     *
     * @param context     activity context.
     * @param indexPath   index of this group.
     * @return return a UITableHeaderItem.
     */
    public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {
        // Default items are empty but not null, so header and footer view callbacks receive an
        // object.
        return new UITableHeaderItem();
    }

    /**
     * Return an item to be identified inside the list as the footer item.
     * This item is returned to be passed inside the callback for footerViewForGroup
     *
     * @param context     activity context.
     * @param indexPath   index of this group.
     * @return return a UITableFooterItem.
     */
    public UITableFooterItem footerItemForGroup(Context context, IndexPath indexPath) {
        return new UITableFooterItem();
    }

    /**
     * Return an item to be identified inside the list as the cell item.
     * This item is returned to be passed inside the callback for cellViewForRow
     *
     * @param context     activity context.
     * @param indexPath   index of the row inside this group.
     * @return return a UITableCellItem.
     */
    public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
        // The default is null, and this value becomes itemToShow for cellViewForRow. Override it
        // or handle null there.
        return null;
    }

    /**
     * Return the view associated for the header item.
     *
     * @param context     activity context.
     * @param indexPath   index of the current group.
     * @param itemToShow  the header item to be shown. This item depend on the return value of headerItemForGroup.
     * @param viewToReuse a previous view available to be used.
     * @return return a UITableHeaderView.
     */
    public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem itemToShow, UITableHeaderView viewToReuse) {
        // No default view; hasHeader also defaults to false.
        return null;
    }

    /**
     * Return the view associated for the footer item.
     *
     * @param context     activity context.
     * @param indexPath   index of the current group.
     * @param itemToShow  the footer item to be shown. This item depend on the return value of footerItemForGroup.
     * @param viewToReuse a previous view available to be used.
     * @return return a UITableFooterView.
     */
    public UITableFooterView footerViewForGroup(Context context, IndexPath indexPath, UITableFooterItem itemToShow, UITableFooterView viewToReuse) {
        // No default view; hasFooter also defaults to false.
        return null;
    }

    /**
     * Return the view associated for the cell item.
     *
     * @param context     activity context.
     * @param indexPath   index of the row inside the group.
     * @param itemToShow  the cell item to be shown. This item depend on the return value of cellItemForRow
     * @param viewToReuse a previous view available to be used.
     * @return return a UITableCellBaseView.
     */
    public abstract UITableCellBaseView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem itemToShow, UITableCellBaseView viewToReuse);

}
