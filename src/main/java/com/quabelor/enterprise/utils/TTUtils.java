/*
 * Static helpers used across the app: computing entry minutes and earnings, choosing hour rates
 * from tasks, projects or plan tasks, and persisting strings and Gson-serialised lists or objects
 * in the app's SharedPreferences. Cloud sync JSON and change strings are mapped onto model classes
 * by reflection, with getClassForEntity and getClassForEntityName choosing the target class.
 * Clock-in/out and timer helpers read and save records through TTDAO, while UI helpers adjust
 * toolbars, animations, the keyboard, locales and navigation. The only mutable shared state is the
 * pair of static sync receivers: initRefreshComponent registers them for local sync broadcasts and
 * unregisterRefreshComponent removes them, so the two calls must be paired around a screen's
 * lifetime.
 */
package com.quabelor.enterprise.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.ObjectSelectableElement;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.core.utils.memory.MemoryKey;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTNotification;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanExpense;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTProjectUser;
import com.quabelor.enterprise.db.model.TTSettings;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.selector.image.PhotosActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionModel;
import com.quabelor.enterprise.timer.TimerProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class to encapsulate little and sometimes independent helper methods.
 */
public class TTUtils {
    public static final String TAG = "TTUtils";
    /**
     * Receivers from the latest initRefreshComponent call. unregisterRefreshComponent reads only
     * these fields, so only the most recently registered pair can be removed through it.
     */
    private static SyncNotificationFinishedBroadcastReceiver syncNotificationFinishedBroadcastReceiver;
    private static SyncNotificationFinishedWithErrorBroadcastReceiver syncNotificationFinishedWithErrorBroadcastReceiver;


    /**
     * Sums earnings as a double and wraps the total in a BigDecimal; an empty list yields zero.
     * Entries flagged non-calculable are skipped unless showNonCalculable is true. A flat-rate
     * (pauschal) entry adds its rate once, while any other entry adds minutes/60 times its own
     * hour rate. For example, 90 minutes at a rate of 40 adds 60.
     */
    public static BigDecimal calculateEarning(List<TTEntry> entries, TTProject project, boolean showNonCalculable) {
        double earning = 0;

        if(project == null) {
            project = null;
        }

        for(TTEntry e : entries) {
            if(!showNonCalculable && e.isNonCalculable()) {
                continue;
            }
            if(project == null) {
                project = TTDAO.getInstance().getProject(e.getClientName(), e.getProjectName());
            }

            double hourrate = e.getHourRate().doubleValue();
            if(e.isPauschal()) {
                earning += hourrate;
            } else {
                // The cast to double before dividing keeps fractional hours. For example, 45
                // minutes gives 0.75, not the 0 that integer division would give.
                earning += (double) e.getAnzahlMinuten() / 60 * hourrate;
            }
        }
        // new BigDecimal(double) carries the full binary expansion of the sum, so a value like 0.1
        // becomes a long fraction and any rounding is left to the caller.
        return new BigDecimal(earning);
    }

    /**
     * Totals the stored minute counts of all entries except non-calculable ones; unlike
     * calculateEarning, there is no switch to include them. An empty list gives 0.
     */
    public static int berechneAnzahlMinutenFuerEintraege(List<TTEntry> eintraege) {

        int minutenGesamt = 0;

        for(TTEntry e : eintraege) {
            if(e.isNonCalculable()) {
                continue;
            }
            minutenGesamt += e.getAnzahlMinuten();
        }

        return minutenGesamt;
    }

    /**
     * Length of an entry in minutes: the span from von to bis, minus the pause string parsed by
     * getMinutesFromTime. For example, 09:00 to 17:00 with pause "00:30" gives 480 − 30 = 450. A
     * malformed pause counts as 0 minutes.
     */
    public static int berechneAnzahlMinutenFuerEintrag(TTEntry eintrag) {
        int result = DateUtil.getDifferenceInMinutes(eintrag.getVon(), eintrag.getBis());
        result -= getMinutesFromTime(eintrag.getPause());
        return result;
    }

    /**
     * Same calculation as for entries, but the clock record stores its pause as a plain minute
     * count, so it is subtracted directly.
     */
    public static int berechneAnzahlMinutenFuerClockInOut(TTClockInOut clockInOut) {
        int result = DateUtil.getDifferenceInMinutes(clockInOut.getDateStart(), clockInOut.getDateEnd());
        result -= clockInOut.getPause();
        return result;
    }

    /**
     * Collects the currency symbol of each available locale, each rendered in that locale's own
     * form. Currency.getInstance throws for locales without a country, such as language-only ones,
     * and those are skipped by the catch. The set keeps each symbol once.
     */
    public static Set<String> getAllCurrencies() {
        Set<String> set = new HashSet<>();
        Set<Locale> locales = new HashSet<>(Arrays.asList(Locale.getAvailableLocales()));
        for (Locale l : locales) {
            try {
                Currency c = Currency.getInstance(l);
                set.add(c.getSymbol(l));
            }
            catch(Exception e){
                //NOP
            }
        }
        return set;
    }

