/*
 * Singleton data-access layer that opens one datasource per entity type and routes all reads and
 * writes for the app's time-tracking data through them. Generic writes pick the datasource by the
 * entity's exact runtime class from a map built once in init, and every create or update first
 * passes through prepareForCloudAndMarkAsDirty so sync identifiers, timestamps and the dirty flag
 * are set before the row is written. Typed query helpers delegate to the matching datasource;
 * client and project lists are further filtered by project-user assignment rows. Last-used pickers
 * merge entries and expenses, sort newest first, drop duplicates and cap the count. Deletion of
 * synced data goes through markCloudEntityDeleted, which soft-deletes already-synced rows and
 * hard-deletes never-synced ones.
 */
package com.quabelor.enterprise.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTClientDS;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTClockInOutDS;
import com.quabelor.enterprise.db.model.TTDatasourcable;
import com.quabelor.enterprise.db.model.TTEntityManagable;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTEntryDS;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTExpenseDS;
import com.quabelor.enterprise.db.model.TTHashtag;
import com.quabelor.enterprise.db.model.TTHashtagDS;
import com.quabelor.enterprise.db.model.TTNotification;
import com.quabelor.enterprise.db.model.TTNotificationDS;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTPhotoDS;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectDS;
import com.quabelor.enterprise.db.model.TTProjectPlanExpense;
import com.quabelor.enterprise.db.model.TTProjectPlanExpenseDS;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTProjectPlanTaskDS;
import com.quabelor.enterprise.db.model.TTProjectUser;
import com.quabelor.enterprise.db.model.TTProjectUserDS;
import com.quabelor.enterprise.db.model.TTSettings;
import com.quabelor.enterprise.db.model.TTSettingsDS;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.db.model.TTTaskDS;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.TTTimerDS;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.TTWorkspaceDS;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.selectornew.LastUsedModel;
import com.quabelor.enterprise.utils.selectornew.SelectableClient;
import com.quabelor.enterprise.utils.selectornew.SelectableProject;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//! must be called using singleton instance
public class TTDAO
{
	/**
	 * Lazily created by getInstance; every internal call also goes back through getInstance, which
	 * returns this same object.
	 */
	private static TTDAO instance;
	public static final String TAG = "TTDAO";
	private final boolean TEST = true;
	/**
	 * Application context, used only by deleteAll and deleteAllFrom to open a fresh SQLite helper.
	 */
	private Context context;
	// DS's
	private TTSettingsDS settingsDS;
	private TTEntryDS entryDS;
	private TTExpenseDS expenseDS;
	private TTProjectDS projectDS;
	private TTClientDS clientDS;
	private TTTaskDS taskDS;
	private TTTimerDS timerDS;
	private TTClockInOutDS clockInOutDS;
	private TTPhotoDS photoDS;
	private TTNotificationDS notificationDS;
	private TTProjectUserDS projectUserDS;
	private TTProjectPlanTaskDS projectPlanTaskDS;
	private TTProjectPlanExpenseDS projectPlanExpenseDS;
    private TTWorkspaceDS workspaceDS;
    private TTHashtagDS hashtagDS;
	// entity to ds map
	private Map<Class<? extends TTEntityManagable>, TTDatasourcable> entityToDSMap;
	//
	//
	private TTDAO()
	{
		// Taken from the application rather than a caller, so the singleton does not hold on to
		// any shorter-lived context.
		context = QuabeLor.getAppContext();

		// Opens every datasource and builds the class map, so a DAO returned from getInstance is
		// ready for queries straight away.
		init();
	}
	public static synchronized TTDAO getInstance()
	{
		// The method is synchronized on the class, so two threads calling at the same time cannot
		// each build an instance and open the datasources twice.
		if (instance == null)
		{
			instance = new TTDAO();			
		}	
		return instance;
	}
	//
	private void init()
	{
		//! open databases
		//! create entity <--> datasource map
		clientDS = new TTClientDS(QuabeLor.getAppContext());
		// Each datasource is opened right after construction; the map below hands out these opened
		// instances, so generic calls never get an unopened datasource.
		clientDS.open();
		projectDS = new TTProjectDS(QuabeLor.getAppContext());
		projectDS.open();
		taskDS = new TTTaskDS(QuabeLor.getAppContext());
		taskDS.open();
		entryDS = new TTEntryDS(QuabeLor.getAppContext());
		entryDS.open();
		expenseDS = new TTExpenseDS(QuabeLor.getAppContext());
		expenseDS.open();
		timerDS = new TTTimerDS(QuabeLor.getAppContext());
		timerDS.open();
        settingsDS = new TTSettingsDS(QuabeLor.getAppContext());
        settingsDS.open();
        clockInOutDS = new TTClockInOutDS(QuabeLor.getAppContext());
        clockInOutDS.open();
		photoDS = new TTPhotoDS(QuabeLor.getAppContext());
		photoDS.open();
		notificationDS = new TTNotificationDS(QuabeLor.getAppContext());
		notificationDS.open();
		projectUserDS = new TTProjectUserDS(QuabeLor.getAppContext());
		projectUserDS.open();
        projectPlanTaskDS = new TTProjectPlanTaskDS(QuabeLor.getAppContext());
        projectPlanTaskDS.open();
        projectPlanExpenseDS = new TTProjectPlanExpenseDS(QuabeLor.getAppContext());
        projectPlanExpenseDS.open();
        workspaceDS = new TTWorkspaceDS(QuabeLor.getAppContext());
        workspaceDS.open();
        hashtagDS = new TTHashtagDS(QuabeLor.getAppContext());
        hashtagDS.open();
		//
		entityToDSMap = new HashMap<Class<? extends TTEntityManagable>, TTDatasourcable>();
		entityToDSMap.put(TTSettings.class, settingsDS);
		entityToDSMap.put(TTClient.class, clientDS);
		entityToDSMap.put(TTProject.class, projectDS);
		entityToDSMap.put(TTTask.class, taskDS);
		entityToDSMap.put(TTEntry.class, entryDS);
		entityToDSMap.put(TTExpense.class, expenseDS);
		entityToDSMap.put(TTTimer.class, timerDS);
		entityToDSMap.put(TTClockInOut.class, clockInOutDS);
		entityToDSMap.put(TTPhoto.class, photoDS);
		entityToDSMap.put(TTNotification.class, notificationDS);
		entityToDSMap.put(TTProjectUser.class, projectUserDS);
        entityToDSMap.put(TTProjectPlanTask.class, projectPlanTaskDS);
        entityToDSMap.put(TTProjectPlanExpense.class, projectPlanExpenseDS);
        entityToDSMap.put(TTWorkspace.class, workspaceDS);
        entityToDSMap.put(TTHashtag.class, hashtagDS);
	}
	//
	//
	public TTTaskDS getTaskDS()
	{
		return this.taskDS;
	}
	//
	//
	public TTProjectDS getProjectDS()
	{
		return this.projectDS;
	}
	//
	//
	public TTClientDS getClientDS()
	{
		return this.clientDS;
	}
	//
	//
	public TTClockInOutDS getClockInOutDS()
	{
		return this.clockInOutDS;
	}
	//
	//
	public TTSettingsDS getSettingsDS()
	{
		return this.settingsDS;
	}
	public TTHashtagDS getHashtagDS() {
        return hashtagDS;
    }

