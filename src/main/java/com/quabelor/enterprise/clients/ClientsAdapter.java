/*
 * Shows clients as list rows and opens the edit screen when a row is tapped. It keeps the fullList
 * and filteredList inherited from BaseRecyclerAdapter. Rows are bound from filteredList, whose
 * entries wrap a TTClient reachable through getObject.
 */
package com.quabelor.enterprise.clients;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.List;

public class ClientsAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "ClientsOverview_TVA";

    /**
     * Copies the given clients into both fullList and filteredList, so every client is visible
     * before any search narrows the view.
     */
    public ClientsAdapter(AppCompatActivity context, List<TTClient> filterClientsGroupedBy) {
        super(context, filterClientsGroupedBy);
        this.fullList.addAll(filterClientsGroupedBy);
        this.filteredList.addAll(fullList);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_client, parent, false);
        return new BaseRecyclerCell(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        // The cast assumes every entry in filteredList wraps a TTClient.
        TTClient client = (TTClient) filteredList.get(position).getObject();
        holder.setTitle(client.getName());
        // A disabled client is drawn as locked.
        holder.setLocked(!client.isClientEnabled());
        holder.setColor(client.getColor());
        holder.setSubtitle1(client.getPhone());
        holder.setSubtitle2(client.getAddress());
    }

    /**
     * Clears and refills both lists, so any filtered view is dropped and every client in aList is
     * shown; notifyDataSetChanged then redraws all rows.
     */
    public void addNewList(List<TTClient> aList) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(aList);
        filteredList.addAll(aList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View itemView, Object object, int position) {
        // Editing needs the CL_UPDATE right; without it the user gets a toast and stays on the
        // list.
        if (!TTUserSettings.getInstance().hasRight("CL_UPDATE")) {
            Toast.makeText(activity, activity.getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            TTClient client = (TTClient) object;
            // Must run before startActivity, because ClientAddActivity reads the client to edit
            // from ClientProcess in its onCreate.
            ClientProcess.getInstance().editClient(client);
            Intent intent = new Intent(activity, ClientAddActivity.class);
            activity.startActivity(intent);
        }
    }
}
