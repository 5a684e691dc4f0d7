/*
 * Shows every client as one row of a single-group table and opens the client editor on tap. The
 * constructor loads all clients from TTDAO into the ClientProcess singleton. Both the row count
 * and each cell read that shared list by row index, so it is the only source of rows. A tap checks
 * the CL_UPDATE right, hands the chosen client to ClientProcess, then starts ClientAddActivity.
 */
package com.quabelor.enterprise.clients;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.uitableview.adapter.UITableViewAdapter;
import com.quabelor.core.comp.uitableview.listener.OnCellClickListener;
import com.quabelor.core.comp.uitableview.model.AccessoryType;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.comp.uitableview.model.UITableCellItem;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellBaseView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellClientView;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTClientDS;
import com.quabelor.enterprise.settings.TTUserSettings;

/**
 * The table view adapter. Adapt the table view for displaying clients, and manage the click events.
 */
public class MyTableViewAdapter extends UITableViewAdapter implements OnCellClickListener {

    private static final String TAG = "ClientsOverview_TVA";

    private Activity activity;
    private TTClientDS clientDS;
    private ClientProcess process;

    public MyTableViewAdapter(Activity activity){
        this.activity = activity;

        clientDS = new TTClientDS(activity);
        clientDS.open();

        // The list is loaded once, here; rows show whatever ClientProcess holds at draw time, so
        // anything else that replaces that list changes what this table shows.
        process = ClientProcess.getInstance();
        process.setClientList(TTDAO.getInstance().getAllClients());
    }

    @Override
    public int numberOfGroups(){
        return 1;
    }

    @Override
    public int numberOfRows(int group) {
        // The group is ignored because there is only one group; with no clients this is 0 and no
        // cells are built.
        return process.getClientList().size();
    }

    @Override
    public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
        return null;
    }

    @Override
    public UITableCellBaseView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellBaseView convertView) {
        UITableCellClientView cell;

        // Height and accessory are set only on new cells because a reused view already carries
        // them; the cast holds because this adapter only ever creates client cells.
        if (convertView == null) {
            cell = new UITableCellClientView(context, indexPath);
            cell.setMinimumHeight(60);
            cell.setAccessory(AccessoryType.DISCLOSURE);

        } else {
            cell = (UITableCellClientView) convertView;
        }
        int group = indexPath.getGroup();
        int row = indexPath.getRow();

        TTClient client = process.getClientList().get(row);
        // Disabled clients are drawn locked, e.g. isClientEnabled false gives setLocked(true).
        cell.setLocked(!client.isClientEnabled());
        cell.setColor(client.getColor());
        cell.setTitle(client.getName());
        cell.setTextValue(client.getPhone());
        cell.setSubtitle1Text(client.getAddress());
        cell.setSubtitle2Text(client.getAddress2());

        return cell;
    }

    /**
     * Handle on cell click event.
     *
     * @param indexPath the index path
     */
    @Override
    public void onCellClick(IndexPath indexPath) {
        TTLog.i(TAG, "Cell click: " + indexPath.getGroup() + ", " + indexPath.getRow());
        // Without CL_UPDATE the user only gets a toast and nothing opens.
        if (!TTUserSettings.getInstance().hasRight("CL_UPDATE")){
            Toast.makeText(activity, activity.getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            TTClient client = process.getClientList().get(indexPath.getRow());
            // The client is passed to ClientProcess before the editor starts; the intent carries
            // no extras, so ClientAddActivity gets the client only through this shared state.
            ClientProcess.getInstance().editClient(client);
            Intent editIntent = new Intent(activity, ClientAddActivity.class);
            activity.startActivity(editIntent);
        }
    }

} // class MyTableViewAdapter