	//! ---------------
	//! TTEntityManagable
	//! ---------------
	public TTEntityManagable persist(final TTEntityManagable entity)
	{
        // Always creates a new row with no existence check; use saveOrUpdate when the row may
        // already exist.
        TTLog.i(TAG, "persisting " + entity);
		// Marking must precede create so the generated identifier and timestamps are part of the
		// stored row.
		this.prepareForCloudAndMarkAsDirty(entity);
		return entityToDSMap.get(entity.getClass()).create(entity);
	}
	//
	//
	public TTEntityManagable saveOrUpdate(final TTEntityManagable entity)
	{
        TTLog.i(TAG, "FLOW_LP_ saveOrUpdate " + entity);
		// The datasource's get is handed the entity itself as the lookup key; a non-null result
		// chooses update, null chooses create.
		TTEntityManagable eR = entityToDSMap.get(entity.getClass()).get(entity);
		if (eR != null)
		{
            TTLog.i(TAG, "FLOW_LP_ updating");
			// Both branches mark the entity before writing, so saveOrUpdate applies the same sync
			// bookkeeping whichever path it takes.
			prepareForCloudAndMarkAsDirty(entity);
			return entityToDSMap.get(entity.getClass()).update(entity);
		}
		else
		{
            TTLog.i(TAG, "FLOW_LP_ persisting");
			prepareForCloudAndMarkAsDirty(entity);
			return entityToDSMap.get(entity.getClass()).create(entity);
		}
	}
	//
	//
	public void delete(final TTEntityManagable entity)
	{
        TTLog.i(TAG, "deleting " + entity);
		// A null entity is ignored. This is a hard delete with no sync marking, so the server is
		// never told; markCloudEntityDeleted is the path that soft-deletes rows that have already
		// been synced.
		if (entity != null) entityToDSMap.get(entity.getClass()).delete(entity);
	}
	//
	//
	public TTEntityManagable update(final TTEntityManagable entity)
	{
        TTLog.i(TAG, "updating " + entity);
		this.prepareForCloudAndMarkAsDirty(entity);
		// Unlike get, update always marks the entity through prepareForCloudAndMarkAsDirty before
		// writing.
		return entityToDSMap.get(entity.getClass()).update(entity);
	}
	//
	//
	public TTEntityManagable get(final TTEntityManagable entity)
	{
        TTLog.i(TAG, "get " + entity);
		// Read only: no sync flags are touched.
		return entityToDSMap.get(entity.getClass()).get(entity);
	}
	//
	//
	private void prepareForCloudAndMarkAsDirty(TTEntityManagable entity)
	{
		// Entities that are not cloud-syncable pass through unchanged and are only logged.
		if (entity instanceof TTEntityCloudSyncable)
		{
			TTEntityCloudSyncable eCS = (TTEntityCloudSyncable)entity;
			// set uniqueIdentifier, created_at, updated_at
			// and mark the object as dirty
			if (TextUtils.isEmpty(eCS.getUniqueIdentifier()))
			{
				// An empty or null identifier sends the object down this first-time path, so the
				// dirty-prohibit flag is not consulted at all.
				eCS.prepareForCloudSync();
			}
			else
			{
				//
				if (!eCS.isDirtyProhibit())
				{
					// Flags the row for the next upload and moves updatedAt to now, so every
					// ordinary update is pushed.
					eCS.setSyncDirty(true);
					eCS.setUpdatedAt(new Date());
				}					
				else
				{
					// Actively clears any earlier dirty flag, so this write is not uploaded even
					// if the object was dirty before.
					eCS.setSyncDirty(false);
				}					
			}		
		}
        TTLog.i(TAG, "prepareForCloudAndMarkAsDirty: " + entity.toString());
	}
	//
	//
	// Clear the database tables
	public void deleteAll()
	{
		// A new helper is created on each call. The deletes run one by one without a transaction,
		// so an exception partway through leaves the earlier tables already emptied.
		TTSQLiteHelper helper = new TTSQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where-clause removes every row, but the table itself stays.
		db.delete("TTSETTINGS", null, null);
		db.delete("TTENTRY", null, null);
		db.delete("TTEXPENSE", null, null);
		db.delete("TTPROJECT", null, null);
		db.delete("TTCLIENT", null, null);
		db.delete("TTTASK", null, null);
		db.delete("TTTIMER", null, null);
        db.delete("TTCLOCKINOUT", null, null);
		db.delete("TTNOTIFICATION", null, null);
		db.delete("TTPROJECTUSER", null, null);
        db.delete("TTPROJECTPLANTASK", null, null);
        db.delete("TTPROJECTPLANEXPENSE", null, null);
        db.delete("TTHASHTAG", null, null);
	}
	//
	//

