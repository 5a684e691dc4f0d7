package com.quabelor.enterprise.clients;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static com.quabelor.enterprise.AdminTestSupport.next;
import static com.quabelor.enterprise.AdminTestSupport.row;
import static com.quabelor.enterprise.AdminTestSupport.select;
import static com.quabelor.enterprise.AdminTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.overview.OverviewActivityTest;
import com.quabelor.enterprise.projects.ProjectProcess;
import com.quabelor.enterprise.selector.image.PhotosActivity;
import com.quabelor.enterprise.projects.ProjectsActivity;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.enterprise.utils.selectornew.TTESelectorActivity;
import com.quabelor.enterprise.workspace.WorkspaceProcess;
import com.quabelor.enterprise.workspace.add.NewWorkspaceActivity;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientsProjectsTest {

    /**
     * JUnit 4 requires a field marked as a Rule to be public; the rule is applied around every
     * test of the class.
     */
    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;

    /**
     * The returned StubServer is kept so that tests can read what a sync uploaded, keyed by the
     * same e-mail used for the sign-in.
     */
    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("anna@example.com", "anna-pass");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the next test does not start with this
        // test's server still in place.
        AdminTestSupport.finish(server);
    }

    /**
     * The row texts of the list come back as one flat list in row order, so a client row adds its
     * name, an empty text and its address, as in "[Beta, , Beta Street 1]".
     */
    private static List<String> titles(android.app.Activity activity) {
        return texts(activity.findViewById(R.id.recyclerView));
    }

    /**
     * Opens the add screen from the floating button, enters the name and "<name> Street 1" as the
     * address, and saves. The screen finishing is the sign that the save was accepted, because a
     * refused save leaves it open with a toast.
     */
    private static void addClient(ClientsActivity clients, String name) {
        clients.findViewById(R.id.fab_add).performClick();
        ClientAddActivity add = next(clients, ClientAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_address)).setText(name + " Street 1");
        add.findViewById(R.id.add).performClick();
        assertTrue(add.isFinishing());
        // The list is reloaded explicitly so the new client is in it before the caller reads
        // titles.
        clients.refreshAll();
    }

    /**
     * The client is chosen through the selector screen, as a user would, and the rate "50" is what
     * later shows in the project row as "$50.00".
     */
    private static void addProject(ProjectsActivity projects, String client, String name) {
        projects.findViewById(R.id.fab_add).performClick();
        ProjectAddActivity add = next(projects, ProjectAddActivity.class);
        add.findViewById(R.id.client_name).performClick();
        select(add, client);
        ((EditText) add.findViewById(R.id.project_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_hour_rate)).setText("50");
        add.findViewById(R.id.add).performClick();
        assertTrue(add.isFinishing());
        projects.refreshAll();
    }

    /** Types into the search field (once the syncs are over, which reload the list) and waits for the list. */
    private static void search(android.app.Activity activity, String text, String expected) throws Exception {
        AdminTestSupport.settle();
        ((EditText) activity.findViewById(R.id.selector_editText)).setText(text);
        // Polls until the whole list text equals the expected string, so it waits until every
        // other row has been filtered away, not only until the wanted one is present.
        idleUntil(() -> expected.equals(titles(activity).toString()));
    }

    @Test
    public void addsTwoClientsWithAProjectEachListsAndSearchesThem() throws Exception {
        ClientsActivity clients = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        addClient(clients, "Alpha");
        addClient(clients, "Beta");
        // A contains check on the joined text is used because the list may also hold clients from
        // the sign-in's sync; the string also requires the Alpha row to be directly followed by
        // the Beta row.
        assertTrue(titles(clients).toString().contains("Alpha, , Alpha Street 1, Beta, , Beta Street 1"));

        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        addProject(projects, "Alpha", "Roof");
        addProject(projects, "Beta", "Garden");
        // the sign-in's sync brings the server's project too; each project shows its client
        assertTrue(titles(projects).toString(), titles(projects).containsAll(Arrays.asList("Roof", "Alpha", "Garden", "Beta")));

        // The lower-case "bet" still finds "Beta", so the search does not depend on letter case.
        search(clients, "bet", "[Beta, , Beta Street 1]");
        // A project row shows the project, its client and its rate, so the expected text is Roof,
        // Alpha and the rate of 50 entered in addProject.
        search(projects, "roo", "[Roof, Alpha, $50.00]");
    }

    /**
     * Follows the path from a new project to the client selector, whose add button opens the
     * client screen with the typed search text "Gam" as the name. The user then overwrites that
     * name and visits the country selector; the name must survive the round trip instead of being
     * reset to the search text.
     */
    @Test
    public void aClientNameTypedOverTheSearchValueStaysWhenTheCountrySelectorReturns() {
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        projects.findViewById(R.id.fab_add).performClick();
        ProjectAddActivity project = next(projects, ProjectAddActivity.class);
        project.findViewById(R.id.client_name).performClick();
        // Robolectric only records the started activity, so the selector is built by hand from the
        // recorded intent to carry the same extras.
        Intent intent = shadowOf(project).getNextStartedActivityForResult().intent;
        android.app.Activity selector = Robolectric.buildActivity(TTESelectorActivity.class, intent).setup().get();
        ((EditText) selector.findViewById(R.id.selector_editText)).setText("Gam");
        selector.findViewById(R.id.add).performClick();

        intent = shadowOf(selector).getNextStartedActivityForResult().intent;
        ActivityController<ClientAddActivity> client = Robolectric.buildActivity(ClientAddActivity.class, intent).setup();
        EditText name = client.get().findViewById(R.id.et_name);
        assertEquals("Gam", name.getText().toString());
        name.setText("Gamma Roofing");
        client.get().findViewById(R.id.tv_country).performClick();
        // Pausing before the country choice and resuming after it mimic the client screen leaving
        // the foreground for the selector and coming back, which is when the name could be
        // overwritten again.
        client.pause();
        select(client.get(), "Germany");
        client.resume();
        assertEquals("Gamma Roofing", name.getText().toString());
        client.get().findViewById(R.id.add).performClick();
        // The country is shown by name but stored as its code, so picking "Germany" is expected to
        // save "DE".
        assertEquals("DE", TTDAO.getInstance().getClient("Gamma Roofing").getAddressCountry());
    }

    /**
     * Renames a client and checks that its project and time entry follow the new name, then
     * disables a project and deletes a client. The data is stored directly through the
     * OverviewActivityTest helpers, so the test starts from the lists and not from the add
     * screens.
     */
    @Test
    public void renamingAClientCarriesToItsProjectsAndEntriesDisablingAndDeleting() {
        OverviewActivityTest.saveProject("Alpha", "Roof", 50);
        OverviewActivityTest.saveProject("Beta", "Garden", 60);
        OverviewActivityTest.saveEntry("Alpha", "Roof", new Date(), 90, 50);
        ClientsActivity clients = Robolectric.buildActivity(ClientsActivity.class).setup().get();

        row(clients.findViewById(R.id.recyclerView), "Alpha").performClick();
        ClientAddActivity edit = next(clients, ClientAddActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("Alpha Ltd");
        edit.findViewById(R.id.tv_country).performClick();
        select(edit, "Germany");
        assertEquals("Germany", ((TextView) edit.findViewById(R.id.tv_country)).getText().toString());
        edit.findViewById(R.id.add).performClick();
        assertEquals("DE", TTDAO.getInstance().getClient("Alpha Ltd").getAddressCountry());
        // The project is now found under the new client name, which shows the rename was carried
        // over rather than leaving the project under "Alpha".
        assertTrue(TTDAO.getInstance().getProject("Alpha Ltd", "Roof") != null);
        assertEquals("Alpha Ltd", TTDAO.getInstance().getAllEntries().get(0).getClientName());

        // a disabled project stays listed (locked) but is no longer offered in the selectors
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        row(projects.findViewById(R.id.recyclerView), "Garden").performClick();
        ProjectAddActivity project = next(projects, ProjectAddActivity.class);
        // The project is enabled when created, so one click on the checkbox disables it, as the
        // next assertions confirm.
        project.findViewById(R.id.enabled_checkbox).performClick();
        project.findViewById(R.id.add).performClick();
        projects.refreshAll();
        assertTrue(titles(projects).contains("Garden"));
        assertFalse(TTDAO.getInstance().getProject("Beta", "Garden").isProjectEnabled());
        // An empty filter asks for every project the selectors would offer.
        List<String> offered = names(TTDAO.getInstance().getSelectableProjectsList(""));
        assertTrue(offered.contains("Roof") && !offered.contains("Garden"));

        // deleting a client removes it with its projects
        clients.refreshAll();
        row(clients.findViewById(R.id.recyclerView), "Beta").performClick();
        edit = next(clients, ClientAddActivity.class);
        edit.findViewById(R.id.delete_icon).performClick();
        // Deleting goes through a confirmation dialog; only the continue button in it removes the
        // client.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_continue).performClick();
        assertTrue(edit.isFinishing());
        clients.refreshAll();
        assertFalse(titles(clients).contains("Beta"));
        TTClient beta = TTDAO.getInstance().getClient("Beta");
        // Either outcome counts: the client row may be gone, or kept and marked deleted for the
        // next sync.
        assertTrue(beta == null || beta.isSyncDeleted());
        // allMatch is true on an empty list, so this also passes when the projects were removed
        // outright.
        assertTrue(TTDAO.getInstance().getProjects("Beta").stream().allMatch(TTProject::isSyncDeleted));
    }

    /**
     * Binds one view holder to every position to find the rows of "Roof" and "Attic", then binds
     * it to Roof and right after to Attic. Roof's client has a color, so if the adapter kept
     * Roof's client text or color when binding a project whose client is not stored, it would show
     * on the Attic row.
     */
    @Test
    public void aReusedRowShowsNoClientForAProjectWhoseClientIsNotStored() {
        TTClient alpha = new TTClient("Alpha");
        alpha.setColor("0.2,0.4,0.8,1");
        TTDAO.getInstance().saveOrUpdate(alpha);
        TTDAO.getInstance().saveOrUpdate(new TTProject("Alpha", "Roof"));
        TTDAO.getInstance().saveOrUpdate(new TTProject("Gone", "Attic"));
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        RecyclerView list = projects.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        // -1 means not found yet; if a title is missing, binding at -1 makes the test fail there.
        int roof = -1, attic = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(row, i);
            String title = ((TextView) row.itemView.findViewById(R.id.title)).getText().toString();
            if (title.equals("Roof")) roof = i;
            if (title.equals("Attic")) attic = i;
        }
        // Roof is bound just before Attic so that the reused holder carries Alpha's text and color
        // into the next bind.
        adapter.bindViewHolder(row, roof);
        assertEquals("Alpha", ((TextView) row.itemView.findViewById(R.id.subtitle1)).getText().toString());
        adapter.bindViewHolder(row, attic);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.subtitle1)).getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.itemView.findViewById(R.id.color).getBackground()).getColor());
    }

    /**
     * Checks that saving with an empty client name, a project without a client, or an empty
     * workspace name keeps the screen open and shows the matching warning as a toast.
     */
    @Test
    public void anEmptyClientNameAProjectWithoutClientAndAnEmptyWorkspaceNameAreRefused() {
        ClientsActivity clients = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        clients.findViewById(R.id.fab_add).performClick();
        ClientAddActivity client = next(clients, ClientAddActivity.class);
        client.findViewById(R.id.add).performClick();
        assertFalse(client.isFinishing());
        assertEquals(client.getString(R.string.warn_set_client_name_empty), ShadowToast.getTextOfLatestToast());

        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        projects.findViewById(R.id.fab_add).performClick();
        ProjectAddActivity project = next(projects, ProjectAddActivity.class);
        ((EditText) project.findViewById(R.id.project_name)).setText("Roof");
        project.findViewById(R.id.add).performClick();
        assertFalse(project.isFinishing());
        // A project without a client is refused with the same warning text as an empty client
        // name.
        assertEquals(project.getString(R.string.warn_set_client_name_empty), ShadowToast.getTextOfLatestToast());

        TTWorkspace workspace = WorkspaceProcess.getInstance().initWorkspace();
        workspace.setName("Office");
        workspace.setGpsLatitude(new BigDecimal("48.137371"));
        workspace.setGpsLongitude(new BigDecimal("11.575328"));
        workspace.setGpsRadius(200);
        WorkspaceProcess.getInstance().saveWorkspace();
        // The location permissions are granted before the workspace editor opens, so the editor
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        // The editor is built without an intent and takes the workspace to edit from
        // WorkspaceProcess, so this call must come before the screen is built.
        WorkspaceProcess.getInstance().editWorkspace(TTDAO.getInstance().getWorkspaceByName("Office"));
        NewWorkspaceActivity edit = Robolectric.buildActivity(NewWorkspaceActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("");
        edit.findViewById(R.id.add).performClick();
        // Runs the work posted on the main thread by the click so that the toast and the finishing
        // state can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.warn_workspace_name_must_not_be_null), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves a project to another client under a new name and checks that its entry and expense
     * move along, then disables that client. Finally it syncs the client, deletes it on the device
     * and syncs again to check that the server loses the client and all entries.
     */
    @Test
    public void aMovedProjectTakesItsEntriesAndExpensesAlongAndDeletedSyncedDataIsDeletedOnTheServer() {
        OverviewActivityTest.saveProject("Alpha", "Roof", 50);
        OverviewActivityTest.saveProject("Beta", "Garden", 60);
        OverviewActivityTest.saveEntry("Alpha", "Roof", new Date(), 90, 50);
        TTExpense expense = new TTExpense();
        expense.setClientName("Alpha");
        expense.setProjectName("Roof");
        expense.setName("Nails");
        expense.setDate(new Date());
        TTDAO.getInstance().persist(expense);

        // moving a project to another client (client and name change) carries its entries and expenses
        ProjectProcess.getInstance().editProject(TTDAO.getInstance().getProject("Alpha", "Roof"));
        // Built without an intent, so it edits the project handed to ProjectProcess just before.
        ProjectAddActivity edit = Robolectric.buildActivity(ProjectAddActivity.class).setup().get();
        edit.findViewById(R.id.client_name).performClick();
        select(edit, "Beta");
        ((EditText) edit.findViewById(R.id.project_name)).setText("Roof 2");
        edit.findViewById(R.id.add).performClick();
        assertEquals("Beta/Roof 2", TTDAO.getInstance().getAllEntries().get(0).getClientName() + "/" + TTDAO.getInstance().getAllEntries().get(0).getProjectName());
        assertEquals(1, TTDAO.getInstance().getExpensesForProject("Beta", "Roof 2").size());
        // The old client and name pair no longer finds a project, so the move replaced the project
        // instead of copying it.
        assertEquals(null, TTDAO.getInstance().getProject("Alpha", "Roof"));

        // disabling a client disables its projects and takes it off the selectors
        ClientProcess.getInstance().editClient(TTDAO.getInstance().getClient("Beta"));
        ClientAddActivity client = Robolectric.buildActivity(ClientAddActivity.class).setup().get();
        client.findViewById(R.id.enabled_checkbox).performClick();
        client.findViewById(R.id.add).performClick();
        // noneMatch checks every project of "Beta", including the one just moved there.
        assertTrue(TTDAO.getInstance().getProjects("Beta").stream().noneMatch(TTProject::isProjectEnabled));
        // "Acme" comes from the sign-in's sync and is removed whether it stands first or later in
        // the list, so the check is only that the disabled "Beta" is no longer offered and "Alpha"
        // still is.
        assertEquals("[Alpha]", names(TTDAO.getInstance().getSelectableClientsList()).toString().replace(", Acme", "").replace("Acme, ", ""));

        // a synced client goes with its projects and entries, and the next sync deletes them on the server
        String uid = TTDAO.getInstance().getClient("Beta").getUniqueIdentifier();
        TTSyncManager.getInstance().sync();
        // Waits until the server holds the client and the device has recorded a sync timestamp, so
        // that the delete below hits a client that counts as already synced.
        idleUntil(() -> server.store().object("anna@example.com", "SLClient", uid) != null
                && TTDAO.getInstance().getClient("Beta").getSyncTimestamp() != null);
        TTClient beta = TTDAO.getInstance().getClient("Beta");
        ClientProcess.getInstance().editClient(beta);
        ClientProcess.getInstance().deleteClient();
        assertEquals(null, TTDAO.getInstance().getClient("Beta"));
        // The only entry belonged to the moved project, which now belongs to "Beta", so deleting
        // "Beta" leaves no entries.
        assertTrue(TTDAO.getInstance().getAllEntries().isEmpty());
        TTSyncManager.getInstance().sync();
        idleUntil(() -> server.store().object("anna@example.com", "SLClient", uid) == null);
        assertEquals(0, server.store().entries("anna@example.com").size());
    }

    /**
     * Stores a document on the server for the seed Website project, syncs, and checks that the
     * project screen lists it, that the photos screen downloads it into external storage, and that
     * a tap on its row opens it.
     */
    @Test
    public void aProjectsDocumentsComeFromTheServerIntoThePhotosScreenAndOpen() throws Exception {
        server.store().save("anna@example.com", "SLPhoto", StubServer.obj("uniqueIdentifier", "DOC-1", "photoName", "plan.pdf",
                "photoPath", "plan.pdf", "referenceUniqueIdentifier", "SEED-PROJECT-WEBSITE", "photoData", "cGxhbg=="));
        TTSyncManager.getInstance().sync();
        // The project must exist locally before it can be opened for editing, so the test waits
        // until the sync has brought it.
        idleUntil(() -> TTDAO.getInstance().getProject("Acme", "Website") != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        ProjectProcess.getInstance().editProject(TTDAO.getInstance().getProject("Acme", "Website"));
        ProjectAddActivity project = Robolectric.buildActivity(ProjectAddActivity.class).setup().get();
        project.findViewById(R.id.project_documents_text_view).performClick();
        // The photos screen is started asynchronously after the click, so the test waits until
        // Robolectric has recorded it.
        idleUntil(() -> shadowOf(project).peekNextStartedActivity() != null);

        Intent documents = shadowOf(project).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), documents.getComponent().getClassName());
        // The screen receives the documents as an array extra named "elements", here holding the
        // single synced document.
        assertEquals(1, ((Object[]) documents.getSerializableExtra("elements")).length);
        assertEquals("plan.pdf", TTDAO.getInstance().getAllProjectDocuments("SEED-PROJECT-WEBSITE").get(0).getPhotoName());

        // the screen downloads the document into the phone's Downloads and opens it on a tap
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, documents).setup().get();
        File plan = new File(Environment.getExternalStorageDirectory(), "Download/TimeTrackEnterprise/docs/plan.pdf");
        // The download runs in the background, so the test waits until the file has content before
        // reading it.
        idleUntil(() -> plan.length() > 0);
        assertEquals("plan", new String(Files.readAllBytes(plan.toPath())));
        row(photos.findViewById(R.id.recyclerView), "plan.pdf").performClick();
        // Opening the document goes through a chooser intent rather than a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photos).getNextStartedActivity().getAction());
    }

    /**
     * Reduces selector elements to their titles so the tests can compare names.
     */
    private static List<String> names(List<SelectableElement> elements) {
        List<String> names = new ArrayList<>();
        for (SelectableElement element : elements) names.add(element.getTitle());
        return names;
    }
}
