package com.quabelor.core.comp.uitableview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.adapter.UITableViewAdapter;
import com.quabelor.core.comp.uitableview.listener.OnCellAccessoryClickListener;
import com.quabelor.core.comp.uitableview.listener.OnCellClickListener;
import com.quabelor.core.comp.uitableview.listener.OnCellLongClickListener;
import com.quabelor.core.comp.uitableview.listener.OnHeaderClickListener;
import com.quabelor.core.comp.uitableview.listener.OnHeaderLongClickListener;
import com.quabelor.core.comp.uitableview.model.AccessoryType;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.comp.uitableview.model.UITableCellItem;
import com.quabelor.core.comp.uitableview.model.UITableFooterItem;
import com.quabelor.core.comp.uitableview.model.UITableHeaderItem;
import com.quabelor.core.comp.uitableview.view.UITableFooterView;
import com.quabelor.core.comp.uitableview.view.UITableHeaderView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellBaseView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellView;

/**
 * 
 * Implementation of a UITableViewAdapter.
 *
 */
public class SimpleUITableViewAdapter extends UITableViewAdapter implements 
	OnCellAccessoryClickListener,
	OnCellClickListener,
	OnCellLongClickListener,
	OnHeaderClickListener,
	OnHeaderLongClickListener {
	
	/**
	 * Each array is a {start, end} color pair. Line1 is used for even rows and line2 for odd rows;
	 * both currently use the same resources.
	 */
	private int[] color_line1_default;
	private int[] color_line2_default;
	
	private int[] color_line1_pressed;
	private int[] color_line2_pressed;
	
	private Activity activity;
	
	
    /**
     * Setup all colors here for this adapter.
     * 
     * @param activity Activity
     */
	public SimpleUITableViewAdapter(Activity activity) {
		
		// Must be set first: the getResources() calls below read this field.
		this.activity=activity;
		
		color_line1_default = new int[] { getResources().getColor(R.color.base_start_color_line_default), getResources().getColor(R.color.base_end_color_line_default) };
		color_line2_default = new int[] { getResources().getColor(R.color.base_start_color_line_default), getResources().getColor(R.color.base_end_color_line_default) };
		
		color_line1_pressed = new int[] { getResources().getColor(R.color.base_start_color_line_pressed), getResources().getColor(R.color.base_end_color_line_pressed) };
		color_line2_pressed = new int[] { getResources().getColor(R.color.base_start_color_line_pressed), getResources().getColor(R.color.base_end_color_line_pressed) };

	}

	
	@Override
	public boolean hasHeader() {
		return true;
	}
	
	@Override
	public boolean hasFooter() {
		return true;
	}

	
	@Override
	public int numberOfGroups() {
		// Four groups, indexed 0 to 3.
		return 4;
	}
	
	
	@Override
	public int numberOfRows(int section) {
		// Row count grows with the group index: groups 0..3 give 1, 2, 3 and 4 rows, 10 cells in
		// all.
		return (section + 1) * 1;
	}

	
	@Override
	public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {
		return new UITableHeaderItem("Header " + indexPath.getGroup());
	}

	
	@Override
	public UITableFooterItem footerItemForGroup(Context context, IndexPath indexPath) {
		return new UITableFooterItem("Footer " + indexPath.getGroup());
	}

	
	@Override
	public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
	
		String title = "Cell number " + indexPath.getRow() + " in group " + indexPath.getGroup();
		// Odd rows get a null subtitle, which is passed straight to setSubtitle.
		String subtitle = (indexPath.getRow() % 2 == 0) ? "Subtitle " + indexPath.getRow() : null;
		
		UITableCellItem cellItem = new UITableCellItem(title, subtitle);
		return cellItem;
	}
	
	
	/**
	 * Reuses the passed header view or creates a new one.
	 * 
	 * @param context 		the context of the App
	 * @param indexPath 	the position of the group
	 * @param itemToShow	the item to be shown here
	 * @param viewToReuse	the view that can be reused for performance
	 * @return UITableHeaderView
	 */
	@Override
	public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem itemToShow, UITableHeaderView viewToReuse) {
		
		UITableHeaderView headerView = null;
		
		if (viewToReuse != null) {
			// A reused header keeps the IndexPath it was built with. Only the title is refreshed.
			headerView = viewToReuse;
		}
		else {
			headerView = new UITableHeaderView(context, indexPath);
		}
		headerView.setTitle(itemToShow.title);
		return headerView;
	}

	
	/**
	 * Reuses the passed footer view or creates a new one.
	 * 
	 * @param context 		the context of the App
	 * @param indexPath 	the position of the group
	 * @param itemToShow	the item to be shown here
	 * @param viewToReuse	the view that can be reused for performance
	 * @return UITableFooterView
	 */
	@Override
	public UITableFooterView footerViewForGroup(Context context, IndexPath indexPath, UITableFooterItem itemToShow, UITableFooterView viewToReuse) {
		
		UITableFooterView footerView = null;
		
		if (viewToReuse != null) {
			// A reused footer keeps its original IndexPath. Only the title is refreshed.
			footerView = viewToReuse;
		}
		else {
			footerView = new UITableFooterView(context, indexPath);
		}
		footerView.setTitle(itemToShow.title);
		return footerView;
	}

	
	/**
	 * Reuses the passed cell view or creates a new one.
	 * 
	 * @param context 		the context of the App
	 * @param indexPath 	the position of the row
	 * @param itemToShow	the item to be shown here
	 * @param viewToReuse	the view that can be reused for performance
	 * @return UITableCellBaseView
	 */
	@Override
	public UITableCellBaseView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem itemToShow, UITableCellBaseView viewToReuse) {
		
		UITableCellView cellView = null;
		
		if (viewToReuse != null) {
			// Assumes every reused view was created by this method. Any other UITableCellBaseView
			// subclass would throw ClassCastException here.
			cellView = (UITableCellView)viewToReuse;
		}
		else {
			cellView = new UITableCellView(context, indexPath);
			// Minimum height and accessory are set only on new cells. Reused cells keep the values
			// they already have.
			cellView.setMinimumHeight(44);
			
			/*
			 * Example of customization for the cell.
			 */
			cellView.setAccessory(AccessoryType.DISCLOSURE);
		}

		cellView.setTitle(itemToShow.title);
		cellView.setSubtitle(itemToShow.subtitle);
		
		/*
		 * Example of setup for the background.
		 */
		if (indexPath.getRow() % 2 == 0) {
			cellView.setBackgroundColor(color_line1_default, color_line1_pressed);
		} else {
			cellView.setBackgroundColor(color_line2_default, color_line2_pressed);
		}
		
		return cellView;
	}
	
	
	private Resources getResources() {
		// Colors are resolved through the application context rather than the activity.
		return activity.getApplicationContext().getResources();
	}
	
	
	private Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	
	private Context getApplication() {
		return activity.getApplication();
	}
	
	
	@Override
	public void onCellClick(IndexPath indexPath) {
		
		/*
		 * Example of simple behavior when clicking a cell.
		 */
		Toast.makeText(getApplicationContext(), "Cell clicked : " + indexPath, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onCellAccessoryClick(IndexPath indexPath) {
		
		/*
		 * Example of simple behavior when clicking a cell's accessory: shows a toast message.
		 */
		Toast.makeText(getApplication(), "Cell accessory clicked : " + indexPath, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public boolean onCellLongClick(IndexPath indexPath) {
		
		/*
		 * Example of simple behavior when using a long click: shows a Toast message
		 * and returns true for even rows, false for odd rows.
		 */
		Toast.makeText(getApplication(), "Cell long clicked : " + indexPath, Toast.LENGTH_SHORT).show();
		
		// The return value depends only on the row parity. The toast is shown either way.
		return indexPath.getRow() % 2 == 0;
	}

	
	@Override
	public void onHeaderClick(IndexPath indexPath) {
		
		/*
		 * Example of simple behavior when clicking on the Header: shows a Toast
		 * message with the position of the header.
		 */
		Toast.makeText(getApplicationContext(), "Header clicked : " + indexPath, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public boolean onHeaderLongClick(IndexPath indexPath) {
		
		/*
		 * Example of simple behavior when using a long click: shows a Toast message
		 * and returns true for even groups, false for odd groups.
		 */
		Toast.makeText(getApplicationContext(), "Header long clicked : " + indexPath, Toast.LENGTH_SHORT).show();
		
		// The return value depends only on the group parity, so group 0 returns true.
		return indexPath.getGroup() % 2 == 0;
	}		
}