    public void deleteAllFrom(String tableName) {
        TTSQLiteHelper helper = new TTSQLiteHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // tableName goes straight to SQLiteDatabase.delete as the table name, and the null
        // where-clause empties that table.
        db.delete(tableName, null, null);
    }
    //
	//

	//! ---------------
	//! TTSETTINGS
	//! ---------------
	public TTSettingsWrapper getSettings()
	{
        
		return settingsDS.getUserSettings();
	}
	//
	//
	public TTSettings getSettingsForKey(String key)
	{
		// May return null when the key is missing; updateSettings relies on that to decide between
		// create and update.
		return settingsDS.getSettingForKey(key);
	}
	//
	//
	//! ---------------
	//! TTClient
	//! ---------------
	public List<TTClient> getAllEnabledClients()
	{
		// Enabled clients from the datasource, then reduced by assignment rows when the user is
		// external.
		return filterOutNotAssignedClients(clientDS.getAllEnabledClients());
	}
	
	public List<TTClient> getAllClients()
	{
		// Same assignment filter as above, but disabled clients are included too.
		return filterOutNotAssignedClients(clientDS.getAllClients());
	}

    //! ---------------
    //! TTHash
    //! ---------------
    public List<String> getHashtagsGeneral()
    {
        // Only the names are returned, in the order the datasource gives them.
        List<TTHashtag> hs = hashtagDS.getAllHashtags();
        List<String> names = new ArrayList<String>();
        for (TTHashtag h : hs) {
            names.add(h.getName());
        }
        return names;
    }

    public List<TTHashtag> getHashtagsForType(String type) {
        // Result is a new ArrayList holding the same hashtag objects, so callers can change the
        // list's contents without touching the list the datasource returned.
        List<TTHashtag> hs = hashtagDS.getHashtagsForType(type);
        List<TTHashtag> names = new ArrayList<TTHashtag>();
        for (TTHashtag h : hs) {
            names.add(h);
        }
        return names;
    }

    public TTHashtag getHashtag(String hashName) {
        return hashtagDS.getHashtag(hashName);
    }

    public List<TTWorkspace> getAllWorkspaces()
    {
        return workspaceDS.getAllWorkspaces();
    }

    public TTWorkspace getWorkspaceByName(String name) {
        return workspaceDS.getWorkspaceByName(name);
    }
	//
	//
	public TTClient getClient(String name)
	{
		// A null name short-circuits to null without querying the datasource.
		if (name == null) return null;
		return clientDS.getClient(name);
	}
    //
    //
    public List<SelectableElement> getSelectableClientsList()
    {
        List<SelectableElement> clients = new ArrayList<SelectableElement>();
        // Uses the enabled and assignment-filtered client list, so disabled clients and, for
        // external users, unassigned ones never appear in the selector.
        List<TTClient> allClients = TTDAO.getInstance().getAllEnabledClients();
        for (TTClient client : allClients) {
            clients.add(new SelectableClient(client));
        }
        return clients;
    }
    //
    //
    public List<SelectableElement> getSelectableProjectsList(String clientName)
    {
        List<SelectableElement> projectsNotNull = new ArrayList<SelectableElement>();
        List<TTProject> projects = null;
        // A null or empty client name means no client is chosen, so the enabled projects of all
        // clients are offered.
        if (TextUtils.isEmpty(clientName))
            projects = TTDAO.getInstance().getAllEnabledProjects();
        else
            projects = TTDAO.getInstance().getEnabledProjects(clientName);
        for (TTProject pr : projects) {
            projectsNotNull.add(new SelectableProject(pr));
        }
        return projectsNotNull;
    }

    /**
     * Builds the recently used client list from both time entries and expenses. Each row
     * contributes its client's id and name along with the row's own creation time. The combined
     * list is then sorted, deduplicated and capped by the shared helper.
     */
    public List<LastUsedModel> getLastUsedClients(int numberOfItems) {
        List<LastUsedModel> result = new ArrayList<>();

        // The string names the column the datasource uses when picking recent rows.
        List<TTEntry> eL = entryDS.getLastEntries("clientName");
        List<TTExpense> eE = expenseDS.getLastExpenses("clientName");

        for (TTEntry e : eL) {
            // Rows whose client name no longer resolves to a client (including a null name, since
            // getClient returns null for it) are skipped.
            TTClient c = TTDAO.getInstance().getClient(e.getClientName());
            if (c != null) {
                // The ordering timestamp comes from the entry, not from the client, so a client
                // ranks by its most recent use.
                LastUsedModel model = new LastUsedModel(c.getId(), c.getName(), e.getCreatedAt());
                result.add(model);
            }
        }

        for (TTExpense e : eE) {
            TTClient c = TTDAO.getInstance().getClient(e.getClientName());
            if (c != null) {
                LastUsedModel model = new LastUsedModel(c.getId(), c.getName(), e.getCreatedAt());
                result.add(model);
            }
        }

        // Deduplication is by id plus name, so one client used in many entries and expenses shows
        // up once, at its newest position.
        result = getLastUsedModelsWithNoDuplicatesAndNotNull(result, numberOfItems);

        return result;
    }

