package com.quabelor.enterprise.clients;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static com.quabelor.enterprise.AdminTestSupport.next;
import static com.quabelor.enterprise.AdminTestSupport.row;
import static com.quabelor.enterprise.AdminTestSupport.select;
import static com.quabelor.enterprise.AdminTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.projects.ProjectsActivity;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientsProjectsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("anna@example.com", "anna-pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> titles(android.app.Activity activity) {
        return texts(activity.findViewById(R.id.recyclerView));
    }

    private static void addClient(ClientsActivity clients, String name) {
        clients.findViewById(R.id.fab_add).performClick();
        ClientAddActivity add = next(clients, ClientAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_address)).setText(name + " Street 1");
        add.findViewById(R.id.add).performClick();
        assertTrue(add.isFinishing());
        clients.refreshAll();
    }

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

    private static void search(android.app.Activity activity, String text) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        int before = adapter.getItemCount();
        ((EditText) activity.findViewById(R.id.selector_editText)).setText(text);
        idleUntil(() -> adapter.getItemCount() != before);
    }

    @Test
    public void addsTwoClientsWithAProjectEachListsAndSearchesThem() {
        ClientsActivity clients = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        addClient(clients, "Alpha");
        addClient(clients, "Beta");
        assertEquals("[Alpha, , Alpha Street 1, Beta, , Beta Street 1]", titles(clients).toString());

        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        addProject(projects, "Alpha", "Roof");
        addProject(projects, "Beta", "Garden");
        assertEquals("[Garden, Beta, €50.00, Roof, Alpha, €50.00]", titles(projects).toString());

        search(clients, "bet");
        assertEquals("[Beta, , Beta Street 1]", titles(clients).toString());
        search(projects, "roo");
        assertEquals("[Roof, Alpha, €50.00]", titles(projects).toString());
    }
}
