/*
 * Holds the app's settings as one Serializable bean with one private field per setting and a
 * getter/setter pair for most of them. The Dictionary constructor fills the bean by reflection. It
 * walks the declared fields and looks up each field's own name as a key. It converts the stored
 * string to the field's type and hands the result to the setter that
 * TTEUtil.guessSetMethodForReflection finds. The FIELD_ constants hold the same strings as the
 * field names, so they serve as keys into that dictionary. Several getters replace an unset value
 * with a default, and some of them also store that default in the field.
 */
package com.quabelor.enterprise.db.model;

import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.enums.CSVFieldSeparator;
import com.quabelor.enterprise.db.model.enums.EncodingExportImport;
import com.quabelor.enterprise.db.model.enums.ExportSortOrder;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.OvertimeType;
import com.quabelor.enterprise.db.model.enums.OverviewDaysDirection;
import com.quabelor.enterprise.db.model.enums.OverviewType;
import com.quabelor.enterprise.db.model.enums.TimeRoundType;
import com.quabelor.enterprise.db.model.enums.WeekStartDay;
import com.quabelor.enterprise.db.model.enums.WorkType;
import com.quabelor.enterprise.utils.TTEUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Dictionary;

/**
 * Java serialization works for this class because every instance field is a primitive, String,
 * Date, BigDecimal or enum, and all of these are serializable.
 */
public class TTSettingsWrapper implements TTEntityManagable, Serializable {

    /**
     * Fixed stream identifier: changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 9067324742485367226L;
    /**
     * Log tag used by the constructor's debug and error lines and by setDefaultPause.
     */
    private static final String TAG = "TTSettingsWrapper";

    /**
     * Leaves every field at its Java default (null, 0 or false), so only the defaulting getters
     * supply meaningful values until setters are called.
     */
    public TTSettingsWrapper() {
        //no args constructor
    }