	/**
	 * Deprecated variant: the count comes from settings, falling back to "3" when the stored count
	 * is zero or negative, and is passed to the datasource as a string.
	 */
	@Deprecated
	public List<String> getLastUsedClientNames()
	{
		TTSettingsWrapper settings = TTDAO.getInstance().getSettings();
		String lastCount = "3";
		if ((settings.getLastUsedCount() > 0))
		{
			lastCount = settings.getLastUsedCount() + "";
		}
		
		List<String> clientNames = new ArrayList<String>();
		// Names are returned as the datasource orders them, with no duplicate or null filtering,
		// unlike getLastUsedClients.
		List<TTEntry> cE = TTDAO.getInstance().getLastEntries(lastCount, "clientName");
        TTLog.d(TAG, "lastUsedClient names size: " + cE.size() + " , lastCount: " + lastCount);
		for (TTEntry cn : cE)
		{
			clientNames.add(cn.getClientName());
		}
		return clientNames;
	}
	//
	//
	@Deprecated
	public List<TTEntry> getLastEntries(String lastCount, final String columnB)
	{
		return entryDS.getLastEntries(lastCount, columnB);
	}
	//! ---------------
	//! TTProject
	//! ---------------

    //
    //

    public List<LastUsedModel> getLastUsedProjects(int numberOfItems) {
        List<LastUsedModel> result = new ArrayList<>();

        // Same merge as getLastUsedClients, keyed on project name instead of client name.
        List<TTEntry> eE = entryDS.getLastEntries("projectName");
        List<TTExpense> eX = expenseDS.getLastExpenses("projectName");

        for (TTEntry e : eE) {
            // Looked up by project name alone, so a row whose project no longer exists is dropped.
            TTProject p = TTDAO.getInstance().getProject(e.getProjectName());
            if (p != null) {
                LastUsedModel model = new LastUsedModel(p.getId(), p.getProjectName(), e.getCreatedAt());
                result.add(model);
            }
        }

        for (TTExpense e : eX) {
            TTProject p = TTDAO.getInstance().getProject(e.getProjectName());
            if (p != null) {
                LastUsedModel model = new LastUsedModel(p.getId(), p.getProjectName(), e.getCreatedAt());
                result.add(model);
            }
        }

        result = getLastUsedModelsWithNoDuplicatesAndNotNull(result, numberOfItems);

        return result;
    }

	@Deprecated
	public List<String> getLastUsedProjectNames()
	{
		// Same count rule as getLastUsedClientNames: the settings value if positive, otherwise
		// "3".
		TTSettingsWrapper settings = TTDAO.getInstance().getSettings();
		String lastCount = "3";
		if ((settings.getLastUsedCount() > 0))
		{
			lastCount = settings.getLastUsedCount() + "";
		}
		
		List<String> projectNames = new ArrayList<String>();
		List<TTEntry> cE = TTDAO.getInstance().getLastEntries(lastCount, "projectName");
        TTLog.d(TAG, "lastUsedProject names size: " + cE.size() + " , lastCount: " + lastCount);
		for (TTEntry cn : cE)
		{
			projectNames.add(cn.getProjectName());
		}
		return projectNames;
	}

	@Deprecated
	public List<String> getLastUsedTaskNames()
	{
		// Same count rule; the task column of the most recent entries becomes the name list.
		TTSettingsWrapper settings = TTDAO.getInstance().getSettings();
		String lastCount = "3";
		if ((settings.getLastUsedCount() > 0))
		{
			lastCount = settings.getLastUsedCount() + "";
		}

		List<String> taskNames = new ArrayList<String>();
		List<TTEntry> cE = TTDAO.getInstance().getLastEntries(lastCount, "task");
		for (TTEntry cn : cE)
		{
			taskNames.add(cn.getTask());
		}
		return taskNames;
	}

    /**
     * Tasks come only from time entries. The model id is the entry's id, not a task id, which is
     * why deduplication uses the name-only helper.
     */
    public List<LastUsedModel> getLastUsedTaskNames(int numberOfItems) {
        List<LastUsedModel> result = new ArrayList<>();


        List<TTEntry> cE = entryDS.getLastEntries("task");

        for (TTEntry e: cE){
            // Null task names are not skipped here; the helper filters them out.
            LastUsedModel model = new LastUsedModel(e.getId(), e.getTask(), e.getCreatedAt());
            result.add(model);
        }

        result = getLastUsedModelsWithNoDuplicatesAndNotNullTasks(result, numberOfItems);
        return result;
    }

    /**
     * Sorting runs before the null checks, so every model and its createdAt must be non-null or
     * the comparator throws.
     */
    private List<LastUsedModel> getLastUsedModelsWithNoDuplicatesAndNotNullTasks(List<LastUsedModel> list, int numberOfItems){
        //order by date
        Collections.sort(list, new Comparator<LastUsedModel>() {
            @Override
            public int compare(LastUsedModel lhs, LastUsedModel rhs)
            {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            }
        });

        //filter out null names and duplicates
        List<LastUsedModel> result = new ArrayList<>();
        List<LastUsedModel> unique = new ArrayList<LastUsedModel>();
        // Sorting puts the newest first, so the first model to claim a name is the newest one;
        // later models with that name fail add and are dropped.
        Set<String> masudaSet = new HashSet<String>();
        for (LastUsedModel m: list) {
            // Example: t3 "Design", t2 "null", t1 "Design" gives just t3 "Design". The literal
            // text "null" is rejected as well as a real null.
            if (m!=null && (m.getName()!=null) && (!m.getName().equals("null")) && masudaSet.add(m.getName())) {
                //Element was added to the Set so its not a duplicate
                unique.add(m);
            }
        }
        //!keep at most numberOfItems elements
        for (int i=0; i<unique.size(); i++) {
            LastUsedModel model = unique.get(i);
            if (i >= numberOfItems) {
                break;
            }
            result.add(model);
        }

        return result;
    }

