package com.quabelor.core.comp.recycler;

import android.view.View;

/**
 * BaseRecyclerAdapter implements this to receive clicks on its bound cells.
 */
public interface OnRecyclerItemClickListener {
	/**
	 * Click item in list
	 *
	 * @param view    view of clicked item
	 * @param item    clicked item
	 * @param position item position in list
	 */
	void onClick(View view, Object item, int position);
}
