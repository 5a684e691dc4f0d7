/*
 * Keeps state that lives for the whole process and is shared by the overview screens: the current
 * time-entry list, a project list and a lazily created TTOverviewWrapperFacade. OverviewActivity
 * empties or drops the entry list, and OverviewEntriesActivity reads the same list and reloads it
 * from the database.
 */
package com.quabelor.enterprise.overview;

import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.overview.wrapper.TTOverviewWrapperFacade;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class OverviewProcess {

    private static final String TAG = "OverviewProcess";

    private static OverviewProcess instance;

    private TTOverviewWrapperFacade facade;

    private List<TTEntry> entryList;

    private List<TTProject> projectList;

    private OverviewProcess() {
        // private empty constructor
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized OverviewProcess getInstance() {
        if (instance == null) {
            instance = new OverviewProcess();
        }
        return instance;
    }

    //OVERVIEW
    public List<TTEntry> getEntryList() {
        // Never returns null: after setEntryList(null) the next call creates and keeps a new empty
        // list.
        if (entryList == null) {
            entryList = new ArrayList<>();
        }
        return entryList;
    }

    public void setEntryList(List<TTEntry> entryList) {
        this.entryList = entryList;
    }

    public List<TTProject> getProjectList() {
        // Every call queries the DAO again, so the list returned is always freshly loaded.
        refreshProjectList();
        return projectList;
    }

    public void setProjectList(List<TTProject> projectList) {
        this.projectList = projectList;
    }

    public void refreshProjectList() {
        setProjectList(TTDAO.getInstance().getAllProjects());
    }

    public void refreshEntryList() {
        // Discards the current entries and leaves a new, empty list.
        entryList = new ArrayList<>();
    }
    public void reloadEntryList() {
        List<TTEntry> eintraege = new ArrayList<>();
        // Fetches each non-null entry again through TTDAO.get, keeping the order and dropping null
        // elements; a null or empty list results in an empty one. A new list object is stored, so
        // code still holding the old reference keeps the old contents.
        if (entryList != null && entryList.size() > 0) {
            for (TTEntry w : entryList) {
                if (w != null) {
                    eintraege.add((TTEntry) TTDAO.getInstance().get(w));
                }
            }
        }
        entryList = eintraege;
    }


    public TTOverviewWrapperFacade getFacade() {
        if (facade == null) {
            facade = new TTOverviewWrapperFacade();
        }
        return facade;
    }

    public void reinitFacade() {
        // Always replaces the facade with a new instance, discarding the state of the old one.
        facade = null;
        facade = new TTOverviewWrapperFacade();
    }
}