    /**
     * Same sort, filter and cap as the task helper, but duplicates are judged by id and name
     * together.
     */
    private List<LastUsedModel> getLastUsedModelsWithNoDuplicatesAndNotNull(List<LastUsedModel> list, int numberOfItems){
        //order by date
        Collections.sort(list, new Comparator<LastUsedModel>() {
            @Override
            public int compare(LastUsedModel lhs, LastUsedModel rhs)
            {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            }
        });

        //filter out null names and duplicates
        List<LastUsedModel> result = new ArrayList<>();
        List<LastUsedModel> unique = new ArrayList<LastUsedModel>();
        Set<String> masudaSet = new HashSet<String>();
        for (LastUsedModel m: list) {
            // The key is id and name joined as a string; for example id 7 with name "Acme" becomes
            // "7Acme", so two different clients that share a name are both kept.
            if (m!=null && (m.getName()!=null) && (!m.getName().equals("null")) && masudaSet.add(m.getId() + m.getName())) {
                //Element was added to the Set so its not a duplicate
                unique.add(m);
            }
        }
        //!keep at most numberOfItems elements
        for (int i=0; i<unique.size(); i++) {
            LastUsedModel model = unique.get(i);
            if (i >= numberOfItems) {
                break;
            }
            result.add(model);
        }

        return result;
    }
	//
	//
	public void disableClient(TTClient client)
	{
		// All of the client's projects, enabled or not, are disabled first, each through update so
		// the change is marked for sync; the client itself is disabled last.
		List<TTProject> projects = projectDS.getProjects(client.getName());
		for (TTProject project : projects)
		{
			project.setProjectEnabled(false);
			update(project);
		}
		client.setClientEnabled(false);
		update(client);
	}
	//
	//
	public void changeClientName(String previousName, TTClient newClient)
	{
		// The rename is propagated by matching rows against the old name. Entries, expenses and
		// projects are updated first and the client record last, so each child row is re-marked
		// dirty with the new name.
		List<TTEntry> entries = getEntriesForClient(previousName);
		for (TTEntry entry : entries)
		{
			entry.setClientName(newClient.getName());
			update(entry);
		}
		List<TTExpense> expenses = getExpensesForClient(previousName);
		for (TTExpense expense : expenses)
		{
			expense.setClientName(newClient.getName());
			update(expense);
		}
		List<TTProject> projects = projectDS.getProjects(previousName);
		for (TTProject project : projects)
		{
			project.setClientName(newClient.getName());
			update(project);
		}
		// Only newClient is saved; its row is matched and updated by the datasource, and this
		// method does not look anything up by previousName for it.
		this.update(newClient);
	}
    //
    //

    public void markDeleted(TTClient client) {
        // Cascades through markDeleted(TTProject), so each project's entries and expenses are
        // handled before the project; the client is marked after all of its projects.
        List<TTProject> projects = TTDAO.getInstance().getProjectDS().getProjects(client.getName());
        for (TTProject project : projects)
        {

            markDeleted(project);
        }
        markCloudEntityDeleted(client);
    }
	//
	//
	public void disableProject(TTProject project)
	{
		project.setProjectEnabled(false);
		this.update(project);
	}

    /**
     * External users see only clients that appear in at least one project-user assignment row;
     * everyone else sees every client passed in. Example: assignment rows for "Acme" only, input
     * ["Acme", "Beta"], external user gives ["Acme"].
     */
    private List<TTClient> filterOutNotAssignedClients(List<TTClient> clients) {
        List<TTClient> result = new ArrayList<TTClient>();
        //get allowed assignements
        List<TTProjectUser> allowedAssignements = projectUserDS.getAllEntries();

        TTLog.i(TAG, "allowedAssignements: " + allowedAssignements);

        for (TTClient client : clients) {
            if (TTUserSettings.getInstance().isExternal()) {
                //!if user is external: filter out not-assigned stuff
                for (TTProjectUser u : allowedAssignements) {
                    if (u.getClientName().equals(client.getName())) {
                        //!add it, instead of project
                        result.add(client);
                        // Stopping at the first match keeps a client with several assignments from
                        // being added more than once.
                        break;
                    }
                }
            }
            else {
                //!this user is not external: allow everything
                //not-assigned projects are hidden to the external user,
                //but not to the non-external
                result.add(client);
            }
        }
        return result;

    }

	
	public TTProjectUser getProjectUser(String clientName, String projectName)
	{
		// Returns null without a query when either name is missing.
		if (clientName != null && projectName != null)
		{
			return projectUserDS.getProjectUser(clientName, projectName);
		}
		return  null;
	}
	public TTProjectPlanTask getProjectPlanTask(String clientName, String projectName, String taskName)
	{
		if (clientName != null && projectName != null && taskName != null)
		{
			return projectPlanTaskDS.getProjectPlanTask(clientName, projectName, taskName);
		}
		return  null;
	}
	public List<TTProjectPlanTask> getProjectPlanTasks(String clientName, String projectName)
	{
		if (clientName != null && projectName != null)
		{
			return projectPlanTaskDS.getProjectPlanTasks(clientName, projectName);
		}
		// A missing name gives an empty list rather than null, so callers can iterate without a
		// check.
		return  new ArrayList<TTProjectPlanTask>();
	}

