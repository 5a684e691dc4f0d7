/*
 * Keeps the state of one project create-or-edit flow in a process-wide singleton that the project
 * list and the add screen share. initProject starts a new project. editProject switches to editing
 * a copy of an existing one and keeps the argument as the original. saveProject then calls update
 * or persist on the TTDAO singleton, depending on which of the two was called last. The singleton
 * also caches the project list.
 */
package com.quabelor.enterprise.projects;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;

import java.util.ArrayList;
import java.util.List;

public class ProjectProcess {

	private static final String TAG = "ProjectProcess";

	/**
	 * Created lazily in the synchronized getInstance. The instance's own fields have no
	 * synchronization.
	 */
	private static ProjectProcess instance;

	private TTProject project;

	private List<TTProject> projectList;

	private TTProject projectOriginal;

	private boolean editing;


	private ProjectProcess() {
	}

	public synchronized static ProjectProcess getInstance() {
		if (instance == null) {
			instance = new ProjectProcess();
		}

		return instance;
	}

	public List<TTProject> getProjectList() {
		TTLog.i(TAG, "getProjectList");
		// Creates an empty list on first call, so callers get null only after
		// setProjectList(null).
		if (projectList == null) {
			projectList = new ArrayList<>();
		}
		return projectList;
	}

	public void setProjectList(final List<TTProject> projectList) {
		this.projectList = projectList;
	}

	public TTProject getProject() {
		// Asking when no project is set starts a fresh one through initProject, which also resets
		// editing to false.
		if (project == null) {
			initProject();
		}
		return project;
	}

	public void setProject(final TTProject project) {
		this.project = project;
	}

	public TTProject initProject() {
		project = new TTProject();
		projectOriginal = null;
		editing = false;
		return project;
	}

	public void saveProject() {
		// The editing flag picks update for a project started with editProject and persist for one
		// started with initProject.
		if (editing) {
			TTDAO.getInstance().update(project);
		} else {
			TTDAO.getInstance().persist(project);
		}
	}

	public void refreshProjectList() {
		setProjectList(TTDAO.getInstance().getAllProjects());
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Stores the argument as the original and the result of project.copy() as the working project
	 * that the form and saveProject use.
	 */
	public void editProject(final TTProject project) {
		projectOriginal = project;
		editing = true;
		this.project = project.copy();
	}

	public TTProject getProjectOriginal() {
		return projectOriginal;
	}

	/**
	 * Marks the working project deleted, not projectOriginal, then reloads the cached list from
	 * the DAO.
	 */
	public void deleteProject() {
		TTDAO.getInstance().markDeleted(project);
		refreshProjectList();
	}

	public List<SelectableElement> getSelectableClientsList() {
		return TTDAO.getInstance().getSelectableClientsList();
	}
}
