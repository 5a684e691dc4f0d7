/*
 * Lists all clients in a searchable recycler list and serves as the entry point to adding or
 * editing one. initUi loads the clients from TTDAO into a ClientsAdapter. onResume reloads them,
 * so changes saved on the add screen appear when the user comes back. A menu item toggles the
 * search box. The floating button resets ClientProcess to a blank client before it opens
 * ClientAddActivity, and only if the user has the CL_CREATE right.
 */
package com.quabelor.enterprise.clients;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.List;

public class ClientsActivity extends TTEAppCompatOverviewSyncActivity {
    private static final String TAG = "ClientsActivity";

    //UI
    private List<TTClient> clientList;
    /**
     * Created in initUi; refreshAll depends on initUi having run first, which onCreate ensures
     * before onResume.
     */
    private ClientsAdapter clientsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_clients);
        // Runs after setContentView, because initUi looks up its views by id in that layout.
        initUi();
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        //REFRESH clientList
        super.onResume();
        // onResume also runs on first start, right after initUi loaded the list, and again each
        // time the user returns from the add or edit screen.
        refreshAll();
    }

    @Override
    public void refreshAll() {
        ClientProcess.getInstance().refreshClientList();
        // The adapter gets its own fresh query result, not the list just cached in ClientProcess;
        // both come from getAllClients.
        clientsAdapter.addNewList(TTDAO.getInstance().getAllClients());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1, order 1; onOptionsItemSelected recognises this item by its title, not by its
        // id.
        menu.add(0, 1, 1, R.string.menu_button_search).setIcon(R.drawable.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item + ", " + item.getTitle());

        // The toolbar's up arrow navigates to the parent activity and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        // The title is compared with the same string resource that named the item, so the check
        // matches only the search item.
        if (item.getTitle().equals(getString(R.string.menu_button_search))) {
            RecyclerUtil.toggleSearch(search, R.string.search_clients, clientsAdapter, this);
        }
        return true;
    }

    @Override
    public void onFabButtonClicked() {
        if (!TTUserSettings.getInstance().hasRight("CL_CREATE")) {
            Toast.makeText(this, getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            // Resetting first makes the add screen open blank, and makes saveClient persist a new
            // row instead of updating an edited one.
            ClientProcess.getInstance().initClient();
            Intent intent = new Intent(this, ClientAddActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        handleToolbarAndDrawer(R.string.clients);
        // This list is used only to build the adapter; later refreshes hand new lists straight to
        // the adapter through addNewList.
        clientList = TTDAO.getInstance().getAllClients();
        clientsAdapter = new ClientsAdapter(this, clientList);
        recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, clientsAdapter, this);
        // The search-pattern callback does nothing here.
        search = RecyclerUtil.initSearch(R.id.selector_editText, R.string.search_clients, clientsAdapter, this, searchPattern -> {

        });
    }
}
