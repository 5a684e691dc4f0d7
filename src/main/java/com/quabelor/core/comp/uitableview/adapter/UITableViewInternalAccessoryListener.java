package com.quabelor.core.comp.uitableview.adapter;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Callbacks for a cell's accessory only, addressed by the cell's group and row in the IndexPath.
 */
public interface UITableViewInternalAccessoryListener {

	/**
	 * Called when long clicking on a Cell's accessory.
	 *
	 * @param indexPath	the coordinates of a cell
	 */
	public boolean onCellAccessoryLongClick(IndexPath indexPath);
	
	/**
	 * Called when clicking on a Cell's accessory. 
	 *
	 * @param indexPath	the coordinates of a cell
	 */
	public void onCellAccessoryClick(IndexPath indexPath);
}
