/*
 * Binds projects into the project list. Each row shows the project name as title, appears locked
 * when the project is disabled, takes its subtitle and colour from the client found by name, and
 * shows the hourly rate when both the setting and the AMOUNT_READ right allow it. A click with the
 * PR_UPDATE right puts ProjectProcess into edit mode and opens ProjectAddActivity. addNewList
 * replaces the contents of both lists held by the base adapter.
 */
package com.quabelor.enterprise.projects;

import android.graphics.Color;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.List;

public class ProjectsAdapter extends BaseRecyclerAdapter {

	private static final String TAG = "ProjectOverview_TVA";


	public ProjectsAdapter(final AppCompatActivity activity, final List<TTProject> list) {
		super(activity, list);
	}

	@Override
	public BaseRecyclerCell onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View baseRecyclerCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_project, parent, false);
		return new BaseRecyclerCell(baseRecyclerCellView);
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerCell holder, final int position) {
		// The position refers to filteredList, the rows on screen, and each item holds its project
		// in getObject.
		final TTProject project = (TTProject) filteredList.get(position).getObject();
		// Looks up the client by name on every bind. The result can be null, which the branch
		// below handles.
		final TTClient client = TTDAO.getInstance().getClient(project.getClientName());

		holder.setTitle(project.getProjectName());
		holder.setLocked(!project.isProjectEnabled());

		// Subtitle and colour come from the client found by name. Without one, both are cleared.
		if (client != null) {
			holder.setSubtitle1(client.getName() != null ? client.getName() : "");
			holder.setColor(client.getColor());
		} else {
			holder.setSubtitle1("");
			holder.setColor(Color.TRANSPARENT);
		}

		// When this condition fails, setText1 is not called at all for the row. When it holds, the
		// rate is formatted with two decimals and the user's currency.
		if (TTUserSettings.getInstance().getSettings().isShowHourRate() && TTUserSettings.getInstance().hasRight("AMOUNT_READ")) {
			holder.setText1(NumberUtil.getStringFromNumber(project.getHourRate(), 2, true, TTUserSettings.getInstance().getCurrency()));
		}
	}

	@Override
	public void onClick(final View v, final Object object, final int position) {
		TTLog.i(TAG, "Cell click: " + position);

		if (!TTUserSettings.getInstance().hasRight("PR_UPDATE")) {
			Toast.makeText(activity, activity.getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
		} else {
			// Switches ProjectProcess into edit mode with this project, so the add screen's save
			// calls update, not persist.
			ProjectProcess.getInstance().editProject(((TTProject) object));
			final Intent intent = new Intent(activity, ProjectAddActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Clearing both lists first keeps rows from doubling. Resetting filteredList to the full list
	 * drops any active search filter, and notifyDataSetChanged redraws every row.
	 */
	public void addNewList(final List<TTProject> newList) {
		fullList.clear();
		filteredList.clear();
		fullList.addAll(newList);
		filteredList.addAll(newList);
		notifyDataSetChanged();
	}


}
