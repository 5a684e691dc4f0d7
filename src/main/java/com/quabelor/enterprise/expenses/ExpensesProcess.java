/*
 * Keeps the state of one expense that is being created or edited across screens, as a process-wide
 * singleton. Saving, deletion and photo links go through the DAO, and each save or delete is
 * followed by a cloud sync. A new expense gets a random temporary tag, and photos added before it
 * is saved are stored under that tag. On the first persist, createOrUpdateExpense copies the tag
 * into the expense as its unique identifier, so those earlier photos become the expense's photos.
 * Call initNewExpense, initNewExpenseFromEntry or editExpense before the methods that read the
 * current expense; getExpense creates one lazily if none is set.
 */
package com.quabelor.enterprise.expenses;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.overview.wrapper.TTOverviewWrapperFacade;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExpensesProcess {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "ExpensesProcess";

    //==============================================================================================
    private static ExpensesProcess INSTANCE = null;

    public static final String SELECTOR_SOURCE_CLIENTS = "selectorClientProject";

    //==============================================================================================

    private TTOverviewWrapperFacade facade;

    /**
     * The expense currently being worked on. Only getExpense and addPhoto check it for null; the
     * other methods read it directly, so they need it set first.
     */
    private TTExpense expense;

    /**
     * True after editExpense and false after either init method. It only records the mode and
     * changes no behavior inside this class.
     */
    private boolean editMode;

    private List<TTEntry> expensesList;

    /**
     * Cache of all projects, replaced from the DAO on every getProjectList call.
     */
    private List<TTProject> projectList;

    /**
     * Random UUID string made by each init method. It is the photo link tag until the expense has
     * its own identifier, and it becomes that identifier when a new expense is first persisted.
     * editExpense leaves it unchanged, and it is null until an init method runs.
     */
    private String tempUniqueIndentifier;

    //==============================================================================================

    private ExpensesProcess() {

    }

    //==============================================================================================

    public static synchronized ExpensesProcess getInstance() {
        // Lazy creation; because the method is synchronized, two threads calling it first at the
        // same moment cannot build two instances.
        if(INSTANCE == null) {
            INSTANCE = new ExpensesProcess();
        }
        return INSTANCE;
    }

    //==============================================================================================

    public List<TTProject> getProjectList() {
        // Reloads before returning, so a list passed to setProjectList is discarded on the next
        // read.
        refreshProjectList();
        return this.projectList;
    }

    public void setProjectList(List<TTProject> projectList) {
        this.projectList = projectList;
    }

    public void refreshProjectList() {
        setProjectList(TTDAO.getInstance().getAllProjects());
    }

    //==============================================================================================

    public TTOverviewWrapperFacade getFacade() {
        // Created on first use and kept until reinitFacade replaces it.
        if(facade == null) {
            facade = new TTOverviewWrapperFacade();
        }
        return facade;
    }

    public void reinitFacade() {
        facade = null;
        // Builds a new facade in place of the old one, so later getFacade callers see fresh state.
        facade = new TTOverviewWrapperFacade();
    }

    public void initNewExpense() {
        // A fresh tag for each new expense, so photos stored under a previous unsaved expense's
        // tag are not picked up by this one.
        tempUniqueIndentifier = UUID.randomUUID().toString();
        this.expense = new TTExpense();
        setEditMode(false);
    }

    /**
     * Like initNewExpense, with a fresh temporary tag, so the expense never takes the identifier
     * of an expense saved before it.
     */
    public void initNewExpenseFromEntry(TTProject project, Date date) {
        tempUniqueIndentifier = UUID.randomUUID().toString();
        this.expense = new TTExpense();
        if(project != null) {
            this.expense.setProject(project);
        }
        if(date != null) {
            this.expense.setDate(date);
        }
        setEditMode(false);
    }

    public TTExpense getExpense() {
        if(this.expense == null) {
            // Lazy default: a caller that reads before any init gets a blank new expense with a
            // fresh temporary tag instead of null.
            initNewExpense();
        }
        return this.expense;
    }

    public void setExpense(TTExpense expense) {
        this.expense = expense;
    }

    //==============================================================================================

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    //==============================================================================================

    public List<SelectableElement> getSelectableExpensesList() {
        List<SelectableElement> result = new ArrayList<SelectableElement>();
        // Builds one element per distinct expense name. contains relies on the element's equals,
        // so repeated names are skipped and first-seen order is kept; names Taxi, Hotel, Taxi give
        // Taxi, Hotel.
        for(TTExpense currentExpense : TTDAO.getInstance().getAllExpenses()) {
            SelectableElement selectable = new StringSelectableElement(currentExpense.getName());
            if(!result.contains(selectable)) {
                result.add(selectable);
            }
        }
        return result;
    }

    public List<SelectableElement> getSelectableProjectsList() {
        // Projects are filtered by the client name currently set on the expense.
        return TTDAO.getInstance().getSelectableProjectsList(this.expense.getClientName());
    }

    public List<SelectableElement> getSelectableClientsList() {
        return TTDAO.getInstance().getSelectableClientsList();
    }

    //==============================================================================================

    public void deleteExpense() {
        // An id of 0 or less means the expense was never persisted, so nothing is marked deleted
        // and no sync starts. Otherwise the entity is only marked deleted, and the following sync
        // carries that state to the cloud.
        if(this.expense.getId() > 0) {
            TTDAO.getInstance().markCloudEntityDeleted(this.expense);
            TTSyncManager.getInstance().sync();
        }
    }

    public void createOrUpdateExpense() {
        // Date fields are refreshed before the branch, so both update and persist store the
        // current values.
        this.expense.updateDateFields();
        // A positive id means the expense is already stored; anything else is inserted as new.
        if(this.expense.getId() > 0) {
            TTDAO.getInstance().update(this.expense);
        } else {
            //if expense is new -> set unique identifier for possibly attached photos and persist it
            this.expense.setUniqueIdentifier(tempUniqueIndentifier);
            this.expense.setInsertTimestamp(new Date());
            TTDAO.getInstance().persist(this.expense);
        }
        // The sync runs after both the update and the insert path.
        TTSyncManager.getInstance().sync();
    }

    public void editExpense(TTExpense expense) {
        // The tag from the last init is kept, but addPhoto and getAllPhotosForExpense use this
        // expense's own unique identifier whenever it has one.
        this.expense = expense;
        setEditMode(true);
    }

    //==============================================================================================

    public void setExpenseName(String text) {
        this.expense.setName(text);
        //update client, project, price and quantity
        updateExpenseFromLastEntry();
    }

    private void updateExpenseFromLastEntry() {
        if(TTUserSettings.getInstance().getSettings().isExpensesUseLastEntry()) {
            // Runs only when the user setting is on. It asks the DAO for the last inserted expense
            // with the same name and, if one exists, overwrites client, project, price and
            // quantity with its values, replacing anything already entered.
            TTExpense lastExpense = TTDAO.getInstance().getLastInsertedExpense(this.expense.getName());
            if(lastExpense != null) {
                this.expense.setClientName(lastExpense.getClientName());
                this.expense.setProjectName(lastExpense.getProjectName());
                this.expense.setPrice(lastExpense.getPrice());
                this.expense.setQuantity(lastExpense.getQuantity());
            }
        }
    }

    //==============================================================================================

    public void addPhoto(TTPhoto photo) {

        // Photos that already carry an identifier keep it. Unlinked photos get the expense's own
        // identifier if it has one, else the temporary tag.
        if(photo.getExpenseUniqueIdentifier() == null) {
            if(this.expense != null && this.expense.getUniqueIdentifier() != null) {
                photo.setExpenseUniqueIdentifier(this.expense.getUniqueIdentifier());
            } else {
                //photo is not attached to an expense yet so it gets the temp tag
                photo.setExpenseUniqueIdentifier(this.tempUniqueIndentifier);
            }
        }

        TTLog.d(TAG, "FLOW_MD_ addPhoto: " + photo);
        // The photo is saved at once, even while the expense is still unsaved; the identifier or
        // tag set above is what links the two later.
        TTDAO.getInstance().saveOrUpdate(photo);
    }

    //==============================================================================================

    //reads photos for TTExpense based on the unique identifier
    public List<TTPhoto> getAllPhotosForExpense() {
        // Saved or edited expenses look up photos by their own identifier. A new unsaved expense
        // has none, so the temporary tag that addPhoto assigned is used instead.
        if (this.expense.getUniqueIdentifier() != null) {
            TTLog.d(TAG, "FLOW_MD_ getAllPhotosForExpense: " + this.expense.getUniqueIdentifier());
            return TTDAO.getInstance().getAllPhotosForExpense(this.expense.getUniqueIdentifier());
        } else {
            //expense was not yet created, expense.getUniqueIdentifier() is null
            TTLog.d(TAG, "FLOW_MD_ getAllTempPhotosForExpense: " + this.expense.getUniqueIdentifier());
            return TTDAO.getInstance().getAllTempPhotosForExpense(this.tempUniqueIndentifier);
        }
    }

    /**
     * Returns the tag from the last init call, or null if neither init method has run.
     */
    public String getTempUniqueIndentifier() {
        return tempUniqueIndentifier;
    }

}
