/*
 * Shows workspaces in a RecyclerView through the shared base adapter, reusing the client cell with
 * the workspace name as title and its GPS address as first subtitle. Binding reads from
 * filteredList, which starts as a copy of fullList and is replaced along with it by addNewList. A
 * tap hands the workspace to WorkspaceProcess in edit mode and opens NewWorkspaceActivity.
 */
package com.quabelor.enterprise.workspace;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.workspace.add.NewWorkspaceActivity;

import java.util.List;

public class WorkspacesAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "ClientsOverview_TVA";

    public WorkspacesAdapter(AppCompatActivity activity, List<TTWorkspace> workspaces) {
        super(activity, workspaces);

        fullList.addAll(workspaces);
        filteredList.addAll(fullList);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        // we are reusing here clients cell
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_cell_client, parent, false);

        return new BaseRecyclerCell(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        // bind values
        TTWorkspace workspace = (TTWorkspace) filteredList.get(position).getObject();
        holder.setTitle(workspace.getName());
        holder.setSubtitle1(workspace.getGpsAddress());
    }

    /**
     * Both lists are cleared and refilled from the same input, then the whole list is redrawn; an
     * empty input leaves no rows.
     */
    public void addNewList(List<TTWorkspace> workspaces) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(workspaces);
        filteredList.addAll(workspaces);
        notifyDataSetChanged();
    }

    /**
     * The edit screen is started without a request code, so WorkspacesActivity's location check
     * after saving runs only for new workspaces; the list still refreshes in its onResume.
     */
    @Override
    public void onClick(View view, Object object, int position) {
        TTWorkspace workspace = (TTWorkspace) object;
        WorkspaceProcess.getInstance().editWorkspace(workspace);
        TTLog.d(TAG, "FLOW_G editWorkspace: " + workspace);

        WorkspaceProcess.getInstance().editWorkspace(workspace);
        Intent intent = new Intent(activity, NewWorkspaceActivity.class);
        activity.startActivity(intent);
    }
}
