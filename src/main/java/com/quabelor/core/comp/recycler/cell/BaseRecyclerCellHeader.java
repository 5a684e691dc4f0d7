/*
 * Row holder for a header that exposes as public title the same R.id.title view the base class
 * keeps in titleView.
 */
package com.quabelor.core.comp.recycler.cell;

import android.view.View;
import android.widget.TextView;

import com.quabelor.core.R;

public class BaseRecyclerCellHeader extends BaseRecyclerCell {

    public TextView title;

    public BaseRecyclerCellHeader(View view) {
        super(view);
        title = view.findViewById(R.id.title);
    }
}