    /**
     * Each constant equals the name of the field it refers to, and the reflective constructor
     * looks fields up by exactly that name, so renaming a field without renaming its key breaks
     * loading. Being static and final, these constants are themselves skipped by the constructor's
     * isFinal check.
     */
    public static final String FIELD_CSV_FROM_MAIL = "csvFromMail";
    public static final String FIELD_CSV_SEPARATOR = "csvSeparator";
    public static final String FIELD_CSV_TO_MAIL = "csvToMail";
    public static final String FIELD_CURRENCY = "currency";
    public static final String FIELD_CUSTOMER_LEFT_REVIEW = "customerLeftReview";
    public static final String FIELD_DATABASE_VERSION = "databaseVersion";
    public static final String FIELD_DATE_FORMAT = "dateFormat";
    public static final String FIELD_DATE_PICKER_MINUTES = "datePickerMinutes";
    public static final String FIELD_DEFAULT_ACTIVITY = "defaultActivity";
    public static final String FIELD_DEFAULT_END_TIME = "defaultEndTime";
    public static final String FIELD_DEFAULT_OVERVIEW = "defaultOverview";
    public static final String FIELD_DEFAULT_PAUSE = "defaultPause";
    public static final String FIELD_DEFAULT_PROJECT = "defaultProject";
    public static final String FIELD_DEFAULT_START_TIME = "defaultStartTime";
    public static final String FIELD_DROPBOX_PASSWORD = "dropboxPassword";
    public static final String FIELD_DROPBOX_PATH = "dropboxPath";
    public static final String FIELD_DROPBOX_USERNAME = "dropboxUsername";
    public static final String FIELD_EXPENSES_USE_LAST_ENTRY = "expensesUseLastEntry";
    public static final String FIELD_EXPORT_ENCODING = "exportEncoding";
    public static final String FIELD_EXPORT_FIELDS_ENTRIES = "exportFieldsEntries";
    public static final String FIELD_EXPORT_FIELDS_EXPENSES = "exportFieldsExpenses";
    public static final String FIELD_EXPORT_FILE_NAME = "exportFileName";
    public static final String FIELD_EXPORT_SORT_ORDER = "exportSortOrder";
    public static final String FIELD_FTP_PASSWORD = "ftpPassword";
    public static final String FIELD_FTP_PATH = "ftpPath";
    public static final String FIELD_FTP_URL = "ftpUrl";
    public static final String FIELD_FTP_USERNAME = "ftpUsername";
    public static final String FIELD_HOURS_FORMAT = "hoursFormat";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_LAST_ASK_FOR_REVIEW = "lastAskForReview";
    public static final String FIELD_ON_START_JUMP_TO = "onStartJumpTo";
    public static final String FIELD_OVERTIME_RATE1 = "overtimeRate1";
    public static final String FIELD_OVERTIME_RATE1_AFTER_MINUTES = "overtimeRate1AfterMinutes";
    public static final String FIELD_OVERTIME_RATE2 = "overtimeRate2";
    public static final String FIELD_OVERTIME_RATE2_AFTER_MINUTES = "overtimeRate2AfterMinutes";
    public static final String FIELD_OVERTIME_TYPE = "overtimeType";
    public static final String FIELD_OVERVIEW_DAYS_DIRECTION = "overviewDaysDirection";
    public static final String FIELD_OVERVIEW_HIDE_PAID = "overviewHideNonBillable";
    public static final String FIELD_PDF_FOOTER_EXPORT = "pdfFooterExport";
    public static final String FIELD_PDF_FOOTER_TEXT = "pdfFooterText";
    public static final String FIELD_PDF_HEADER_EXPORT = "pdfHeaderExport";
    public static final String FIELD_PDF_HEADER_TEXT = "pdfHeaderText";
    public static final String FIELD_PDF_LOGO_PATH = "pdfLogoPath";
    public static final String FIELD_PDF_PIE_CHART_EXPORT = "pdfPieChartExport";
    public static final String FIELD_PROJECT_HOUR_RATE = "projectHourRate";
    public static final String FIELD_REPEATING_TASKS = "repeatingTasks";
    public static final String FIELD_SHOW_ALL_TASKS = "showAllTasks";
    public static final String FIELD_SHOW_CLIENT_NAME_IN_OVERVIEW = "showClientNameInOverview";
    public static final String FIELD_SHOW_HOUR_RATE = "showHourRate";
    public static final String FIELD_SIDE_MENU_OPTIONS = "sideMenuOptions";
    public static final String FIELD_TEXT1 = "text1";
    public static final String FIELD_TEXT2 = "text2";
    public static final String FIELD_TEXT3 = "text3";
    public static final String FIELD_TEXT4 = "text4";
    public static final String FIELD_TIME_ROUND_MINUTES = "timeRoundMinutes";
    public static final String FIELD_TIME_ROUND_TYPE = "timeRoundType";
    public static final String FIELD_WEEK_START_DAY = "weekStartDay";
    public static final String FIELD_WORK_TYPE = "workType";
    public static final String FIELD_DEDUCT_EXPENSES = "deductExpenses";
    public static final String FIELD_NON_CALC_HOURS = "nonCalculableHours";
    public static final String FIELD_COMP_HOURS = "compesatoryHours";
    public static final String FIELD_ON_TIMER_STOP_SAVE_AUTO = "onTimerStopSaveAutomatically";
    public static final String FIELD_START_SCREEN = "startScreen";
    public static final String FIELD_SELECTION_MODE = "selectionMode";
    public static final String FIELD_LAST_USED_COUNT = "lastUsedCount";
    public static final String FIELD_NON_BILLABLE_HOURS = "nonBillableHours";
    public static final String FIELD_TIME_ENTRY_TASK_REQUIRED = "timeEntryTaskRequired";
    public static final String FIELD_TIME_ENTRY_NOTES_REQUIRED = "timeEntryNotesRequired";

    /**
     * Deliberately excluded from the dictionary load by name, so an "id" key in the data is
     * ignored and the id must be set through setId.
     */
    private long id;

