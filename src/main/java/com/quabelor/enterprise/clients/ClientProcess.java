/*
 * Keeps one process-wide ClientProcess, created on first use, that holds the client being added or
 * edited, the original being edited, and a cached client list. Screens share the client through
 * this instance instead of passing it in intents. editClient sets edit mode and works on a copy;
 * initClient clears that state. saveClient then picks update or persist from that mode, and
 * disable and delete act on the original through TTDAO.
 */
package com.quabelor.enterprise.clients;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;

import java.util.ArrayList;
import java.util.List;

public class ClientProcess {
    private static final String TAG = "ClientProcess";
    /**
     * Created lazily in getInstance; the method is synchronized so that two threads cannot each
     * build their own instance.
     */
    private static ClientProcess instance;

    private TTClient client;
    private TTClient clientOriginal; //only set in case of editing!
    private List<TTClient> clientList;
    /**
     * Set to true only by editClient and back to false by initClient; saveClient reads it to
     * choose update over persist.
     */
    private boolean editing;

    private ClientProcess() {

    }

    public static synchronized ClientProcess getInstance() {
        if (instance == null) {
            instance = new ClientProcess();
        }
        return instance;
    }

    /**
     * Gives an empty list instead of null before any refresh, and stores that list, so later calls
     * return the same object.
     */
    public List<TTClient> getClientList() {
        if (clientList == null) {
            clientList = new ArrayList<>();
        }
        return clientList;
    }

    public void setClientList(List<TTClient> aList) {
        clientList = aList;
    }

    public TTClient getClient() {
        // A missing client is replaced by a fresh one, which also drops any edit state.
        if (client == null) {
            initClient();
        }
        return client;
    }

    public void setClient(TTClient aClient) {
        client = aClient;
    }

    public TTClient initClient() {
        TTLog.i(TAG, "about to init new client");
        client = new TTClient();
        clientOriginal = null;
        editing = false;
        return client;
    }

    public void saveClient() {
        if (editing) {
            TTDAO.getInstance().update(client);
        } else {
            TTDAO.getInstance().persist(client);
        }
    }

    public void refreshClientList() {
        setClientList(TTDAO.getInstance().getAllClients());
    }

    public boolean isEditing() {
        return editing;
    }

    public void editClient(TTClient aClient) {
        TTLog.i(TAG, "about to edit client " + aClient);
        this.clientOriginal = aClient;
        editing = true;
        // Later edits go to the copy, so the original keeps the stored values that callers compare
        // against to detect a rename or a disable.
        client = aClient.copy();
    }

    public TTClient getClientOriginal() {
        return clientOriginal;
    }

    /**
     * clientOriginal is null unless editClient ran since the last initClient.
     */
    public void disableClient() {
        TTDAO.getInstance().disableClient(clientOriginal);
    }

    public void deleteClient() {
        TTDAO.getInstance().markDeleted(clientOriginal);
        // Reloads the list so the cache no longer shows the deleted client.
        refreshClientList();
    }

}
