/*
 * Holds one time entry as a plain data object shared by the database layer, the cloud sync and the
 * selection lists. Its start (von) is the source for datum and the split date and time columns,
 * which updateDateFields derives, and the short constructor also derives the minute count from von
 * and bis. Sync state moves in three steps: prepareForCloudSync gives a new entry its identity and
 * marks it dirty, dictionaryForJSON builds the upload payload, and updateSyncTimestamp marks the
 * entry as synced. Equality and hashing rest on the database id alone.
 */
package com.quabelor.enterprise.db.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time entry ("Eintrag"), table TTENTRY, cloud entity SLEintrag. Field names are the column names
 * and the JSON keys, since the sync sets them by reflection. An entry refers to its client and
 * project by name. jahr, monat (1 to 12), tag, stunde and minute repeat the start (von) for the
 * queries by month and day; datum is the entry's date. updateDateFields keeps them in step.
 */
public class TTEntry implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    /**
     * Log tag passed to TTLog in updateSyncTimestamp.
     */
    private static final String TAG = "TTEntry";
    private static final long serialVersionUID = -2349263528476106914L;

    /**
     * Database row id, and the only field equals and hashCode read; 0 counts as not yet stored.
     */
    private long id;

    private String clientName;
    private String projectName;
    private String task;
    private EntryType entryType;
    private BigDecimal hourRate;
    private boolean billable;
    private boolean pauschal;
    private BigDecimal bonus;
    private String bonusNote;
    /**
     * Worked minutes of the entry. The short constructor fills it with the whole minutes between
     * von and bis, and pause is not taken off there.
     */
    private int anzahlMinuten;
    private int anzahlOvertime1Minuten;
    private int anzahlOvertime2Minuten;
    private String pause;
    /**
     * Entry date. updateDateFields sets it to von, and the short constructor may then replace it
     * with its own datum argument.
     */
    private Date datum;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Start time, the source for datum, jahr, monat, tag, stunde and minute; setting it alone does
     * not refresh them.
     */
    private Date von;
    private Date bis;
    private Date insertTimestamp;
    /**
     * Time zone id as text. updateDateFields does not read it and works in the device's default
     * zone.
     */
    private String zeitzone;
    private int minute;
    private int stunde;
    private int tag;
    private int monat;
    private int jahr;
    private String details;
    private String latitude;
    private String latitude1;
    private String longitude;
    private String longitude1;
    private String invoiceUniqueIdentifier;
    private String calenderIdentifier;
    private String tags;

    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    /**
     * Pending per-property change stamps held as one string; updateSyncTimestamp empties it once
     * the entry is synced.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    /**
     * The project the entry was made for, when known. Not a column: the entry keeps only the
     * client and project names.
     */
    private TTProject project;

    /**
     * Set by updateSyncTimestamp after a sync. Being transient, Java serialization leaves it out,
     * so a deserialized copy starts with false.
     */
    private transient boolean dirtyProhibit;

    /**
     * New entries are normal, billable, with a zero hour rate and bonus and no pause.
     */
    public TTEntry() {
        entryType = EntryType.NORMAL;
        hourRate = new BigDecimal(0);
        bonus = new BigDecimal(0);
        billable = true;
        // The pause is kept as hours and minutes text, zero for a new entry.
        pause = "00:00";
        // Text fields start empty rather than null, so isHasNote is false and the search string
        // holds no "null" parts.
        task = "";
        details = "";
        tags = "";
    }

    public TTEntry(String clientName, String projectName, String task, EntryType entryType, BigDecimal hourRate,
                   Date datum, Date von, Date bis, String zeitzone, String details) {
        // Runs the no-argument defaults first, so billable is true, bonus is 0 and pause is
        // "00:00"; none of the parameters replace these.
        this();
        this.clientName = clientName;
        this.projectName = projectName;
        this.task = task;
        this.entryType = entryType;
        this.hourRate = hourRate;
        this.von = von;
        this.bis = bis;
        this.zeitzone = zeitzone;
        this.details = details;
        // Derives datum and the split date columns from von before the datum argument is applied.
        // With a null von nothing is derived, and datum stays null unless it is passed in.
        updateDateFields();
        // A given datum wins over the one just taken from von, but jahr, monat, tag, stunde and
        // minute still follow von.
        if (datum != null) this.datum = datum;
        if (von != null && bis != null) {
            // Whole minutes between start and end, truncated by integer division. For example,
            // 09:00 to 10:30 is 5,400,000 ms / 60000 = 90, and a 90-second span gives 1. An end
            // before the start gives a negative count.
            this.anzahlMinuten = (int) ((bis.getTime() - von.getTime()) / 60000);
        }
    }

    /**
     * Rebuilds a stored entry column by column, with no defaults and no derived values, so null
     * text or amounts stay null. uniqueIdentifier, the sync fields and project are not parameters,
     * so they stay null or false until set.
     */
    public TTEntry(long id, String clientName, String projectName, String task, EntryType entryType, BigDecimal hourRate,
                   boolean billable, boolean pauschal, BigDecimal bonus, String bonusNote,
                   int anzahlMinuten, int anzahlOvertime1Minuten, int anzahlOvertime2Minuten, String pause, Date datum,
                   Date createdAt, Date updatedAt, Date von, Date bis, Date insertTimestamp, String zeitzone,
                   int minute, int stunde, int tag, int monat, int jahr, String details,
                   String latitude, String longitude, String latitude1, String longitude1,
                   String invoiceUniqueIdentifier, String calenderIdentifier, String tags) {
        this.id = id;
        this.clientName = clientName;
        this.projectName = projectName;
        this.task = task;
        this.entryType = entryType;
        this.hourRate = hourRate;
        this.billable = billable;
        this.pauschal = pauschal;
        this.bonus = bonus;
        this.bonusNote = bonusNote;
        this.anzahlMinuten = anzahlMinuten;
        this.anzahlOvertime1Minuten = anzahlOvertime1Minuten;
        this.anzahlOvertime2Minuten = anzahlOvertime2Minuten;
        this.pause = pause;
        this.datum = datum;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.von = von;
        this.bis = bis;
        this.insertTimestamp = insertTimestamp;
        this.zeitzone = zeitzone;
        this.minute = minute;
        this.stunde = stunde;
        this.tag = tag;
        this.monat = monat;
        this.jahr = jahr;
        this.details = details;
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitude1 = latitude1;
        this.longitude1 = longitude1;
        this.invoiceUniqueIdentifier = invoiceUniqueIdentifier;
        this.calenderIdentifier = calenderIdentifier;
        this.tags = tags;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EntryType getEntryType() {
        // Replaces a null type with NORMAL and keeps it, so later reads and dictionaryForJSON
        // always see a type.
        if (entryType == null) entryType = EntryType.NORMAL;
        return entryType;
    }

    public void setEntryType(EntryType entryType) {
        this.entryType = entryType;
    }

    /**
     * EntryType knows only NORMAL entries, which neither compensate time nor are left out of the
     * sums.
     */
    public boolean isCompensatory() {
        return false;
    }

    public boolean isNonCalculable() {
        return false;
    }

    public boolean isHasNote() {
        // True for any non-empty details, whitespace only included; null and "" give false.
        return !TextUtils.isEmpty(details);
    }

    public BigDecimal getHourRate() {
        // Same lazy default for the rate: a null becomes zero and is stored, so callers can do
        // BigDecimal arithmetic without a null check, even after the long constructor was given
        // null.
        if (hourRate == null) hourRate = new BigDecimal(0);
        return hourRate;
    }

    public void setHourRate(BigDecimal hourRate) {
        this.hourRate = hourRate;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public String getTimeZone() {
        return zeitzone;
    }

    public void setTimeZone(String zeitzone) {
        this.zeitzone = zeitzone;
    }

    /**
     * Set only through setProject; entries built by the constructors return null here even when
     * the names are filled.
     */
    public TTProject getProject() {
        return project;
    }

    /**
     * Takes over the project's client and project name; a null project leaves the names as they
     * are.
     */
    public void setProject(TTProject project) {
        // Stores the reference even when it is null, which drops an earlier project.
        this.project = project;
        if (project != null) {
            this.clientName = project.getClientName();
            this.projectName = project.getProjectName();
        }
    }

    /**
     * Sets datum and the year, month (1 to 12), day, hour and minute columns from the start (von).
     */
    public void updateDateFields() {
        // Without a start nothing is derived, and the old values stay.
        if (von == null) return;
        // Calendar.getInstance uses the device's default zone and locale, so the split fields are
        // local wall-clock values and do not reflect zeitzone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(von);
        this.datum = von;
        this.jahr = cal.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, hence the + 1: a March start gives 2 + 1 = 3.
        this.monat = cal.get(Calendar.MONTH) + 1;
        this.tag = cal.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY is the 24-hour value: a start at 14:05 gives stunde 14 and minute 5.
        this.stunde = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public boolean isBillable() {
        return billable;
    }

    public void setBillable(boolean billable) {
        this.billable = billable;
    }

    public boolean isPauschal() {
        return pauschal;
    }

    public void setPauschal(boolean pauschal) {
        this.pauschal = pauschal;
    }

    public String getBonusNote() {
        return bonusNote;
    }

    public void setBonusNote(String bonusNote) {
        this.bonusNote = bonusNote;
    }

    public int getAnzahlMinuten() {
        return anzahlMinuten;
    }

    public void setAnzahlMinuten(int anzahlMinuten) {
        this.anzahlMinuten = anzahlMinuten;
    }

    public int getAnzahlOvertime1Minuten() {
        return anzahlOvertime1Minuten;
    }

    public void setAnzahlOvertime1Minuten(int anzahlOvertime1Minuten) {
        this.anzahlOvertime1Minuten = anzahlOvertime1Minuten;
    }

    public int getAnzahlOvertime2Minuten() {
        return anzahlOvertime2Minuten;
    }

    public void setAnzahlOvertime2Minuten(int anzahlOvertime2Minuten) {
        this.anzahlOvertime2Minuten = anzahlOvertime2Minuten;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getVon() {
        return von;
    }

    public void setVon(Date von) {
        // Does not update datum, the split fields or anzahlMinuten; call updateDateFields
        // afterwards to keep them in step.
        this.von = von;
    }

    public Date getBis() {
        return bis;
    }

    public void setBis(Date bis) {
        // bis feeds no derived field here, and anzahlMinuten is computed only in the short
        // constructor.
        this.bis = bis;
    }

    public Date getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(Date insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getStunde() {
        return stunde;
    }

    public void setStunde(int stunde) {
        this.stunde = stunde;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getMonat() {
        return monat;
    }

    public void setMonat(int monat) {
        this.monat = monat;
    }

    public int getJahr() {
        return jahr;
    }

    public void setJahr(int jahr) {
        this.jahr = jahr;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude1() {
        return latitude1;
    }

    public void setLatitude1(String latitude1) {
        this.latitude1 = latitude1;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude1() {
        return longitude1;
    }

    public void setLongitude1(String longitude1) {
        this.longitude1 = longitude1;
    }

    public String getInvoiceUniqueIdentifier() {
        return invoiceUniqueIdentifier;
    }

    public void setInvoiceUniqueIdentifier(String invoiceUniqueIdentifier) {
        this.invoiceUniqueIdentifier = invoiceUniqueIdentifier;
    }

    public String getCalenderIdentifier() {
        return calenderIdentifier;
    }

    public void setCalenderIdentifier(String calenderIdentifier) {
        this.calenderIdentifier = calenderIdentifier;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public Date getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Date syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    @Override
    public void updateSyncTimestamp(Date syncTimestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
        this.syncTimestamp = syncTimestamp;

        // entity is now in sync: clear pending changes and block re-marking as dirty
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        // Stays true until setDirtyProhibit(false) is called.
        this.dirtyProhibit = true;
    }

    public boolean isSyncDeleted() {
        return syncDeleted;
    }

    @Override
    public void setSyncDeleted(boolean syncDeleted) {
        this.syncDeleted = syncDeleted;
    }

    @Override
    public boolean isSyncDirty() {
        return syncDirty;
    }

    @Override
    public void setSyncDirty(boolean syncDirty) {
        this.syncDirty = syncDirty;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public boolean isDirtyProhibit() {
        return dirtyProhibit;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        this.dirtyProhibit = dirtyProhibit;
    }

    @Override
    public String getSyncPropertyUpdatedAtDict() {
        return syncPropertyUpdatedAtDict;
    }

    public void setSyncPropertyUpdatedAtDict(String syncPropertyUpdatedAtDict) {
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
    }

    public String getSyncRemoteID() {
        return syncRemoteID;
    }

    public void setSyncRemoteID(String syncRemoteID) {
        this.syncRemoteID = syncRemoteID;
    }

    // SelectableElement

    @Override
    public String getSelectableId() {
        // The id as decimal text: 42 gives "42", and every unsaved entry gives "0".
        return "" + id;
    }

    @Override
    public String getTitle() {
        return projectName;
    }

    @Override
    public String getTitleLong() {
        // String concatenation turns a null name into the text null: client null and project "Web"
        // give "null Web".
        return clientName + " " + projectName;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String getFilterValuePrevious() {
        return clientName;
    }

    @Override
    public String getFilterValueAfter() {
        return task;
    }

    @Override
    public String getSearchableString(Context context) {
        // Joins the four text fields with spaces; a null field appears as "null".
        return clientName + " " + projectName + " " + task + " " + details;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String shortDescription() {
        // Adds the sync state to the identity fields for log output, while toString shows the task
        // and minute count instead.
        return "TTEntry{" +
                "id=" + id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", von=" + von +
                ", bis=" + bis +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        return "TTEntry{" +
                "id=" + id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", task='" + task + '\'' +
                ", von=" + von +
                ", bis=" + bis +
                ", anzahlMinuten=" + anzahlMinuten +
                '}';
    }

    /**
     * A stored entry is the same entry as another copy with its id; entries not stored yet (id 0)
     * are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        TTEntry that = (TTEntry) object;
        // Two unsaved entries (both with id 0) are never equal, even when every field matches.
        return id != 0 && id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does. Any id below 2^32, such as 42, hashes to itself, and all unsaved entries share 0,
        // which agrees with equals.
        return (int) (id ^ (id >>> 32));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public JSONObject dictionaryForJSON() {
        // Dates are written in the device's default zone with milliseconds and no offset, so a
        // start at 09:05 has the time part "09:05:00.000".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        JSONObject dict = new JSONObject();

        try {
            // org.json removes a key when the value put is null, so null fields and the null
            // results of the date ternaries are left out of the payload instead of written as JSON
            // null.
            dict.put("clientName", clientName);
            dict.put("projectName", projectName);
            dict.put("task", task);
            // Goes through getEntryType, so a null type is sent as NORMAL's value.
            dict.put("entryType", getEntryType().getValue());
            // Read from the field rather than getHourRate, so a null rate is left out instead of
            // sent as 0.
            dict.put("hourRate", hourRate);
            dict.put("billable", billable);
            dict.put("pauschal", pauschal);
            dict.put("bonus", bonus);
            dict.put("bonusNote", bonusNote);
            dict.put("anzahlMinuten", anzahlMinuten);
            dict.put("anzahlOvertime1Minuten", anzahlOvertime1Minuten);
            dict.put("anzahlOvertime2Minuten", anzahlOvertime2Minuten);
            dict.put("pause", pause);
            dict.put("datum", datum != null ? sdf.format(datum) : null);
            dict.put("von", von != null ? sdf.format(von) : null);
            dict.put("bis", bis != null ? sdf.format(bis) : null);
            dict.put("zeitzone", zeitzone);
            dict.put("minute", minute);
            dict.put("stunde", stunde);
            dict.put("tag", tag);
            dict.put("monat", monat);
            dict.put("jahr", jahr);
            dict.put("details", details);
            dict.put("latitude", latitude);
            dict.put("latitude1", latitude1);
            dict.put("longitude", longitude);
            dict.put("longitude1", longitude1);
            dict.put("invoiceUniqueIdentifier", invoiceUniqueIdentifier);
            dict.put("calenderIdentifier", calenderIdentifier);
            dict.put("tags", tags);

            // The payload does not include id, createdAt, updatedAt, insertTimestamp,
            // syncTimestamp, syncDirty or syncRemoteID.
            dict.put("uniqueIdentifier", uniqueIdentifier);
            dict.put("syncDeleted", syncDeleted);
            dict.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the keys added so far are
            // returned.
            e.printStackTrace();
        }

        return dict;
    }

    @Override
    public void prepareForCloudSync() {
        // TextUtils.isEmpty covers both null and "", so only an entry without identity is set up.
        // Later calls keep its id and creation time.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            // Takes the current instant; the UTC zone does not change the resulting Date, which
            // holds only an instant.
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date object with the same milliseconds, so later changes to one leave the
            // other as it is.
            this.updatedAt = new Date(this.createdAt.getTime());
            // Clears any sync time and marks the entry dirty, so it counts as changed locally.
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
