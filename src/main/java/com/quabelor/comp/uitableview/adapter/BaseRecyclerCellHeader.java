/*
 * Header view holder that exposes its title publicly; it is the same view the inherited titleView
 * refers to.
 */
package com.quabelor.comp.uitableview.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.loader.R;

public class BaseRecyclerCellHeader extends BaseRecyclerCell {

    public TextView title;

    public BaseRecyclerCellHeader(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
