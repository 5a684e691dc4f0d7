/*
 * Shows the projects in a searchable recycler list and reloads it every time the screen resumes.
 * onCreate builds the views through initUi. onResume calls refreshAll, which reloads both
 * ProjectProcess's cached list and the adapter's rows from TTDAO. The floating button and a row
 * click open ProjectAddActivity only if the user has the needed right. The project to work on is
 * handed over through the ProjectProcess singleton, not through the intent.
 */
package com.quabelor.enterprise.projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

public class ProjectsActivity extends TTEAppCompatOverviewSyncActivity {

	private static final String TAG = "ProjectsActivity";

	private ProjectsAdapter projectsAdapter;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TTLog.i(TAG, "onCreate");

		setTitle(getString(R.string.projects));
		// The layout has to be set before initUi, because initUi looks up the recycler and search
		// views by id.
		setContentView(R.layout.activity_projects);

		initUi();
	}

	@Override
	protected void onResume() {
		TTLog.i(TAG, "onResume");
		super.onResume();

		// Reloading on every resume makes the list show projects saved or deleted on the add
		// screen.
		refreshAll();
	}

	@Override
	public void refreshAll() {
		ProjectProcess.getInstance().refreshProjectList();
		// The adapter gets its own list from the DAO, and addNewList replaces both its full and
		// filtered lists with it.
		projectsAdapter.addNewList(TTDAO.getInstance().getAllProjects());
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The item gets id Menu.FIRST, but onOptionsItemSelected recognises it by its title, not
		// by that id.
		final MenuItem item = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST,
				R.string.menu_button_search);
		item.setIcon(R.drawable.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		TTLog.i(TAG, "onOptionsItemSelected: " + item + ", " + item.getTitle());
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		// Any item that is neither home nor the search title falls through and does nothing.
		if (item.getTitle().equals(getString(R.string.menu_button_search))) {
			RecyclerUtil.toggleSearch(search, R.string.search_projects, projectsAdapter, getBaseContext());
		}
		// Returns true for every item, so the activity always reports the selection as handled.
		return true;
	}

	@Override
	public void onFabButtonClicked() {
		// Without PR_CREATE a toast appears and the screen stays. Otherwise initProject resets
		// ProjectProcess to a new, non-editing project, so the add screen saves with persist.
		if (!TTUserSettings.getInstance().hasRight("PR_CREATE")) {
			Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
		} else {
			ProjectProcess.getInstance().initProject();
			final Intent intent = new Intent(this, ProjectAddActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void initUi() {
		super.initUi();

		handleToolbarAndDrawer(R.string.projects);

		projectsAdapter = new ProjectsAdapter(this, TTDAO.getInstance().getAllProjects());

		recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, projectsAdapter, this);

		// The text callback is empty, so the activity adds nothing of its own when the search text
		// changes.
		search = RecyclerUtil.initSearch(R.id.selector_editText, R.string.search_projects, projectsAdapter, this, s -> {
		});
	}

}