    public TTProjectPlanExpense getProjectPlanExpense(String clientName, String projectName, String expenseName)
	{
		// Any missing key short-circuits to null.
		if (clientName != null && projectName != null && expenseName != null)
		{
			return projectPlanExpenseDS.getProjectPlanExpense(clientName, projectName, expenseName);
		}
		return  null;
	}
	//
	//
	public List<TTProject> getEnabledProjects(String clientName)
	{
		// Enabled projects for one client, then passed through the assignment filter.
		return filterOutNotAssignedProjects(projectDS.getEnabledProjects(clientName));
	}
	
	public List<TTProject> getAllEnabledProjects()
	{
		return filterOutNotAssignedProjects(projectDS.getAllEnabledProjects());
	}
	
	/**
	 * A project needs a matching assignment row when the project has user assignment turned on or
	 * the current user is external; otherwise it passes unchecked. Example: project "Acme/Site"
	 * with assignment enabled and no row for "Acme"+"Site" is hidden even from a non-external
	 * user.
	 */
	private List<TTProject> filterOutNotAssignedProjects(List<TTProject> projects)
	{
		List<TTProject> result = new ArrayList<TTProject>();
		//get allowed assignements
		List<TTProjectUser> allowedAssignements = projectUserDS.getAllEntries();
		
		TTLog.i(TAG, "allowedAssignements: " + allowedAssignements);
		
		for (TTProject project : projects)
		{
			if (project.getUserAssignEnabled() || TTUserSettings.getInstance().isExternal())
			{
				//!filter out not-assigned stuff
				for (TTProjectUser u : allowedAssignements)
				{
					// Both client name and project name must match, because the same project name
					// can exist under different clients.
					if (u.getClientName().equals(project.getClientName()) && u.getProjectName().equals(project.getProjectName()))
					{
						//!add it, instead of project
						result.add(project);
						break;
					}
				}
			}
			else
			{
				//!everything is allowed here
				result.add(project);
			}
		}
		return result;	
	}
	//
	//
	public List<TTProject> getAllProjects()
	{
		List<TTProject> projects = new ArrayList<TTProject>();
		// Any exception is logged and swallowed. If the datasource call succeeds but filtering
		// throws, the unfiltered list already assigned is returned; if the datasource call throws,
		// the empty list is returned.
		try
		{
			projects = projectDS.getAllProjects();
			projects = filterOutNotAssignedProjects(projects);
		}
		catch (Exception e)
		{
            TTLog.e(TAG, "" + e);
		}
		return projects;
	}
	//
	//
	public List<TTProject> getProjects(String clientName)
	{
		// Unfiltered: it includes disabled and unassigned projects, which is why the cascade
		// methods use the datasource directly.
		return projectDS.getProjects(clientName);
	}
	//
	//
	public TTProject getProject(String clientName, String projectName)
	{
		// A null in either name returns null without querying.
		if (clientName == null || projectName == null) return null;
		TTProject project = projectDS.getProject(clientName, projectName);
        TTLog.d(TAG, "FLOW_TTDAO : getProject for c: " + clientName + " p: " + projectName + " = " + project);
		return project;
		
	}
    // fast get
    public TTProject getProject(String projectName)
    {
        // Looks up by project name alone, without a client name.
        if (projectName == null) return null;
        TTProject project = projectDS.getProject(projectName);
        TTLog.d(TAG, "FLOW_TTDAO : getProject for c:  p: " + projectName + " = " + project);
        return project;

    }
	//
	//
	public void markDeleted(TTProject project)
	{
		//mark all project entries
		List<TTEntry> entries = TTDAO.getInstance().getEntriesForProject(project.getClientName(), project.getProjectName());
		// Each of the project's entries and expenses is soft- or hard-deleted depending on whether
		// it was synced, before the project itself.
		for (TTEntry entry : entries)
		{
			markCloudEntityDeleted(entry);			
		}
		List<TTExpense> expenses = TTDAO.getInstance().getExpensesForProject(project.getClientName(), project.getProjectName());
		for (TTExpense expense : expenses)
		{
			markCloudEntityDeleted(expense);			
		}
		
		//mark project
		markCloudEntityDeleted(project);			
	}
	//
	//
	public void changeProjectClientName(String previousClientName, String previousProjectName, TTProject newProject)
	{
		// Rows are found by the previous client and project names, then given both new names, then
		// saved through update so they are marked for sync.
		List<TTEntry> entries = getEntriesForProject(previousClientName, previousProjectName);
		for (TTEntry entry : entries)
		{
			entry.setClientName(newProject.getClientName());
			entry.setProjectName(newProject.getProjectName());
			update(entry);
		}
		//
		List<TTExpense> expenses = getExpensesForProject(previousClientName, previousProjectName);
		for (TTExpense expense : expenses)
		{
			expense.setClientName(newProject.getClientName());
			expense.setProjectName(newProject.getProjectName());
			update(expense);
		}
		
		// The project record is saved last, after every dependent row already carries the new
		// names.
		this.update(newProject);
	}
	//
	//
	//! ---------------
	//! TTEntry
	//! ---------------
	public TTEntry getLastInsertedEntry()
	{
		return entryDS.getLastInsertedEntry();
	}
	//
	//
	public List<TTEntry> getAllEntries()
	{
        TTLog.i(TAG, "getAllEntries");
		return entryDS.getAllEntries();
	}
	//
	//	
	public List<TTEntry> getAllEntriesForMonthAndYear(int year, int month, String yearMonth )
	{
        TTLog.i(TAG, "getAllEntriesForMonthAndYear: " + year + ", " + month + ", " + yearMonth);
		return entryDS.getEntriesForYearAndMonth(year, month, yearMonth);
	}	
	//
	//