    /**
     * Reverse lookup that returns the ISO code of the first locale whose currency symbol, rendered
     * in the default locale, equals the given symbol; it returns null when none matches. When
     * several currencies share a symbol, the first in getAvailableLocales order wins.
     */
    public static String getCurrencyCodeForSymbol(String symbol) {
        for (Locale l : Locale.getAvailableLocales()) {
            try {
                Currency c = Currency.getInstance(l);
                if (c.getSymbol().equals(symbol)) {
                    return c.getCurrencyCode();
                }
            }
            catch(Exception e){
                //NOP
            }
        }
        return null;
    }

    /**
     * Resolves a resource string through the application context, so no activity is needed.
     */
    public static String getString(int resourceId) {
        Context context = QuabeLor.getAppContext();
        return context.getString(resourceId);
    }

    /**
     * Deletes a single file and logs the outcome. Failure to delete is only logged, never reported
     * to the caller.
     */
    public static void deleteFile(File fileToDelete) {
        try{
            if(fileToDelete.delete())
                TTLog.i(TAG, "file " + fileToDelete.getPath() + " removed");
            else
                TTLog.i(TAG, "file " + fileToDelete.getPath() + " can not be removed");
        }catch(Exception e){
            TTLog.e(TAG, "ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, so the value is persisted when this returns. The list and
     * object writers below use apply() instead.
     */
    public static void writeSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = QuabeLor.getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Serialises the list to JSON with Gson and stores it under the key's preference name. apply()
     * updates the in-memory preferences at once and writes to disk in the background. Reading the
     * list back needs the key's class object to be an array type.
     */
    public static void storeListToSharedPreferences(List<?> list, MemoryKey key) {
        SharedPreferences.Editor editor = QuabeLor.getSharedPreferences().edit();
        Gson gson = new Gson();
        TTLog.e(TAG, "FLOW_storeList: " + gson.toJson(list));
        editor.putString(key.getPrefName(), gson.toJson(list));
        editor.apply();
    }

    /**
     * Reads the JSON stored under the key and lets Gson deserialise it into key.getClassObject(),
     * which must be an array class because the result is cast to Object[]. A missing preference
     * gives null JSON, Gson returns null for it, and an empty list comes back. Parse or cast
     * failures are logged and also give an empty list.
     */
    public static List<?> getStoredListFromSharedPreferences(MemoryKey key) {
        SharedPreferences prefs = QuabeLor.getSharedPreferences();
        List<?> list = new ArrayList<>();
        Gson gson = new Gson();
        String json = prefs.getString(key.getPrefName(), null);
        Object[] array;
        try {
            array = (Object[]) gson.fromJson(json, key.getClassObject());
        }catch(Exception e){
            TTLog.e(TAG, "FLOW_getStoredListFromSharedPrefs: catch: " + e.toString());
            return new ArrayList<>();
        }
        if (array != null) {
            // Arrays.asList is fixed-size, hence the copy into an ArrayList so callers can add or
            // remove elements.
            List<?> fixedList = Arrays.asList(array);
            list = new ArrayList<>(fixedList);
        } else {
            TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: null return empty list: ");
            return new ArrayList<>();
        }
        TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: " + list);
        return list;
    }

    /**
     * Same pattern as storeListToSharedPreferences, applied to a single object.
     */
    public static void storeObjectToSharePreferences(Object object, MemoryKey key){
        SharedPreferences.Editor editor = QuabeLor.getSharedPreferences().edit();
        Gson gson = new Gson();
        TTLog.d(TAG, "FLOW_Saved Object: " + gson.toJson(object));
        editor.putString(key.getPrefName(), gson.toJson(object));
        editor.apply();
    }

    /**
     * Deserialises the stored JSON into key.getClassObject() and returns null when nothing is
     * stored. Unlike the list reader, there is no try/catch here, so malformed JSON throws to the
     * caller.
     */
    public static Object getStoredObjectFromSharedPreferences(MemoryKey key){
        SharedPreferences prefs = QuabeLor.getSharedPreferences();
        Gson gson = new Gson();
        String json = prefs.getString(key.getPrefName(), null);
        Object object = gson.fromJson(json, key.getClassObject());
        if(object == null){
            return null;
        }
        TTLog.d(TAG, "FLOW_getStoredObject: " + object);
        return object;
    }

    /**
     * Raw string read that returns null when the key was never written.
     */
    public static String readSharedPreference(String key) {
        SharedPreferences pref = QuabeLor.getSharedPreferences();
        return pref.getString(key, null);
    }

    /**
     * True when the default locale's language is "de" (or the string "German"); getLanguage()
     * returns ISO codes such as "de".
     */
    public static boolean isLocaleGerman() {
        TTLog.i(TAG, "Language: " + Locale.getDefault().getLanguage());
        return "German".equals(Locale.getDefault().getLanguage()) || "de".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Copies timetrack.db from TimeTrackConstants.PATH_DB into the external storage root as
     * timetrack_<timestamp>.db and returns that copy. Any failure, such as a missing source file
     * or no write access, is logged and yields null.
     */
    public static File getDatabaseOutputFile() {

        try {

            String path = TimeTrackConstants.PATH_DB;

            File file = new File(path, "timetrack.db");

            InputStream originalFile = new FileInputStream(file);
            String outfileName = Environment.getExternalStorageDirectory() + "/timetrack_" +  DateUtil.getTimestampWithoutMillis() + ".db";
            OutputStream output = new FileOutputStream(outfileName);

            // Streams the file in 1 KB chunks; read returns -1 at end of file, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = originalFile.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            originalFile.close();

            return new File(outfileName);
        }catch(Exception e){
            TTLog.e(TAG, "ERROR: Cannot prepare db file for export: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the whole file into memory one byte at a time; the ByteArrayOutputStream grows from an
     * initial 1024 bytes as needed. Returns null on any I/O error.
     */
    public static byte[] getByteArrayFromFile (File file) {
        try {
            InputStream is = new FileInputStream(file.getPath());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
            int c;
            while((c = is.read()) != -1) {
                buffer.write(c);
            }
            byte[] byteData = buffer.toByteArray();
            buffer.close();
            is.close();
            return byteData;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the device description JSON from the app name and version, default language,
     * comma-joined build model, manufacturer, brand and display strings, and the OS release. It
     * also adds the Settings.Secure.ANDROID_ID value under "uuid". Returns null if a put fails.
     */
    public static JSONObject getDeviceInfoParam() {

        try {
            JSONObject json = new JSONObject();
            json.put("app_name", "TimeTrack Enterprise");
            json.put("app_version", "7.1.2, 71");
            json.put("language", Locale.getDefault().getLanguage());
            json.put("device_model", android.os.Build.MODEL + ", " + android.os.Build.MANUFACTURER + ", " + android.os.Build.BRAND + ", " + android.os.Build.DISPLAY);
            json.put("device_system", "" + android.os.Build.VERSION.RELEASE);

            String android_id = Settings.Secure.getString(QuabeLor.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("uuid", android_id);

            return json;
        } catch(JSONException e) {
            e.printStackTrace();
            TTLog.e(TAG, "Can't create JSON ");
            return null;
        }
    }

    /**
     * Copies values from a sync JSON object onto an entity by reflection over the fields declared
     * directly on the class chosen by getClassForEntity; inherited fields are not visited. The
     * field named id is never overwritten, and keys that are absent or JSON null are skipped,
     * since json.isNull covers both. An entity of a class not listed in getClassForEntity gives
     * null there, and the call fails when it reaches getDeclaredFields.
     */
    public static void safeSetValuesForKeysWithDictionary(TTEntityCloudSyncable entity, JSONObject json, List<DateFormat> formatters) throws InvocationTargetException, IllegalAccessException, JSONException {

        Class c = getClassForEntity(entity);

        for (Field f : c.getDeclaredFields()) {

            if (f.getName().equals("id") || json.isNull(f.getName())) {
                continue;
            }
            // values sent as the literal string "<null>" are skipped
            if (json.get(f.getName()).toString().equals("<null>")) {
                continue;
            }
            // Lets f.set write non-public fields, which would otherwise throw
            // IllegalAccessException.
            f.setAccessible(true);

            Object objectToSet = null;

            // Each supported field type is read with the matching JSON getter; fields of any other
            // type are skipped by the continue below and left untouched.
            if (String.class.equals(f.getType())) {
                objectToSet = json.getString(f.getName());
            } else if (int.class.equals(f.getType())|| Integer.class.equals(f.getType())) {
                objectToSet = json.getInt(f.getName());
            } else if (long.class.equals(f.getType())|| Long.class.equals(f.getType())) {
                objectToSet = json.getLong(f.getName());
            } else if (BigDecimal.class.equals(f.getType())) {
                // The value goes through double, so decimals like 0.1 keep the double's rounding
                // error in the resulting BigDecimal.
                objectToSet = new BigDecimal(json.getDouble(f.getName()));
            } else if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
                objectToSet = json.getBoolean(f.getName());
            } else {
                if (EntryType.class.equals(f.getType())) {
                    // The enum arrives as its int value and is mapped back with
                    // EntryType.getForValue.
                    objectToSet = EntryType.getForValue(json.getInt(f.getName()));
                } else if (Date.class.equals(f.getType())) {
                    // Every formatter is tried in list order without stopping at a success, so
                    // when several can parse the string, the last one that succeeds decides the
                    // value. If none parses, objectToSet stays null and the field keeps its old
                    // value.
                    for (DateFormat formatter : formatters) {
                        try {
                            objectToSet = formatter.parse(json.getString(f.getName()));
                            TTLog.i(TAG, "set " + f.getName() + " to " + objectToSet);
                        } catch (ParseException pe) {
                            // go through next date formatter
                            TTLog.i(TAG, "Parse exception, will try another date formatter");
                        }
                    }
                } else {
                    continue;
                }
            }
            // Null means no usable value was found, for example when no date formatter matched, so
            // the field is left as it was rather than cleared.
            if (objectToSet != null) {
                TTLog.i(TAG, "set " + f.getName() + " to " + objectToSet);
                f.set(entity, objectToSet);
            }
        }
    }

    /**
     * Builds a bean getter name from the field: "is" plus the capitalised name for boolean or
     * Boolean fields, otherwise "get". So hourRate gives getHourRate and clockedOut gives
     * isClockedOut. Only methods declared directly on c are searched, and the first one with that
     * name is returned regardless of its parameters. Null comes back when none exists.
     */
    public static Method guessGetMethodForReflection(Field f, Class c) {
        String methodName = null;
        if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
            methodName = "is";
        } else {
            methodName = "get";
        }
        methodName += f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1, f.getName().length());
        Method getter = null;
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(methodName)){
                getter = m;
                break;
            }
        }
        return getter;
    }

    /**
     * Setter counterpart: field hourRate yields setHourRate. The same rules apply: only methods
     * declared on c, the first name match wins, and null if absent.
     */
    public static Method guessSetMethodForReflection(Field f, Class c) {
        String methodName = null;

        methodName = "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1, f.getName().length());
        Method setter = null;
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(methodName)){
                setter = m;
                break;
            }
        }
        return setter;
    }

    /**
     * Parses an "HH:mm" string into minutes, so "01:30" gives 1*60 + 30 = 90. Only strings of
     * exactly five characters that contain a colon are parsed, so "1:30", an empty string or null
     * give 0. Non-digits such as "ab:cd" throw NumberFormatException, which is caught and also
     * gives 0. The code reads only the substrings at 0–2 and 3–5.
     */
    public static int getMinutesFromTime(String time) {
        int minutes = 0;
        if (!TextUtils.isEmpty(time) && time.length() == 5 && time.contains(":")) {
            try {
                minutes = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minutes;
    }

    /**
     * Maps entity names such as "SLEintrag" or "SLProject" to local model classes; any other name
     * gives null.
     */
    public static Class getClassForEntityName(String entityName) {
        if ("SLEintrag".equals(entityName)) {
            return TTEntry.class;
        } else if ("SLClient".equals(entityName)) {
            return TTClient.class;
        } else if ("SLProject".equals(entityName)) {
            return TTProject.class;
        } else if ("SLClockInOut".equals(entityName)) {
            return TTClockInOut.class;
        } else if ("SLTask".equals(entityName)) {
            return TTTask.class;
        } else if ("SLExpense".equals(entityName)) {
            return TTExpense.class;
        } else if ("SLKeyValueStore".equals(entityName)) {
            return TTSettings.class;
        } else if ("SLTimer".equals(entityName)) {
            return TTTimer.class;
        } else if ("SLClockInOut".equals(entityName)) {
            return TTClockInOut.class;
        } else if ("SLPhoto".equals(entityName)) {
            return TTPhoto.class;
        } else if ("SLNotification".equals(entityName)) {
            return TTNotification.class;
        } else if ("SLProjectUser".equals(entityName)) {
            return TTProjectUser.class;
        } else if ("SLProjectPlanTask".equals(entityName)) {
            return TTProjectPlanTask.class;
        } else if ("SLProjectPlanExpense".equals(entityName)) {
            return TTProjectPlanExpense.class;
        } else {
            return null;
        }
    }

    /**
     * Returns the model class matching the entity's runtime type by instanceof checks in the
     * listed order; any other type gives null.
     */
    public static Class getClassForEntity(TTEntityCloudSyncable entity) {
        if (entity instanceof TTEntry) {
            return TTEntry.class;
        } else if (entity instanceof TTClient) {
            return TTClient.class;
        } else if (entity instanceof TTProject) {
            return TTProject.class;
        } else if (entity instanceof TTTask) {
            return TTTask.class;
        } else if (entity instanceof TTExpense) {
            return TTExpense.class;
        } else if (entity instanceof TTSettings) {
            return TTSettings.class;
        } else if (entity instanceof TTClockInOut) {
            return TTClockInOut.class;
        } else if (entity instanceof TTTimer) {
            return TTTimer.class;
        } else if (entity instanceof TTPhoto) {
            return TTPhoto.class;
        } else if (entity instanceof TTNotification) {
            return TTNotification.class;
        } else if (entity instanceof TTProjectUser) {
            return TTProjectUser.class;
        } else if (entity instanceof TTProjectPlanTask) {
            return TTProjectPlanTask.class;
        } else if (entity instanceof TTProjectPlanExpense) {
            return TTProjectPlanExpense.class;
        } else {
            return null;
        }
    }

    /**
     * Turns a changed-properties string into a JSONObject limited to fields that class c declares,
     * with every value stored as a string whatever the field's type. Each ';'-separated pair is
     * read as <key>value</key>: the key runs from the second character to the first '>', and the
     * value from there to the first "</". For example, "<title>abc</title>" gives title = "abc".
     * Empty or null input returns an empty object.
     */
    public static JSONObject dictionaryForChangedProperties(Class c, String changedProperties) throws JSONException {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(changedProperties)) {
            return json;
        }

        // changedProperties:
        // <entryId>0</entryId>;<title>randomtitle</title>;<anzahlminuten>45</anzahlminuten>

        for (String pair : changedProperties.split(";")) {
            try {
                // A pair without "</" makes indexOf return -1 and substring throw; the catch logs
                // the pair and skips only that one.
                if (pair.length() > 0 && pair.contains(">")) {
                    int firstClosingBracketIndex = pair.indexOf(">");
                    int secondOpeningBracketIndex = pair.indexOf("</");
                    String key = pair.substring(1, firstClosingBracketIndex);
                    String value = pair.substring(firstClosingBracketIndex + 1, secondOpeningBracketIndex);

                    // Keys not declared on c are dropped, so unknown property names never reach
                    // the result. A key repeated in a later pair overwrites the earlier value.
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equals(key)) {
                            json.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                TTLog.w(TAG, "can't parse changed KeyValue: " + pair);
                e.printStackTrace();
            }
        }
        TTLog.i(TAG, "dictionaryForChangedProperties for " + changedProperties + " returns " + json.toString());
        return json;
    }

    /**
     * Wires a pull-to-refresh layout to cloud sync: a pull starts TTSyncManager's sync, and two
     * local broadcast receivers stop the spinner and notify the callback. The receivers are kept
     * in the static fields, so each call should be matched by unregisterRefreshComponent before
     * the next one. Otherwise the older pair can no longer be unregistered here.
     */
    public static SwipeRefreshLayout initRefreshComponent(final Context activity, final SwipeRefreshLayout refreshLayout, final TTSwipeRefreshListener callback) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TTLog.i(TAG, "onRefresh called from SwipeRefreshLayout");
                TTSyncManager.getInstance().sync();
            }
        });

        // Register receivers for local broadcasts of finished sync events
        syncNotificationFinishedBroadcastReceiver = new SyncNotificationFinishedBroadcastReceiver(refreshLayout, callback);
        syncNotificationFinishedWithErrorBroadcastReceiver = new SyncNotificationFinishedWithErrorBroadcastReceiver(activity, refreshLayout, callback);

        // LocalBroadcastManager delivers only within this process. Registration keeps the
        // receivers, and through them the layout and callback, reachable until they are
        // unregistered.
        LocalBroadcastManager.getInstance(activity).registerReceiver( syncNotificationFinishedBroadcastReceiver, new IntentFilter("sync-finished"));
        LocalBroadcastManager.getInstance(activity).registerReceiver( syncNotificationFinishedWithErrorBroadcastReceiver, new IntentFilter("sync-finished-with-error"));

        return refreshLayout;
    }

    // !!! Make sure that unregisterRefreshComponent() is called in onDestroy or onPause method
    public static void unregisterRefreshComponent(Context activity) {
        // The null checks cover a call made before any initRefreshComponent. The fields keep their
        // references after unregistering.
        if(syncNotificationFinishedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(syncNotificationFinishedBroadcastReceiver);
        }
        if(syncNotificationFinishedWithErrorBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(syncNotificationFinishedWithErrorBroadcastReceiver);
        }
    }

    /**
     * Same listener as TTCoreUtils.initSyncListener. unregisterRefreshComponent does not remove
     * its receivers; when the context is a screen, they are unregistered once it is destroyed.
     */
    public static void initSyncListener(final Context activity, final TTSwipeRefreshListener callback) {
        TTCoreUtils.initSyncListener(activity, callback);
    }

    public static String getCloudServerAddress() {
        String address = TTUtils.readSharedPreference("TTSyncServer");
        TTLog.e(TAG, "FLOR_REST_ getCloudServerAddress: " + address);
        if(address == null) {
            address = "";
        } else if (!address.startsWith("http")) {
            if (address.contains(".dev")) {
                address = "http://" + address;
            } else {
                address = "https://" + address;
            }
        }
        return address;
    }

    /**
     * Appends the API path; with no stored server, this yields just "/api/v2/".
     */
    public static String getCloudBaseUrl() {
        return TTUtils.getCloudServerAddress() + "/api/v2/";
    }

    /**
     * Picks an entry's rate by priority: the task's rate if the task exists and its rate is
     * positive, else the project's rate (looked up by client and project name) if positive, else
     * zero. A null entry also gives zero. For example, a task rate of 0 and a project rate of 50
     * gives 50.
     */
    public static BigDecimal findHourRateForEntry(TTEntry entry) {
        BigDecimal hourRate = null;

        if (entry == null) {
            TTLog.d(TAG, "findHourRate null");
            hourRate = new BigDecimal(0);
            return hourRate;
        }

        TTTask task = TTDAO.getInstance().getTask(entry.getTask());
        if (task != null && task.getHourRate().floatValue() > 0) {
            TTLog.d(TAG, "findHourRate else if: " + task.getHourRate());
            hourRate = task.getHourRate();
            return hourRate;
        }

        TTProject project = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
        if (project != null && project.getHourRate().floatValue() > 0) {
            hourRate = project.getHourRate();
            TTLog.d(TAG, "findHourRate if 2 " + hourRate);
            return hourRate;
        }
        return new BigDecimal(0);
    }

    /**
     * Starts a new clock record at the current time and last cached location unless the latest
     * record is still open. In that case it returns false, so a second clock-in is refused; after
     * saving a new record it returns true.
     */
    public static boolean clockIn() {

        TTClockInOut currentClock = TTDAO.getInstance().getLastKnownClockInOut();

        // We are already clocked in, we can't clock in again
        if(currentClock != null && !currentClock.isClockedOut()) {
            return false;
        }
        TTClockInOut clockInOut = new TTClockInOut(new Date(), TTLocationManager.getInstance().getLastCachedLocation());
        TTDAO.getInstance().saveOrUpdate(clockInOut);
        return true;

    }

    /**
     * Closes the latest clock record if it is clocked in: it sets the end time to now and the
     * state to STOPPED, stores the end coordinates as strings when a cached location exists, then
     * saves. Returns false and changes nothing when there is no record or it is not clocked in.
     */
    public static boolean clockOut() {
        TTLog.d(TAG, "FLOW_performClockOut: ");
        TTClockInOut currentClock = TTDAO.getInstance().getLastKnownClockInOut();
        boolean result = false;
        if(currentClock != null && currentClock.isClockedIn()) {
            currentClock.setDateEnd(new Date());
            currentClock.setState(TimerState.STOPPED);
            Location location = TTLocationManager.getInstance().getLastCachedLocation();
            if(location != null) {
                currentClock.setLatitudeEnd("" + location.getLatitude());
                currentClock.setLongitudeEnd("" + location.getLongitude());
            }
            TTClockInOut updated = (TTClockInOut) TTDAO.getInstance().saveOrUpdate(currentClock);
            result = true;
        }
        return result;
    }

    /**
     * Finds the TextView that shows the toolbar title. The title comes from the support action
     * bar, falling back to the toolbar's own title, and the method returns null if both are empty.
     * A child TextView matches when its text equals that title and it has no id (-1 is
     * View.NO_ID).
     */
    public static TextView getToolbarTitleView(AppCompatActivity mAppCompatActivity, Toolbar toolbar) {

        ActionBar mActionBar = mAppCompatActivity.getSupportActionBar();
        CharSequence mActionBarTitle = null;

        if(mActionBar != null)
            mActionBarTitle = mActionBar.getTitle();

        if (TextUtils.isEmpty(mActionBarTitle))
            mActionBarTitle = toolbar.getTitle();

        if (TextUtils.isEmpty(mActionBarTitle))
            return null;

        for (int i=0;i<toolbar.getChildCount();i++) {

            View v = toolbar.getChildAt(i);
            if (v!=null && v instanceof TextView){

                TextView mToolbarTitle = (TextView) v;
                CharSequence currentTitle = mToolbarTitle.getText();
                if (!TextUtils.isEmpty(currentTitle) && mActionBarTitle.equals(currentTitle)) {
                    if (v.getId()==-1) {
                        return mToolbarTitle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recentres the toolbar's title and subtitle views by replacing their layout params with
     * wrap-width, full-height, horizontally centred Toolbar.LayoutParams. Because views are
     * matched by text, any TextView whose text equals the title takes the title branch. This
     * includes the subtitle view when both texts are equal.
     */
    public static void centerToolbarTitle(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        CharSequence subtitle = toolbar.getSubtitle();
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            // title and subtitle views are recognized by their text
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(title)) {
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The 40 is in raw pixels, not dp, so the visual offset varies with screen
                    // density.
                    lp.topMargin = 40;
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    tv.setLayoutParams(lp);
                } else if (tv.getText().equals(subtitle)) {
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    tv.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Jumps the view to startAlpha, then fades it to endAlpha over duration milliseconds. The end
     * listener sets endAlpha again so the final value holds even when the animation is cancelled.
     * setListener replaces any listener already on the view's animator.
     */
    public static void setAlphaAnimated(final View view, final float startAlpha, final float endAlpha, int duration) {
        view.setAlpha(startAlpha);

        view.animate().alpha(endAlpha).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setAlpha(endAlpha);
            }
        });
    }

    /**
     * Assigns an endless 360° spin around the view's centre, one turn per 2000 ms. setAnimation
     * assigns the animation rather than starting it at once as startAnimation would.
     */
    public static void setRotateAnimation(View view) {
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(2000);
        view.setAnimation(rotate);
    }

    /**
     * Acts only when at least one working timer exists; the timer process is then reinitialised
     * and stopped, in that order.
     */
    public static void stopActiveTimer() {
        List<TTTimer> list = TTDAO.getInstance().getAllWorkingTimers();
        if (list.size() > 0) {
            TimerProcess.getInstance().reinitTimer(true);
            TimerProcess.getInstance().stopTimer();
        }
    }

    /**
     * Posts a status-bar notification with the message, which opens the target intent when tapped
     * and dismisses itself. The fixed id 0 means each call replaces the previous notification
     * rather than adding another.
     */
    public static void showSyncMessageInStatusBar(Context context, String msg) {

        PendingIntent pendingIntent =  PendingIntent.getActivity(context, 0, new Intent(context, QuabeLor.class), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle("Test Title")
                .setContentText(msg);

        //To display it we need to get the Notification Manager:
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //And show the notification:
        manager.notify(0, builder.build());
    }

    /**
     * Switches the app language by setting the JVM default locale and pushing it into the
     * context's resource configuration. On API 21 and later, forms like "de-AT" are parsed as
     * language tags, while older versions treat the whole string as a language. Null leaves
     * everything unchanged.
     */
    public static void changeLocale(Context ctx, String language) {
        if(language != null) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                locale = Locale.forLanguageTag(language);
            } else {
                locale = new Locale(language);
            }
            Locale.setDefault(locale);
            Resources res = ctx.getResources();
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
            TTLog.i(TAG, "FLOW_L_changeLocale to " + language);
        }
    }

    /**
     * Returns the first available locale whose language code equals lc, such as "de"; null or no
     * match falls back to the default locale. Which country variant is returned depends on
     * getAvailableLocales order.
     */
    public static Locale getLocale(String lc) {
        if (lc != null) {
            for (Locale l : Locale.getAvailableLocales()) {
                if (lc.equals(l.getLanguage())) {
                    TTLog.i(TAG, "found locale for language " + lc);
                    return l;
                }
            }
        }
        return Locale.getDefault();
    }

    /**
     * Uses the view's window token to close the soft keyboard; null views are ignored.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) QuabeLor.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Finishes with RESULT_OK and an empty result intent, so a caller that started this screen for
     * a result sees success.
     */
    public static void finishActivity(Activity activity) {
        Intent returnIntent = new Intent();
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    /**
     * Compares against the activity the application object reports as current. The cast requires
     * the app context to be the QuabeLor application class.
     */
    public static boolean isCurrentActivity(TTEAppCompatActivity activity) {
        boolean result = false;
        QuabeLor myApp = (QuabeLor)QuabeLor.getAppContext();
        Activity activeActivity    = myApp.getCurrentActivity();
        if(activeActivity != null && activeActivity.equals(activity)) {
            result = true;
            TTLog.i(TAG, "isCurrentActivity returns TRUE");
        } else {
            TTLog.i(TAG, "isCurrentActivity returns FALSE");
        }
        return result;
    }

    /**
     * Builds a selectable element for every ISO country code, sorted by title. Here code holds the
     * localised country name and name holds the two-letter ISO code.
     */
    public static List<SelectableElement> getCountryList() {
        List<SelectableElement> countries = new ArrayList<>();
        String[] isoCountryCodes = Locale.getISOCountries();
        Locale locale ;
        String code, name;

        for (String isoCountryCode :isoCountryCodes) {
            // A locale with an empty language and only a country lets getDisplayCountry render the
            // name in the default locale.
            locale = new Locale("", isoCountryCode);
            code = locale.getDisplayCountry();
            name = isoCountryCode;// Short form of the country
            countries.add(new ObjectSelectableElement(code, name));
        }

        Collections.sort(countries, new Comparator<SelectableElement>() {
            @Override
            public int compare(final SelectableElement object1, final SelectableElement object2) {
                return object1.getTitle().compareTo(object2.getTitle());
            }
        });
        return countries;
    }

    /**
     * Returns the country name for an ISO country code in the default language, and an empty
     * string for null. getDisplayCountry returns an unknown code unchanged.
     */
    public static String getCountryDisplay(String code) {
        if(code == null) {
            return "";
        } else {
            Locale obj = new Locale(Locale.getDefault().getLanguage(), code);
            return obj.getDisplayCountry();
        }
    }

    /**
     * Calculates, based on project plan, the hour rate from given project for given task.
     * If given task is found in local database the task hour rate will be used. If not, project plan
     * task will be searched and based on planed time and planed budget, the hour rate will be calculated.
     *
     * @param project for which the hour rate will be searched
     * @param task for which the hour rate will be searched
     * @return the project task hour rate calculated based on project plan. If not calculable the hour rate from whole project will be used.
     */
    public static BigDecimal calculateHourlyRate(TTProject project, String task) {
        // The project rate is the baseline and is replaced by a positive task rate. A task that
        // exists with rate 0 keeps the project rate and skips the plan lookup. Only when no task
        // is found and project tracking is on does the plan task decide; for example, a budget of
        // 300 over 120 planned minutes gives 300 / 2 = 150.
        BigDecimal result = new BigDecimal(0);
        if (project != null) {
            result = project.getHourRate();
        }
        TTTask t = TTDAO.getInstance().getTask(task);
        if (t != null && t.getHourRate().doubleValue() > 0) {
            result = t.getHourRate();
        }
        if (t == null && project != null && project.getProjectTrackingEnabled()) {
            TTProjectPlanTask planTask = TTDAO.getInstance().getProjectPlanTask(project.getClientName(), project.getProjectName(), task);
            if (planTask != null && planTask.getPlanedTime() > 0 && planTask.getPlanedBudget().doubleValue() > 0) {
                try {
                    // Planned time is treated as minutes, hence the /60; the checks above keep the
                    // divisor positive.
                    result = new BigDecimal(planTask.getPlanedBudget().doubleValue() / ((double) planTask.getPlanedTime() / 60));
                } catch (Exception ex) {
                    TTLog.e(TAG, "Houry rate can't be set from project plan task: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Replaces each grouping separator of the default locale with its decimal separator. In a
     * German locale '.' becomes ',', so "1.5" turns into "1,5"; in an English locale "1,5" becomes
     * "1.5". Input must not be null.
     */
    public static String replaceGrouppingSepparator(String input) {
        DecimalFormat format = new DecimalFormat();
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        char groupingSeparator = symbols.getGroupingSeparator();
        char decimalSepparator = symbols.getDecimalSeparator();
        String msg = input.replace(String.valueOf(groupingSeparator), String.valueOf(decimalSepparator));

        TTLog.d(TAG, "FLOW_NF_grouppingSeparator: "+groupingSeparator+ " decimal: "+decimalSepparator + " output: "+msg);

        return msg;
    }

    /**
     * Opens the photo screen for the attachments of the given parent uuid, passed as
     * "image_source".
     */
    public static void startPhotosPreviewActivity(String parent_uuid, AppCompatActivity activity) {
        Intent intent = new Intent(activity, PhotosActivity.class);
        intent.putExtra("image_source", parent_uuid);
        intent.putExtra("title", getString(R.string.attached_photos));
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen in documents mode: "image_source" is the fixed marker
     * "source_documents", and the photos travel as the "elements" array extra.
     */
    public static void startDocumentsPreviewActivity(ArrayList<TTPhoto> list, AppCompatActivity activity) {
        Intent intent = new Intent(activity, PhotosActivity.class);
        intent.putExtra("image_source", "source_documents");
        intent.putExtra("elements", list.toArray());
        intent.putExtra("title", getString(R.string.project_documents));
        activity.startActivity(intent);
    }

    public static boolean isSignedIn() {
        boolean isSignedIn = false;
        if(TTUserSettings.getInstance().isLoggedIn()) {
            isSignedIn = true;
        }
        return isSignedIn;
    }

    /**
     * Maps WORKING, PAUSING and STOPPED to short labels; any other state gives "unknown".
     */
    public static String getTimerStateString(TimerState timerState) {
        String result = "";
        switch (timerState) {
            case WORKING:
                result = "working..";
                break;
            case PAUSING:
                result = "pausing..";
                break;
            case STOPPED:
                result = "stopped..";
                break;
            default:
                result = "unknown";
        }
        return result;
    }

    /**
     * Fixed side-menu order of ten entries: each model's first argument equals its list index, and
     * its third argument is its tag string.
     */
    public static List<SideMenuOptionModel> getSideMenuOptionsOrderedList() {
        List<SideMenuOptionModel> options = new ArrayList<>();
        options.add(0, new SideMenuOptionModel(0, getString(R.string.team), "#team#"));
        options.add(1, new SideMenuOptionModel(1, getString(R.string.clockInClockOut), "#clock#"));
        options.add(2, new SideMenuOptionModel(2, getString(R.string.timer), "#timer#"));
        options.add(3, new SideMenuOptionModel(3, getString(R.string.hours_and_vacation), "#hoursNvacation#"));
        options.add(4, new SideMenuOptionModel(4, getString(R.string.overview), "#overview#"));
        options.add(5, new SideMenuOptionModel(5, getString(R.string.leave_management), "#leave#"));
        options.add(6, new SideMenuOptionModel(6, getString(R.string.expenses), "#exp#"));
        options.add(7, new SideMenuOptionModel(7, getString(R.string.projects), "#projects#"));
        options.add(8, new SideMenuOptionModel(8, getString(R.string.clients), "#clients#"));
        options.add(9, new SideMenuOptionModel(9, getString(R.string.workspaces), "#workspaces#"));
        return options;
    }

    /**
     * Receiver for "sync-finished-with-error": it shows the message as a toast, passes it to the
     * callback, then stops the refresh spinner.
     */
    public static class SyncNotificationFinishedWithErrorBroadcastReceiver extends BroadcastReceiver {

        final Context context;
        final SwipeRefreshLayout refreshLayout;
        final TTSwipeRefreshListener callback;

        public SyncNotificationFinishedWithErrorBroadcastReceiver(Context context, final SwipeRefreshLayout refreshLayout, final TTSwipeRefreshListener callback) {
            this.context = context;
            this.refreshLayout = refreshLayout;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            TTLog.d("receiver", "Got message: " + message);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            callback.syncFinishedWithError(message);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Receiver for "sync-finished": it informs the callback and stops the refresh spinner; the
     * message extra is only logged.
     */
    public static class SyncNotificationFinishedBroadcastReceiver extends BroadcastReceiver {

        final SwipeRefreshLayout refreshLayout;
        final TTSwipeRefreshListener callback;

        public SyncNotificationFinishedBroadcastReceiver(final SwipeRefreshLayout refreshLayout, final TTSwipeRefreshListener callback) {
            this.refreshLayout = refreshLayout;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            TTLog.d("receiver", "Got message: " + intent.getStringExtra("message"));
            callback.syncFinished();
            refreshLayout.setRefreshing(false);
        }
    }

}