    /**
     * Any non-final field declared from here on is picked up by the reflective constructor. It
     * needs a matching key, a setter that TTEUtil can find, and a type handled by the
     * constructor's conversion chain; otherwise the value is not applied.
     */
    private String csvFromMail;
    /**
     * Built from the stored string through CSVFieldSeparator.valueForProperty rather than by enum
     * name.
     */
    private CSVFieldSeparator csvSeparator;
    private String csvToMail;
    private String currency;
    private boolean customerLeftReview;
    /**
     * Loaded with Integer.parseInt, so a non-numeric stored value leaves it at 0 and logs an
     * error.
     */
    private int databaseVersion;
    private String dateFormat;
    /**
     * A stored or set value of 0 is reported as 1 by the getter, which also overwrites the field.
     */
    private int datePickerMinutes;
    private String defaultActivity;
    /**
     * Both default times are stored as epoch milliseconds and rebuilt with new Date(long) on load.
     */
    private Date defaultEndTime;
    private OverviewType defaultOverview;
    private String defaultPause;
    private String defaultProject;
    private Date defaultStartTime;
    private String dropboxPassword;
    private String dropboxPath;
    private String dropboxUsername;
    private boolean expensesUseLastEntry;
    private EncodingExportImport exportEncoding;
    private String exportFieldsEntries;
    private String exportFieldsExpenses;
    private String exportFileName;
    private ExportSortOrder exportSortOrder;
    private String ftpPassword;
    private String ftpPath;
    private String ftpUrl;
    private String ftpUsername;
    /**
     * Loaded from an integer string through HoursFormat.valueForProperty, not by enum name. A null
     * here reads as HOURS_MINUTES through the getter.
     */
    private HoursFormat hoursFormat;
    /**
     * A null here makes the getter answer "de" or "en" from the device locale, recomputed on each
     * call.
     */
    private String language;
    private Date lastAskForReview;
    private boolean onStartJumpTo;
    /**
     * Parsed with new BigDecimal(String), so "1.5" loads but "1,5" throws and the field stays
     * null.
     */
    private BigDecimal overtimeRate1;
    /**
     * Minutes threshold used by isOvertimeGlobal: a value of 0 or below makes that method return
     * false whatever the overtime type.
     */
    private int overtimeRate1AfterMinutes;
    private BigDecimal overtimeRate2;
    private int overtimeRate2AfterMinutes;
    private OvertimeType overtimeType;
    private OverviewDaysDirection overviewDaysDirection;
    private boolean overviewHideNonBillable;
    private boolean pdfFooterExport;
    private String pdfFooterText;
    private boolean pdfHeaderExport;
    private String pdfHeaderText;
    private String pdfLogoPath;
    private boolean pdfPieChartExport;
    private BigDecimal projectHourRate;
    private String repeatingTasks;
    private boolean showAllTasks;
    private boolean showClientNameInOverview;
    private boolean showHourRate;
    private String sideMenuOptions;
    /**
     * Declared on one line but reflected as four separate fields, each needing its own key, text1
     * through text4.
     */
    private String text1, text2, text3, text4;
    private int timeRoundMinutes;
    private TimeRoundType timeRoundType;
    /**
     * Loaded from an integer string through WeekStartDay.valueForPosition. The getter stores MON
     * when this is null.
     */
    private WeekStartDay weekStartDay;
    private WorkType workType;
    private boolean deductExpenses;
    private boolean nonCalculableHours;
    private boolean compesatoryHours;
    private boolean onTimerStopSaveAutomatically;
    private String startScreen;
    private String selectionMode;
    private int lastUsedCount;
    private boolean nonBillableHours;
    private String timeEntryTaskRequired;
    private String timeEntryNotesRequired;

