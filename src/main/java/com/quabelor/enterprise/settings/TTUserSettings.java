/*
 * Keeps the app's user settings and the signed-in cloud user in one instance for the whole
 * process. getInstance creates it lazily, restoring the user from a stored JSON auth response and
 * loading the settings; reinit drops it so the next call builds it again. The settings are read
 * through TTDAO and cached in settings, and getSettings writes default values to storage when no
 * settings rows exist. The overtime, hour-rate and required-field accessors read the cached field
 * directly and rely on an earlier load. The user's rights come from the stored user and can be
 * refreshed from the server with reloadAndUpdateUserRights.
 */
package com.quabelor.enterprise.settings;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;
import com.quabelor.enterprise.cloud.auth.TTCloudSimpleLogin;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUserRight;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.db.model.enums.CSVFieldSeparator;
import com.quabelor.enterprise.db.model.enums.EncodingExportImport;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.OvertimeType;
import com.quabelor.enterprise.db.model.enums.OverviewDaysDirection;
import com.quabelor.enterprise.db.model.enums.WeekStartDay;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTUserSettings
{
    private static final String TAG = "TTUserSettings";

    /**
     * Only getInstance and reinit are synchronized; the other methods work on this object without
     * locking.
     */
    private static TTUserSettings instance;

    private TTUserSettings() {
        init();
    }

    /**
     * Creating the instance also calls getSettings for the log line, so the first getInstance
     * loads the settings cache.
     */
    public static synchronized TTUserSettings getInstance() {
        if (instance == null) {
            instance = new TTUserSettings();
            TTLog.i(TAG, instance.getSettings().getWeekStartDay() + "");
            TTLog.i(TAG, Calendar.getInstance().getFirstDayOfWeek()+"");
        }

        return instance;
    }


    /**
     * Reads the stored auth response under "TTSyncUserAuthResponse" and parses it with the API
     * client's Gson. If the preference is missing, user stays null and loggedIn stays false; parse
     * errors are logged and dropped.
     */
    private void initUserFromSharedPreferences() {
        try {
            String authSimpleUserJsonString = TTEUtil.readSharedPreference("TTSyncUserAuthResponse");
            if (authSimpleUserJsonString != null) {
                Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                TTCloudUser user = gson.fromJson(authSimpleUserJsonString, TTCloudUser.class);
                // setUser is called only when parsing produced an object, which keeps loggedIn
                // false otherwise.
                if (user != null) {
                    setUser(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TTLog.e(TAG, e.getMessage());
        }
    }

    /****************************
     *  Overtime Settings
     ****************************/
    public boolean isOvertimeGlobal() {
        return getSettings().isOvertimeGlobal();
    }

    /****************************
     * SIMPLE LOGIN RELATED PART
     ****************************/
    private boolean loggedIn;
    /**
     * setUser keeps this in step with loggedIn.
     */
    private TTCloudUser user;


    /**
     * The next getInstance builds a fresh object and reads the user again; references held
     * elsewhere keep the old instance.
     */
    public static synchronized void reinit() {
        instance = null;
    }

    // Program parts
    private TTSettingsWrapper settings;


    /**
     * Initialize the user from shared preferences
     */
    private void init() {
        initUserFromSharedPreferences();
    }

    public TTSettingsWrapper getSettings() {
        // Only the first call reaches storage; later calls return the cached object until
        // getSettingsNoCache or reload replace it.
        if (settings == null) {
            // The data source never returns null: the defaults are written here on a fresh install.
            createDefaultSettings();
            // The defaults written just before mean this load finds rows even on a first run.
            settings = TTDAO.getInstance().getSettings();
            if (settings == null) {
                // creates the default settings and retries to get the settings
                createDefaultSettings();
                // settings is still null here, so the nested call goes through the seed-and-load
                // branch again.
                settings = getSettings();
            }
        }

        return settings;
    }

    /**
     * Always reloads from storage and replaces the cache, so cached reads afterwards see values
     * changed elsewhere.
     */
    public TTSettingsWrapper getSettingsNoCache() {
        settings = TTDAO.getInstance().getSettings();
        if (settings == null) {
            // creates the default settings and retries to get the settings
            createDefaultSettings();
            settings = getSettings();
        }

        return settings;
    }

    /**
     * Ensure settings model is inserted into database
     */
    private void createDefaultSettings() {
        // Defaults are written only when there are no settings rows at all; existing rows are
        // never overwritten here, unlike in resetSettingsToDefaults.
        if (TTDAO.getInstance().getAllSettings().size() == 0) {
            setDefaultFields();
        }
    }

    public void reload() {
        // Reads through the settings data source and writes no defaults, so settings can end up
        // null.
        settings = TTDAO.getInstance().getSettingsDS().getUserSettings();
    }

    /****************************
     * OVERTIME INFORMATION
     ****************************/
    public boolean isOvertimeWeekly() {
        // These overtime checks read the cached field, which the first getInstance call has
        // already filled through getSettings.
        return OvertimeType.WEEKLY.equals(settings.getOvertimeType());
    }

    public boolean isOvertimeDaily() {
        return OvertimeType.DAILY.equals(settings.getOvertimeType());
    }

    public boolean isOvertimeSet() {
        // A null overtime type counts as set, because NONE.equals(null) is false.
        return !OvertimeType.NONE.equals(settings.getOvertimeType());
    }

    /**
     * Writes every default value unconditionally; the cached settings object is not refreshed.
     */
    public void resetSettingsToDefaults() {
        setDefaultFields();
    }

    private void setDefaultFields() {
        List<String> fields = new ArrayList<String>();
        fields.addAll(Arrays.asList(
                QuabeLor.getAppContext().getString(R.string.csv_project),
                QuabeLor.getAppContext().getString(R.string.csv_activity),
                QuabeLor.getAppContext().getString(R.string.csv_date),
                QuabeLor.getAppContext().getString(R.string.csv_time_start),
                QuabeLor.getAppContext().getString(R.string.csv_time_end),
                QuabeLor.getAppContext().getString(R.string.csv_pause),
                QuabeLor.getAppContext().getString(R.string.csv_hours_worked),
                QuabeLor.getAppContext().getString(R.string.csv_details),
                QuabeLor.getAppContext().getString(R.string.csv_amount),
                QuabeLor.getAppContext().getString(R.string.csv_paid)));
        // Every label gets a trailing ";", so "A", "B" gives "A;B;", and the last character is cut
        // off further down.
        String mergedFields = "";
        for (String field : fields) {
            mergedFields += field + ";";
        }

        // Picks the WeekStartDay whose calendar position equals the locale's first day of the
        // week; MON is kept when none matches or the lookup throws.
        WeekStartDay weekStartDay = WeekStartDay.MON;
        try {
            int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
            for (WeekStartDay tempWeekStartDay : WeekStartDay.values()) {
                if (tempWeekStartDay.getCalendarPosition() == firstDayOfWeek) {
                    weekStartDay = tempWeekStartDay;
                    break;
                }
            }
        } catch (Exception e) {
            weekStartDay = WeekStartDay.MON;
        }

        // Only an exact locale match on language and country gets COLON: en_US does, en_AU falls
        // back to SEMICOLON.
        CSVFieldSeparator csvFieldSeparator = CSVFieldSeparator.SEMICOLON;
        try {
            if(Locale.US.equals(Locale.getDefault())
                    || Locale.UK.equals(Locale.getDefault())
                    || Locale.CANADA.equals(Locale.getDefault())) {
                csvFieldSeparator =  CSVFieldSeparator.COLON;
            } else {
                csvFieldSeparator =  CSVFieldSeparator.SEMICOLON;
            }
        } catch (Exception e) {
            csvFieldSeparator =  CSVFieldSeparator.SEMICOLON;
        }



        // Drops the trailing ";", giving "A;B" from "A;B;"; the ten labels mean the string is
        // never empty here.
        String mergedFieldsFinal = mergedFields.substring(0, mergedFields.length() - 1);

        // Every value is stored as a string, and the flags use "1" and "0".
        TTDAO.getInstance().updateSettings("databaseVersion", "14");
        TTDAO.getInstance().updateSettings("defaultPause", "00:00");
        TTDAO.getInstance().updateSettings("datePickerMinutes", "15");
        TTDAO.getInstance().updateSettings("exportEncoding",
                EncodingExportImport.UTF8.toString());
        TTDAO.getInstance().updateSettings("exportFieldsEntries",
                mergedFieldsFinal);

        TTDAO.getInstance().updateSettings("showHourRate", "1");
        TTDAO.getInstance().updateSettings("hoursFormat", HoursFormat.HOURS_MINUTES.getProperty() + "");
        TTDAO.getInstance().updateSettings("onTimerStopSaveAutomatically", "1");
        TTDAO.getInstance().updateSettings("overviewHidePaid", "0");
        TTDAO.getInstance().updateSettings("csvSeparator",
                csvFieldSeparator.getStringValue());
        // The locale fallback applies only when no currency is stored yet.
        TTDAO.getInstance().updateSettings("currency",
                getCurrency());
        // set week start day from locale to user settings
        TTDAO.getInstance().updateSettings("weekStartDay", weekStartDay.getPosition() + "");
        // An empty default project makes getDefaultProject return null.
        TTDAO.getInstance().updateSettings("defaultProject", "");
        TTDAO.getInstance().updateSettings("defaultActivity", "");
        TTDAO.getInstance().updateSettings("selectionMode", "ClientProjectTask");

        TTDAO.getInstance().updateSettings("lastUsedCount", "3");
        TTDAO.getInstance().updateSettings("startScreen", "0");
        TTDAO.getInstance().updateSettings("showClientNameInOverview", "0");
    }

    public OverviewDaysDirection getOverviewDaysDirection() {
        return getSettings().getOverviewDaysDirection();
    }

    /**
     * True for both orders with ascending weeks, whatever the order of the days.
     */
    public boolean isOverviewDaysDirectionWeeksASC() {
        return OverviewDaysDirection.WEEKS_ASC_DAYS_ASC.equals(getOverviewDaysDirection()) || OverviewDaysDirection.WEEKS_ASC_DAYS_DESC.equals(getOverviewDaysDirection());
    }

    /**
     * True for both orders with ascending days, whatever the order of the weeks.
     */
    public boolean isOverviewDaysDirectionDaysASC() {
        return OverviewDaysDirection.WEEKS_ASC_DAYS_ASC.equals(getOverviewDaysDirection()) || OverviewDaysDirection.WEEKS_DESC_DAYS_ASC.equals(getOverviewDaysDirection());
    }

    public String getCurrency() {
        // Any default locale whose language is German, with or without a country, gets "€".
        if (getSettings().getCurrency() == null) {
            Locale currentLocale = Locale.getDefault();
            if (Locale.GERMAN.getLanguage().equals(currentLocale.getLanguage())) {
                return "€";
            } else {
                return "$";
            }
        }
        return getSettings().getCurrency();
    }

    // DEFAULT PROJECT
    public TTProject getDefaultProject() {
        // The value has the form "project###client": "Alpha###Beta" looks up project "Alpha" of
        // client "Beta". An empty value, or one without "###", gives null.
        if (!TextUtils.isEmpty(getSettings().getDefaultProject())) {
            String clientProjectDefault = getSettings().getDefaultProject();
            if (clientProjectDefault.contains("###")) {
                String projectName = clientProjectDefault.split("###")[0];
                String clientName = clientProjectDefault.split("###")[1];
                return TTDAO.getInstance().getProject(projectName, clientName);
            }
        }
        return null;
    }

    /**
     * :: CLOUD SYNCHRONIZATION RELATED PART ::
     *  -----------------------------------------------
     */
    public void setUser(TTCloudUser user) {
        // loggedIn simply mirrors whether a user object is present.
        this.user = user;

        if (user != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    public TTCloudUser getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isExternal() {
        // loggedIn is true only with a non-null user, so the second check cannot reach a null
        // user.
        return loggedIn && user.isExternal();
    }

    public boolean hasRight(final String rightString) {
        // Compares names without regard to case, so "amount_read" matches "AMOUNT_READ". The first
        // matching right decides; an unknown right or a logged-out user gives false.
        if (this.loggedIn && this.user != null && !TextUtils.isEmpty(rightString)) {
            for (final TTCloudUserRight right : user.getRights()) {
                if (rightString.toUpperCase().equals(right.getRight().toUpperCase())) {
                    return right.isAllowed();
                }
            }
        }

        return false;
    }

    public void reloadAndUpdateUserRights() {
        // Works asynchronously: it returns at once, and the rights on the current user change only
        // when the response arrives.
        if (TTUserSettings.getInstance().isLoggedIn()) {
            TTCloudSimpleLogin ttCloudSimpleLogin = new TTCloudSimpleLogin(QuabeLor.getAppContext());
            ttCloudSimpleLogin.getUserRights(new TTEVolleyResponseJsonObjectListener() {
                @Override
                public void onError(String errorString) {
                    TTLog.i(TAG, "_ERROR: " + errorString);
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Expects "rights" to be an array of [name, flag] pairs, where the flag
                        // "1" means allowed.
                        JSONArray rights = response.getJSONArray("rights");
                        // Only rights the user already has are updated, matched case-sensitively
                        // by name; names the user lacks are ignored.
                        for (TTCloudUserRight cloudUserRight : user.getRights()) {
                            for (int i = 0; i < rights.length(); i++) {
                                JSONArray rightTemp = (JSONArray) rights.get(i);
                                if (cloudUserRight.getRight().equals(rightTemp.get(0))) {
                                    // The flag changes only when it differs from the server's
                                    // value, so unchanged rights are not logged.
                                    if (cloudUserRight.isAllowed() != rightTemp.get(1).equals("1")) {
                                        TTLog.i(TAG, "updating RIGHT " + rightTemp.get(0) + " to " + rightTemp.get(1));
                                        cloudUserRight.setAllowed(rightTemp.get(1).equals("1"));
                                    }
                                    // The first pair with a matching name wins for each right.
                                    break;
                                }
                            }
                        }

                        // log rights
                        for (TTCloudUserRight cloudUserRight : user.getRights()) {
                            // Lists every denied right after the update, to trace permission
                            // state.
                            if (!cloudUserRight.isAllowed()) {
                                TTLog.i(TAG, "NOT ALLOWED: " + cloudUserRight.getRight());
                            }
                        }
                    } catch (Exception e) {
                        // Rights updated before an exception keep their new values.
                        e.printStackTrace();
                        TTLog.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    public boolean isShowHourRate() {
        // Needs both the stored setting and the AMOUNT_READ right, so a logged-out user never sees
        // hour rates.
        return settings.isShowHourRate() && hasRight("AMOUNT_READ");
    }

    // Mandatory Fields Rules BEGIN
    public boolean isTimeEntryTaskRequired() {
        // Only "1" means required; any other value, including null, gives false.
        return "1".equals(settings.getTimeEntryTaskRequired());
    }

    public boolean isTimeEntryNotesRequired() {
        return "1".equals(settings.getTimeEntryNotesRequired());
    }

    public boolean isTimeEntryNotesRequiredForProject(TTProject project) {
        // A "timeEntryNotesRequired" key in the project's settings JSON overrides the global flag;
        // with a null project or no key, the global flag is used.
        if (project == null) {
            return getInstance().isTimeEntryNotesRequired();
        } else if (TTEUtil.isExistKeyInJsonString(project.getSettings(), "timeEntryNotesRequired")) {
            return project.isSettingNotesRequired();
        } else {
            return getInstance().isTimeEntryNotesRequired();
        }
    }

    public boolean isTimeEntryTaskRequiredForProject(TTProject project) {
        // Same precedence for the task: the key "timeEntryTaskRequired" in the project settings
        // wins, otherwise the global value is used.
        if (project == null) {
            return getInstance().isTimeEntryTaskRequired();
        } else if (TTEUtil.isExistKeyInJsonString(project.getSettings(), "timeEntryTaskRequired")) {
            return project.isSettingTaskRequired();
        } else {
            return getInstance().isTimeEntryTaskRequired();
        }
    }

}