    public List<TTEntry> getEntriesOverlapping(Date startDate, Date endDate)
    {
        TTLog.i(TAG, "getEntriesOverlapping: " + startDate + ", " + endDate);
        return entryDS.getEntriesOverlapping(startDate, endDate);
    }


	public List<TTEntry> getAllEntriesForWeekAndYear(int year, int week, String yearWeek)
	{
        TTLog.i(TAG, "FLOW_SQL_ getAllEntriesForWeekAndYear: " + year + ", " + week + ", " + yearWeek);
		return entryDS.getEntriesForYearAndWeek(year, week, yearWeek);
	}
	//
	//
	public List<TTEntry> getEntriesForProject(String clientName, String projectName)
	{
		TTLog.i(TAG, "getEntriesForProject: " + clientName + ", " + projectName);
		return entryDS.getEntriesForProject(clientName, projectName);
	}
	//
	//
	public List<TTEntry> getEntriesForClient(String clientName)
	{
		TTLog.i(TAG, "getEntriesForClient: " + clientName);
		return entryDS.getEntriesForClient(clientName);
	}
	//
	//
	public TTEntry getEntryWithServerNewObject(JSONObject jsonObject, TTProject project, DateFormat dateFormat) throws JSONException, ParseException
	{
		return entryDS.getEntryWithServerNewObject(jsonObject, project, dateFormat);
	}
	
	public List<TTEntry> getEntriesBetweenDates(Date startDate, Date endDate)
	{
		// Passes null as the datasource's third argument.
		return entryDS.getEntriesBetweenDates(startDate, endDate, null);
	}
	//
	//
	public void markCloudEntityDeleted(TTEntityCloudSyncable entity)
	{
		// A sync timestamp means the server already has the row, so it is flagged deleted and
		// saved through update, where the marking step can flag it dirty and push the deletion. A
		// row with no timestamp is removed locally, since the server never had it.
		if (entity.getSyncTimestamp() != null)
		{
			//!if it has been synced already - mark it as deleted
			entity.setSyncDeleted(true);
			TTDAO.getInstance().update(entity);
		}
		else
		{
			//!if it was never synced - just delete it
			TTDAO.getInstance().delete(entity);
		}
			
	}
	//
	//
	//! ------
	//! EXPENSE 
	//! ------
	public List<TTExpense> getAllExpenses()
	{
		// Plain datasource delegation; no assignment filtering applies to expenses.
		return expenseDS.getAllExpenses();
	}
	//
	//
	public TTExpense getLastInsertedExpense(String yearMonth)
	{
		return expenseDS.getLastInsertedExpense(yearMonth);
	}
	//
	//
	public List<TTExpense> getAllExpensesForMonthAndYear(int year,
			int month, String yearMonth)
	{
		return expenseDS.getAllExpensesForMonthAndYear(year, month, yearMonth);
	}
	//
	//
	public List<TTExpense> getExpensesForProject(String clientName,String projectName)
	{
		TTLog.i(TAG, "getExpensesForProject: " + clientName + ", " + projectName);
		return expenseDS.getExpensesForProject(clientName, projectName);
	}
	//
	//
	public List<TTExpense> getExpensesForClient(String clientName)
	{
		TTLog.i(TAG, "getExpensesForClient: " + clientName);
		return expenseDS.getExpensesForClient(clientName);
	}
	//
	//
	public TTExpense getExpenseWithServerNewObject(JSONObject jsonObject, TTProject project, DateFormat dateFormat) throws JSONException, ParseException
	{
		return expenseDS.getExpenseWithServerNewObject(jsonObject, project, dateFormat);
	}
	//
	//
	//! ---------------
	//! TTTask
	//! ---------------
	public List<SelectableElement> getSelectableTasksList()
	{
		List<SelectableElement> tasksList = new ArrayList<SelectableElement>();
        TTLog.d(TAG, "DT_getSelectableTasksList");
		for(String taskName : getAllTasks())
        {
			
			// Empty names are left out of the selector.
			if(taskName.length() > 0)
			{
				SelectableElement currSelTask = new StringSelectableElement(taskName);
				tasksList.add(currSelTask);
			}
		}
		return tasksList;
	}
	//
	//
	public List<String> getAllTasks()
	{
        TTLog.d(TAG, "FLOW_LUT_ DT_getAllTasknNames");
		// Every stored task name is returned, with no assignment or last-used filtering.
		List<String> taskNames = taskDS.getAllTaskNames();
		return taskNames;
	}	
	//
	//
	public TTTask getTask(String name)
	{
		// A null name returns null without querying.
		if (name == null) return null;
		return taskDS.getTask(name);
	}
	//
	//
	//! ---------------
	//! TTTimer
	//! ---------------
	public List<TTTimer> getAllTimers()
	{
		return timerDS.getAllTimers();
	}
	
