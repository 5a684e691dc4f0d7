/*
 * Keeps the workspace being created or edited in a process-wide singleton so several screens can
 * share it. A new workspace starts through initWorkspace and an existing one through
 * editWorkspace. saveWorkspace then picks update or persist from the editing flag those two calls
 * set, and editing works on a copy while the passed object stays available as the original.
 */
package com.quabelor.enterprise.workspace;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.TTWorkspaceType;

import java.util.List;

public class WorkspaceProcess {

    private static final String TAG = "WorkspaceProcess";

    private static WorkspaceProcess instance;

    private TTWorkspace workspace;
    private TTWorkspace workspaceOriginal;

    private List<TTWorkspace> workspaceList;

    private boolean editing;

    private WorkspaceProcess() {
    }

    /**
     * Synchronized so two first calls on different threads cannot create two instances.
     */
    public static synchronized WorkspaceProcess getInstance() {
        if (instance == null) {
            instance = new WorkspaceProcess();
        }
        return instance;
    }

    public void setWorkspaceList(List<TTWorkspace> workspaceList) {
        this.workspaceList = workspaceList;
    }

    /**
     * With no current workspace this falls back to initWorkspace, which also clears the original
     * and the editing flag.
     */
    public TTWorkspace getWorkspace() {
        if (workspace == null) {
            initWorkspace();
        }
        return workspace;
    }

    public void setWorkspace(TTWorkspace workspace) {
        this.workspace = workspace;
    }

    public TTWorkspace initWorkspace() {
        workspace = new TTWorkspace();
        workspaceOriginal = null;
        editing = false;
        // New workspaces default to the time-attendance type, with the timer starting on enter and
        // stopping on exit.
        workspace.setWorkspaceType(TTWorkspaceType.TIME_ATTENDANCE.getValue());
        workspace.setTimerStartOnEnter(true);
        workspace.setTimerStopOnExit(true);
        return workspace;
    }

    /**
     * setWorkspace does not touch the editing flag, so a workspace set after editWorkspace is
     * still saved through update.
     */
    public void saveWorkspace() {
        if (editing) {
            TTDAO.getInstance().update(workspace);
        } else {
            TTDAO.getInstance().persist(workspace);
        }
    }

    public void refreshWorkspaceList() {
        setWorkspaceList(TTDAO.getInstance().getAllWorkspaces());
    }

    public boolean isEditing() {
        return editing;
    }

    public void editWorkspace(TTWorkspace workspace) {
        workspaceOriginal = workspace;
        editing = true;
        this.workspace = workspace.copy();
    }

    public TTWorkspace getWorkspaceOriginal() {
        return workspaceOriginal;
    }

    public void deleteWorkspace() {
        TTDAO.getInstance().delete(workspace);
        refreshWorkspaceList();
    }

    public List<SelectableElement> getSelectableClientsList() {
        return TTDAO.getInstance().getSelectableClientsList();
    }
}
