/*
 * Base activity for list screens that load their data with server calls. A subclass calls initUi
 * after its content view is set, so that findViewById can find the views. After that, a pull on
 * the refresh layout runs onRefreshTriggered and a tap on the floating button runs
 * onFabButtonClicked. The subclass writes both methods and fills recyclerView itself.
 */
package com.quabelor.enterprise.main;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.enterprise.R;

/**
 * Base of the list screens whose data comes straight from the server: a list (recyclerView),
 * pull to refresh and a floating button (fabAdd). A pull calls onRefreshTriggered, where the
 * screen asks the server again.
 */
public abstract class TTEAppCompatOverviewApiActivity extends TTEAppCompatActivity implements TTCoreUtils.OnRefreshListener {

    /**
     * initUi never assigns this; a subclass sets and fills it.
     */
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected FloatingActionButton fabAdd;

    /**
     * Finds the pull-to-refresh layout (id swiperefreshLayout) and the floating button (id
     * fab_add) of the content view.
     */
    public void initUi() {
        refreshLayout = findViewById(R.id.swiperefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        }
        // This stays null when the layout has no fab_add view, so code that uses fabAdd must check
        // for null.
        fabAdd = findViewById(R.id.fab_add);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(v -> onFabButtonClicked());
        }
    }

    public abstract void onFabButtonClicked();
}
