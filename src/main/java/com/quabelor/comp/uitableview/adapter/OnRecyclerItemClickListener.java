/*
 * Row click callback that receives the clicked view, the row's object and its adapter position.
 */
package com.quabelor.comp.uitableview.adapter;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void onClick(View view, Object object, int position);
}