    /**
     * Each field is handled independently: a missing or failing key only leaves that field at its
     * default, and the loop moves on to the next field. Because values go through the setters,
     * setter side effects such as the info log in setDefaultPause also run during loading.
     */
    public TTSettingsWrapper(Dictionary<String, String> pData) {
        for (Field field : this.getClass().getDeclaredFields()) {
            // Lets reflection touch the private field; the value itself is still written through
            // the setter, not through Field.set.
            field.setAccessible(true);
            String fldName = field.getName();
            // A key absent from the dictionary yields null here, which the isEmpty test below
            // treats like an empty string, so the field is skipped.
            String value = pData.get(field.getName());
            // password values are masked in log output
            String logValue = fldName.endsWith("Password") ? "***" : value;

            // Three filters: the id field is never loaded, final fields (serialVersionUID, TAG and
            // the FIELD_ constants) are never written, and null or empty values are skipped so
            // stored blanks do not clear defaults.
            if ((!"id".equals(fldName)) && (!Modifier.isFinal(field.getModifiers())) &&
                    (!TextUtils.isEmpty(value))) {
                try {

                    Object param = null;
                    // Dispatches on the declared field type. Both primitive and boxed forms are
                    // matched for int, long and boolean, because Field.getType reports int.class
                    // for an int field.
                    if (String.class.equals(field.getType())) { // string
                        param = value;
                    } else if ((Integer.TYPE.equals(field.getType())) || (Integer.class.equals(field.getType()))) {
                        // Integer.parseInt throws NumberFormatException for input like "12.5" or "
                        // 3", which the generic catch below turns into a logged error for this
                        // field only.
                        param = Integer.valueOf(Integer.parseInt(value));
                    } else if ((Long.TYPE.equals(field.getType())) || (Long.class.equals(field.getType()))) {
                        // No long field other than the skipped id is declared, so this branch only
                        // matters for future long settings.
                        param = Long.valueOf(Long.parseLong(value));
                    } else if (BigDecimal.class.equals(field.getType())) {
                        // Accepts plain and scientific notation such as "2.50" or "1E2". Unlike
                        // the numeric branches above, it is not limited to whole numbers.
                        param = new BigDecimal(value);
                    } else if ((Boolean.TYPE.equals(field.getType())) || (Boolean.class.equals(field.getType()))) {
                        // Only the exact string "1" means true: "true", "yes" or "0" all load as
                        // false, so whatever writes these settings must store booleans as "1" and
                        // "0".
                        param = new Boolean("1".equals(value));
                    } else if (Date.class.equals(field.getType())) { // Date in milliseconds
                        // The stored text must be epoch milliseconds: "0" yields 1 Jan 1970 00:00
                        // UTC. A formatted date string fails parsing and is logged.
                        param = new Date(Long.parseLong(value));
                    } else if (CSVFieldSeparator.class.equals(field.getType())) {
                        param = CSVFieldSeparator.valueForProperty(value);
                    } else if (OverviewType.class.equals(field.getType())) {
                        // Enum.valueOf needs the exact, case-sensitive constant name, otherwise it
                        // throws IllegalArgumentException, caught by the generic handler below.
                        param = OverviewType.valueOf(value);
                    } else if (EncodingExportImport.class.equals(field.getType())) {
                        param = EncodingExportImport.valueOf(value);
                    } else if (ExportSortOrder.class.equals(field.getType())) {
                        param = ExportSortOrder.valueOf(value);
                    } else if (HoursFormat.class.equals(field.getType())) {
                        // Unlike the valueOf branches, this type and WeekStartDay below are stored
                        // as integers and parsed before lookup, so a non-numeric string fails in
                        // parseInt.
                        param = HoursFormat.valueForProperty(Integer.parseInt(value));
                    } else if (OvertimeType.class.equals(field.getType())) {
                        param = OvertimeType.valueOf(value);
                    } else if (OverviewDaysDirection.class.equals(field.getType())) {
                        param = OverviewDaysDirection.valueOf(value);
                    } else if (TimeRoundType.class.equals(field.getType())) {
                        param = TimeRoundType.valueOf(value);
                    } else if (WeekStartDay.class.equals(field.getType())) {
                        param = WeekStartDay.valueForPosition(Integer.parseInt(value));
                    } else if (WorkType.class.equals(field.getType())) {
                        // A field whose type matches none of these branches leaves param null, and
                        // the setter is then invoked with null.
                        param = WorkType.valueOf(value);
                    }
                    // Setter resolution is delegated to TTEUtil. Reflection unboxes the Integer or
                    // Boolean built above when the setter takes a primitive.
                    Method fldSet = TTEUtil.guessSetMethodForReflection(field, TTSettingsWrapper.class);
                    fldSet.invoke(this, param);
                    // Logs the masked value, so fields ending in "Password" never print their
                    // contents; the check is a case-sensitive suffix match on the field name.
                    TTLog.d(TAG, fldName + " = " + logValue);
                } catch (InvocationTargetException ite) {
                    TTLog.e(TAG, "can\'t ACCESS set setting " + field.getName() + ", value = " + logValue);
                    ite.printStackTrace();
                } catch (Exception ex) {
                    TTLog.e(TAG, "can\'t set setting " + field.getName() + ", value = " + logValue);
                }

            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCsvFromMail() {
        return this.csvFromMail;
    }

    public void setCsvFromMail(String csvFromMail) {
        this.csvFromMail = csvFromMail;
    }

    public CSVFieldSeparator getCsvSeparator() {
        return this.csvSeparator;
    }

    public void setCsvSeparator(CSVFieldSeparator csvSeparator) {
        this.csvSeparator = csvSeparator;
    }

    public String getCsvToMail() {
        return this.csvToMail;
    }

    public void setCsvToMail(String csvToMail) {
        this.csvToMail = csvToMail;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isCustomerLeftReview() {
        return customerLeftReview;
    }

    public void setCustomerLeftReview(boolean customerLeftReview) {
        this.customerLeftReview = customerLeftReview;
    }

    public int getDatabaseVersion() {
        return this.databaseVersion;
    }

    public void setDatabaseVersion(int databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @SuppressWarnings("unused")
    public int getDatePickerMinutes() {
        if (datePickerMinutes == 0) {
            datePickerMinutes = 1;
        }
        return datePickerMinutes;
    }

    /**
     * No range check: a 0 passed here is turned into 1 only on the next getter call.
     */
    public void setDatePickerMinutes(int timePickerMinutes) {
        this.datePickerMinutes = timePickerMinutes;
    }

    public String getDefaultActivity() {
        return this.defaultActivity;
    }

    public void setDefaultActivity(String defaultActivity) {
        this.defaultActivity = defaultActivity;
    }

    public Date getDefaultEndTime() {
        return this.defaultEndTime;
    }

    @SuppressWarnings("unused")
    public void setDefaultEndTime(Date defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }

    public OverviewType getDefaultOverview() {
        return this.defaultOverview;
    }

    public void setDefaultOverview(OverviewType defaultOverview) {
        this.defaultOverview = defaultOverview;
    }

    public String getDefaultPause() {
        return this.defaultPause;
    }

    public void setDefaultPause(String defaultPause) {
        // Logs at info level on every call, including calls from the reflective constructor during
        // loading.
        TTLog.i(TAG, "setDefaultPause: " + defaultPause);
        this.defaultPause = defaultPause;
    }

    public String getDefaultProject() {
        return this.defaultProject;
    }

    public void setDefaultProject(String defaultProject) {
        this.defaultProject = defaultProject;
    }

    public Date getDefaultStartTime() {
        return this.defaultStartTime;
    }

    public void setDefaultStartTime(Date defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    @SuppressWarnings("unused")
    public String getDropboxPassword() {
        return this.dropboxPassword;
    }

    @SuppressWarnings("unused")
    public void setDropboxPassword(String dropboxPassword) {
        this.dropboxPassword = dropboxPassword;
    }

    public String getDropboxPath() {
        return this.dropboxPath;
    }

    public void setDropboxPath(String dropboxPath) {
        this.dropboxPath = dropboxPath;
    }

    @SuppressWarnings("unused")
    public String getDropboxUsername() {
        return this.dropboxUsername;
    }

    @SuppressWarnings("unused")
    public void setDropboxUsername(String dropboxUsername) {
        this.dropboxUsername = dropboxUsername;
    }

    public boolean isExpensesUseLastEntry() {
        return expensesUseLastEntry;
    }

    public void setExpensesUseLastEntry(boolean useLastEntry) {
        this.expensesUseLastEntry = useLastEntry;
    }

    public EncodingExportImport getExportEncoding() {
        return this.exportEncoding;
    }

    public void setExportEncoding(EncodingExportImport exportEncoding) {
        this.exportEncoding = exportEncoding;
    }

    public String getExportFieldsEntries() {
        return this.exportFieldsEntries;
    }

    public void setExportFieldsEntries(String exportFieldsEntries) {
        this.exportFieldsEntries = exportFieldsEntries;
    }

    public String getExportFieldsExpenses() {
        return this.exportFieldsExpenses;
    }

    public void setExportFieldsExpenses(String exportFieldsExpenses) {
        this.exportFieldsExpenses = exportFieldsExpenses;
    }

    public String getExportFileName() {
        return this.exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public ExportSortOrder getExportSortOrder() {
        return this.exportSortOrder;
    }

    public void setExportSortOrder(ExportSortOrder exportSortOrder) {
        this.exportSortOrder = exportSortOrder;
    }

    public String getFtpPassword() {
        return this.ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getFtpPath() {
        return this.ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public String getFtpUrl() {
        return this.ftpUrl;
    }

    public void setFtpUrl(String ftpUrl) {
        this.ftpUrl = ftpUrl;
    }

    public String getFtpUsername() {
        return this.ftpUsername;
    }

    public void setFtpUsername(String ftpUsername) {
        this.ftpUsername = ftpUsername;
    }

    public HoursFormat getHoursFormat() {
        // Falls back to HOURS_MINUTES without storing it, so the field stays null and serializes
        // as null.
        return hoursFormat != null ? hoursFormat : HoursFormat.HOURS_MINUTES;
    }

    public void setHoursFormat(HoursFormat hoursFormat) {
        this.hoursFormat = hoursFormat;
    }

    /**
     * The answer for a null language is not cached, so it follows the current locale on each call:
     * German gives "de", anything else "en".
     */
    public String getLanguage() {
        String ret;

        if (this.language == null) {
            if (TTEUtil.isLocaleGerman()) {
                ret = "de";
            } else {
                ret = "en";
            }
        } else {
            ret = this.language;
        }

        return ret;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Date getLastAskForReview() {
        return this.lastAskForReview;
    }

    public void setLastAskForReview(Date lastAskForReview) {
        this.lastAskForReview = lastAskForReview;
    }

    @SuppressWarnings("unused")
    public boolean isOnStartJumpTo() {
        return onStartJumpTo;
    }

    public void setOnStartJumpTo(boolean onStartJumpTo) {
        this.onStartJumpTo = onStartJumpTo;
    }

    public BigDecimal getOvertimeRate1() {
        return this.overtimeRate1;
    }

    public void setOvertimeRate1(BigDecimal overtimeRate1) {
        this.overtimeRate1 = overtimeRate1;
    }

    public int getOvertimeRate1AfterMinutes() {
        return this.overtimeRate1AfterMinutes;
    }

    public void setOvertimeRate1AfterMinutes(int overtimeRate1AfterMinutes) {
        this.overtimeRate1AfterMinutes = overtimeRate1AfterMinutes;
    }

    public BigDecimal getOvertimeRate2() {
        return this.overtimeRate2;
    }

    public void setOvertimeRate2(BigDecimal overtimeRate2) {
        this.overtimeRate2 = overtimeRate2;
    }

    public int getOvertimeRate2AfterMinutes() {
        return this.overtimeRate2AfterMinutes;
    }

    public void setOvertimeRate2AfterMinutes(int overtimeRate2AfterMinutes) {
        this.overtimeRate2AfterMinutes = overtimeRate2AfterMinutes;
    }

    public OvertimeType getOvertimeType() {
        return this.overtimeType;
    }

    public void setOvertimeType(OvertimeType overtimeType) {
        this.overtimeType = overtimeType;
    }

    public OverviewDaysDirection getOverviewDaysDirection() {
        // Stores the WEEKS_DESC_DAYS_DESC default in the field, so after the first read the bean
        // no longer reports null.
        if (overviewDaysDirection == null) {
            overviewDaysDirection = OverviewDaysDirection.WEEKS_DESC_DAYS_DESC;
        }
        return this.overviewDaysDirection;
    }

    public void setOverviewDaysDirection(OverviewDaysDirection overviewDaysDirection) {
        this.overviewDaysDirection = overviewDaysDirection;
    }

    @SuppressWarnings("unused")
    public boolean isOverviewHideNonBillable() {
        return overviewHideNonBillable;
    }

    @SuppressWarnings("unused")
    public void setOverviewHideNonBillable(boolean overviewHideNonBillable) {
        this.overviewHideNonBillable = overviewHideNonBillable;
    }

    public boolean isPdfFooterExport() {
        return this.pdfFooterExport;
    }

    public void setPdfFooterExport(boolean pdfFooterExport) {
        this.pdfFooterExport = pdfFooterExport;
    }

    public String getPdfFooterText() {
        return this.pdfFooterText;
    }

    public void setPdfFooterText(String pdfFooterText) {
        this.pdfFooterText = pdfFooterText;
    }

    public boolean isPdfHeaderExport() {
        return this.pdfHeaderExport;
    }

    public void setPdfHeaderExport(boolean pdfHeaderExport) {
        this.pdfHeaderExport = pdfHeaderExport;
    }

    public String getPdfHeaderText() {
        return this.pdfHeaderText;
    }

    public void setPdfHeaderText(String pdfHeaderText) {
        this.pdfHeaderText = pdfHeaderText;
    }

    public String getPdfLogoPath() {
        return this.pdfLogoPath;
    }

    public void setPdfLogoPath(String pdfLogoPath) {
        this.pdfLogoPath = pdfLogoPath;
    }

    public boolean isPdfPieChartExport() {
        return this.pdfPieChartExport;
    }

    public void setPdfPieChartExport(boolean pdfPieChartExport) {
        this.pdfPieChartExport = pdfPieChartExport;
    }

    public BigDecimal getProjectHourRate() {
        // Creates and stores a zero rate, so callers never get null and repeated calls return the
        // same BigDecimal instance.
        if (projectHourRate == null) {
            projectHourRate = new BigDecimal(0);
        }
        return projectHourRate;
    }

    public void setProjectHourRate(BigDecimal projectHourRate) {
        this.projectHourRate = projectHourRate;
    }

    public String getRepeatingTasks() {
        return repeatingTasks;
    }

    public void setRepeatingTasks(String repeatingTasks) {
        this.repeatingTasks = repeatingTasks;
    }

    public boolean isShowAllTasks() {
        return this.showAllTasks;
    }

    public void setShowAllTasks(boolean showAllTasks) {
        this.showAllTasks = showAllTasks;
    }

    /**
     * Getter for the showHourRate field under a different name.
     */
    public boolean isHourRateViewEnabledForUser() {
        // Reads the same field as isShowHourRate; both change together through setShowHourRate.
        return showHourRate;
    }

    public void setShowHourRate(boolean showHourRate) {
        this.showHourRate = showHourRate;
    }

    public String getText1() {
        return this.text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return this.text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return this.text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return this.text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public int getTimeRoundMinutes() {
        return this.timeRoundMinutes;
    }

    public void setTimeRoundMinutes(int timeRoundMinutes) {
        this.timeRoundMinutes = timeRoundMinutes;
    }

    public TimeRoundType getTimeRoundType() {
        return this.timeRoundType;
    }

    public void setTimeRoundType(TimeRoundType timeRoundType) {
        this.timeRoundType = timeRoundType;
    }

    public WeekStartDay getWeekStartDay() {
        // Stores MON on first read when unset, so later reads and serialization see MON rather
        // than null.
        if (weekStartDay == null) {
            weekStartDay = WeekStartDay.MON;
        }
        return this.weekStartDay;
    }

    public void setWeekStartDay(WeekStartDay weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

    public WorkType getWorkType() {
        return this.workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public boolean isDeductExpenses() {
        return deductExpenses;
    }

    @SuppressWarnings("SameParameterValue") public void setDeductExpenses(boolean deductExpenses) {
        this.deductExpenses = deductExpenses;
    }

    public boolean isNonCalculableHours() {
        return nonCalculableHours;
    }

    public void setNonCalculableHours(boolean nonCalculableHours) {
        this.nonCalculableHours = nonCalculableHours;
    }

    public boolean isCompesatoryHours() {
        return compesatoryHours;
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    public void setCompesatoryHours(boolean compesatoryHours) {
        this.compesatoryHours = compesatoryHours;
    }

    public boolean isOnTimerStopSaveAutomatically() {
        return onTimerStopSaveAutomatically;
    }

    public void setOnTimerStopSaveAutomatically(boolean onTimerStopSaveAutomatically) {
        this.onTimerStopSaveAutomatically = onTimerStopSaveAutomatically;
    }

    public String getStartScreen() {
        return startScreen;
    }

    public void setStartScreen(String startScreen) {
        this.startScreen = startScreen;
    }

    public String getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(String selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Same value as isHourRateViewEnabledForUser, which reads the same field.
     */
    public boolean isShowHourRate() {
        return showHourRate;
    }



    /**
     * True only when the type is not NONE and the first threshold is positive. Type NONE with 120
     * minutes gives false, and any type with 0 minutes gives false. A null type with 60 minutes
     * gives true, because NONE.equals(null) is false.
     */
    public boolean isOvertimeGlobal() {
        return !(OvertimeType.NONE.equals(overtimeType) ||
                overtimeRate1AfterMinutes <= 0);
    }

    public int getLastUsedCount() {
        return lastUsedCount;
    }

    /**
     * Stores the count unchanged, with no lower or upper bound enforced.
     */
    public void setLastUsedCount(int count) {
        this.lastUsedCount = count;
    }

    @SuppressWarnings("unused")
    public boolean isNonBillableHours() {
        return nonBillableHours;
    }

    /**
     * Plain setter; the reflective constructor reaches it like the others, through TTEUtil's
     * lookup.
     */
    @SuppressWarnings("SameParameterValue") public void setNonBillableHours(boolean nonBillableHours) {
        this.nonBillableHours = nonBillableHours;
    }

    public boolean isShowClientNameInOverview() {
        return showClientNameInOverview;
    }

    public void setShowClientNameInOverview(boolean showClientNameInOverview) {
        this.showClientNameInOverview = showClientNameInOverview;
    }

    @SuppressWarnings("unused")
    public String getSideMenuOptions() {
        return sideMenuOptions;
    }

    public void setSideMenuOptions(String sideMenuOptions) {
        this.sideMenuOptions = sideMenuOptions;
    }

    @SuppressWarnings("unused")
    public String getTimeEntryTaskRequired() {
        return timeEntryTaskRequired;
    }

    /**
     * Kept as a String, so the loader copies the stored text verbatim without any boolean "1"
     * conversion.
     */
    public void setTimeEntryTaskRequired(String timeEntryTaskRequired) {
        this.timeEntryTaskRequired = timeEntryTaskRequired;
    }

    @SuppressWarnings("unused")
    public String getTimeEntryNotesRequired() {
        return timeEntryNotesRequired;
    }

    /**
     * Also stored as raw text, like the task-required setting, and not interpreted by this class.
     */
    public void setTimeEntryNotesRequired(String timeEntryNotesRequired) {
        this.timeEntryNotesRequired = timeEntryNotesRequired;
    }
}
