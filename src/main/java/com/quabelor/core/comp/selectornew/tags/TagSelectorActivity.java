/*
 * A tag selector screen with its own layout and a wrapping flexbox layout manager that also
 * listens to text changes in its input field. Its rows come from this package's
 * TagSelectorAdapter, which styles tags by selection state. A tag click clears the field and
 * passes the element to the inherited onSelected.
 */
package com.quabelor.core.comp.selectornew.tags;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

public class TagSelectorActivity extends SelectorActivityNew {

    private static final String TAG = "TagSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself is registered as the field's text watcher.
        et.addTextChangedListener(this);

    }

    @Override
    protected int getSelectorLayoutId() {
        return R.layout.activity_selector_tags;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerUtil.getFlexboxLayoutManager(getBaseContext());
    }

    @Override
    public RecycableAdapter initRecyclerAdapter() {
        // Resolves to the TagSelectorAdapter in this tags package, not the one in selectornew.
        return new TagSelectorAdapter(elements, this, selection.isMultiselect(), this);
    }


    @Override
    public void onSelectableElementClicked(String source, SelectableElement selectableElement) {
        // The input is emptied before the element is handed on.
        et.setText("");
        onSelected(source, selectableElement);
    }

}