	public void deleteAllTimers(){
	    // Each timer is removed through delete, which is a hard delete with no sync marking.
	    List<TTTimer> list = timerDS.getAllTimers();
	    for (TTTimer timer: list){
            delete(timer);
        }
    }
	//
	//
	public TTTimer getTimer(String clientName, String projectName, String taskName)
	{
		return timerDS.getTimer(clientName, projectName, taskName);
	}
	//
	//
	public List<TTTimer> getAllWorkingTimers()
	{
		return timerDS.getAllWorkingTimers();
	}
	//
	//
	public void deleteProjectDocumentationEntity(TTPhoto docEntity)
	{
		// Bypasses the class map and sync marking; the photo row is removed directly.
		photoDS.delete(docEntity);
	}
	//
	//	
	public List<TTPhoto> getAllProjectDocuments(String timerId)
	{
		// Fetches the same photo set that getAllPhotosForProject returns for the same id.
		return photoDS.getDocumentsForProject(timerId);
	}	
	//
	//
	public List<TTPhoto> getAllPhotosForCurrentTimer(String timerId)
	{
		// A null timer id gives an empty list instead of querying.
		if (timerId != null)
		{
			return photoDS.getObjectsForCurrentTimer(timerId);
		}
		return new ArrayList<TTPhoto>();
	}
	//
	//
	public void updateAllTimeEntryUniqueIdentifiers(String entryUniqueIdentifier, String newUniqueIdentifier)
	{
		// Re-points photo rows from one entry identifier to another; the variant below also
		// prepares those photos for sync.
		photoDS.updateTimeEntryId(entryUniqueIdentifier, newUniqueIdentifier);
	}
	public void updateAllTimeEntryUniqueIdentifiersAndPrepareForSync(
			String entryUniqueIdentifier, String newUniqueIdentifier) {
		photoDS.updateTimeEntryIdAndPrepareForSync(entryUniqueIdentifier, newUniqueIdentifier);
		
	}	
	//
	//
	public List<TTPhoto> getAllPhotosForEntry(String entryId)
	{
		return photoDS.getObjectsForEntry(entryId);
	}
	//
	//
	public List<TTPhoto> getAllPhotosForProject(String timerId)
	{
		return photoDS.getDocumentsForProject(timerId);
	}
	//
	//
	public List<TTPhoto> getAllPhotosForExpense(String expenseId)
	{
		return photoDS.getPhotosForExpense(expenseId);
	}
	//
	//
	public List<TTPhoto> getAllTempPhotosForEntry(String entryId)
	{
		return photoDS.getTempObjectsForEntry(entryId);
	}
	//
	//
	public List<TTPhoto> getAllTempPhotosForExpense(String expenseId)
	{
		// A null or empty expense id gives an empty list without querying.
		if (TextUtils.isEmpty(expenseId)) return new ArrayList<TTPhoto>();
		return photoDS.getTempObjectsForExpense(expenseId);
	}
    public List<TTHashtag> getAllGeneralTags() {
        return hashtagDS.getAllHashtags();
    }

    /**
     * The argument is ignored; every hashtag is returned.
     */
    public List<TTHashtag> getAllProjectTags(String string) {
        //! TODO implement hashtags for project
        return hashtagDS.getAllHashtags();
    }

    /**
     * The argument is ignored; every hashtag is returned.
     */
    public List<TTHashtag> getAllEntryTags(String string) {
        //! TODO implement hashtags for entry
        return hashtagDS.getAllHashtags();
    }

    public List<TTHashtag> getHashtagsProject(TTProject project) {
        return null;
    }
    //
	//
	//! ---------------
	//! CLOCKIN ==> CLOCKOUT
	//! ---------------
	public TTClockInOut getLastKnownClockInOut()
	{
		return clockInOutDS.getLastKnowClockInOut();
	}
	//
	//
	public List<TTClockInOut> getAllClockInOuts()
	{
		return clockInOutDS.getAllClockInOuts();
	}
	//
	//
	/////////////////////////////////
	//!-----GENERAL STUFF----------!
	///////////////////////////////
	//! returns all available settings
	public List<TTSettings> getAllSettings()
	{
		return settingsDS.getAllSettings();
	}
	public TTSettings updateSettings(String name, String value)
	{
		// A missing key creates a new setting and prepares it for sync here. If
		// prepareForCloudSync assigns the identifier, the marking inside saveOrUpdate then takes
		// the dirty branch instead of preparing the object again.
		TTSettings s = getSettingsForKey(name);
		if (s == null)
		{
			s = new TTSettings(name, value);
			s.prepareForCloudSync();
		}
		else
		{
			s.setValue(value);
		}
		// saveOrUpdate decides between create and update through the datasource's get, so an
		// existing key is updated in place.
		return (TTSettings)saveOrUpdate(s);
	}
	//
	//
	//! get cloud syncable data source for entity name
	public TTCloudSyncable getCloudSyncableForEntityName(String entityName)
	{
		// Maps a server entity name to its datasource by exact, case-sensitive comparison; any
		// other name returns null, so callers must handle null.
		TTLog.i(TAG, "getLastSyncTimestamp: " + entityName);
		if ("SLClient".equals(entityName))return this.clientDS;
		if ("SLProject".equals(entityName))return this.projectDS;
		if ("SLTask".equals(entityName))return this.taskDS;
		if ("SLEintrag".equals(entityName))return this.entryDS;
		if ("SLExpense".equals(entityName))return this.expenseDS;
		if ("SLKeyValueStore".equals(entityName))return this.settingsDS;
		if ("SLClockInOut".equals(entityName))return this.clockInOutDS;
		if ("SLPhoto".equals(entityName))return this.photoDS;
		if ("SLNotification".equals(entityName))return this.notificationDS;
		if ("SLProjectUser".equals(entityName))return this.projectUserDS;
        if ("SLProjectPlanTask".equals(entityName))return this.projectPlanTaskDS;
        if ("SLProjectPlanExpense".equals(entityName))return this.projectPlanExpenseDS;
        if ("SLWorkspace".equals(entityName))return this.workspaceDS;
        if ("SLHashtag".equals(entityName))return this.hashtagDS;
		return null;
	}
	//
	//
	public void checkForInconsistency()
	{
		try
		{

			// Runs in the order entries, expenses, projects, clients. The first exception skips
			// every remaining step and is only logged, not rethrown.
			entryDS.deleteInconsistent();
			expenseDS.deleteInconsistent();
			projectDS.deleteInconsistent();
			clientDS.deleteInconsistent();
			
		}
		catch (Exception e)
		{
			TTLog.e(TAG, "DB INCONSISTANCY: " + e);
		}
	}
}
