/*
 * Stores values as JSON strings in one private SharedPreferences file, named at construction,
 * using Gson. Lists and objects are serialised on write and parsed back with the class held by the
 * MemoryKey. Plain strings are read and written directly.
 */
package com.quabelor.core.utils.memory;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quabelor.core.comp.logger.TTLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemoryManager {

    private final String TAG = "MemoryManager";
    private Context context;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public MemoryManager(Context context, String fileName) {
        this.context = context;

        int mode = Context.MODE_PRIVATE;
        sharedPreferences = context.getSharedPreferences(fileName, mode);

        // A single editor is created once and shared by every write method and by clearMemory.
        editor = sharedPreferences.edit();
    }

    // ---------------------------------------------------------------------------------------------  LIST


    public void storeList(List<?> list, MemoryKey memoryKey) {
        Gson gson = new Gson();
        TTLog.e(TAG, "FLOW_storeList: " + gson.toJson(list));
        editor.putString(memoryKey.getPrefName(), gson.toJson(list));
        // The apply call writes asynchronously. By contrast, writeString and clearMemory commit
        // synchronously.
        editor.apply();
    }

    public List<?> getStoredList(MemoryKey memoryKey) {

        List<?> storedList = new ArrayList<>();

        Gson gson = new Gson();

        String memoryJson = sharedPreferences.getString(memoryKey.getPrefName(), null);

        Object[] array;
        try {
            // The class from the MemoryKey must describe an array type, or the cast fails and the
            // catch returns an empty list. A missing key gives null JSON, which Gson turns into
            // null, so that case takes the empty-list branch below.
            array = (Object[]) gson.fromJson(memoryJson, memoryKey.getClassObject());
        }
        catch (Exception e) {

            TTLog.e(TAG, "FLOW_getStoredListFromSharedPrefs: catch: " + e.toString());

            return new ArrayList<>();
        }

        if (array != null) {

            List list = Arrays.asList(array);

            // Arrays.asList gives a fixed-size view of the array, so its elements are copied into
            // an ArrayList that callers can add to or remove from.
            storedList = new ArrayList(list);
            TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: " + storedList);

            return storedList;
        } else {
            TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: null return empty list: " );

            return new ArrayList<>();
        }
    }
    // ---------------------------------------------------------------------------------------------  OBJECT


    public void storeObject(Object object, MemoryKey userUserPreferences) {
        Gson gson = new Gson();
        TTLog.d(TAG, "FLOW_Saved Object: " + gson.toJson(object));

        editor.putString(userUserPreferences.getPrefName(), gson.toJson(object));
        editor.apply();
    }

    public Object getStoredObject(MemoryKey memoryKey) {
        Gson gson = new Gson();

        // A missing key makes fromJson return null, which is passed straight back to the caller.
        Object storedObject = gson.fromJson(sharedPreferences.getString(memoryKey.getPrefName(), null), memoryKey.getClassObject());
        if (storedObject == null) {
            return null;
        }
        TTLog.d(TAG, "FLOW_getStoredObject: " + storedObject);
        return storedObject;
    }

    public String getString(String STORED_HOST, String defValue) {
        return sharedPreferences.getString(STORED_HOST, defValue);
    }

    public void writeString(String STORED_HOST, String value) {
        editor.putString(STORED_HOST, value);
        editor.commit();
    }

    /**
     * The clear call removes every key in this preferences file, not just the ones written through
     * a MemoryKey.
     */
    public void clearMemory() {
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }
}
