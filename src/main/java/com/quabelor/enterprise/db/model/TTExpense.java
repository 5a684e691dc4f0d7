/*
 * Holds one expense as a plain data object for the database layer, the cloud sync and the
 * selection lists. Its date drives the day, month, year and time-of-day text that updateDateFields
 * derives, and the no-argument constructor runs that step at creation. prepareForCloudSync gives a
 * new expense its identity and marks it dirty, dictionaryForJSON builds the upload payload, and
 * updateSyncTimestamp marks it synced. Equality and hashing rest on the database id alone.
 */
package com.quabelor.enterprise.db.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expense, table TTEXPENSE, cloud entity SLExpense. Field names are the column names and the JSON
 * keys. An expense refers to its client and project by name; jahr, monat (1 to 12) and tag repeat
 * its date for the month lists, and updateDateFields keeps them in step.
 */
public class TTExpense implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    /**
     * Log tag passed to TTLog in updateSyncTimestamp.
     */
    private static final String TAG = "TTExpense";
    private static final long serialVersionUID = 7702446239710853421L;

    /**
     * Database row id, and the only field equals and hashCode read; 0 counts as not yet stored.
     */
    private long id;

    private String clientName;
    private String projectName;
    private String name;
    private boolean billable;
    private BigDecimal price;
    private BigDecimal quantity;
    private BigDecimal tax;
    /**
     * Date and time of the expense; setting it alone does not refresh tag, monat, jahr or zeit.
     */
    private Date date;
    private int tag;
    private int monat;
    private int jahr;
    /**
     * Time of day as "HH:mm" text, derived from date by updateDateFields.
     */
    private String zeit;
    /**
     * Time zone id. The no-argument constructor stores the device's zone here, while
     * updateDateFields uses the default zone whatever this field holds.
     */
    private String zeitzone;
    private String payType;
    private String currency;
    private String photoPath;
    private String details;
    private String invoiceUniqueIdentifier;
    private String tags;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;

    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    /**
     * Set by updateSyncTimestamp after a sync. Being transient, Java serialization leaves it out.
     */
    private transient boolean dirtyProhibit;

    /**
     * A new expense is billable, dated now, one piece at price 0 and no tax.
     */
    public TTExpense() {
        billable = true;
        price = new BigDecimal(0);
        quantity = new BigDecimal(1);
        tax = new BigDecimal(0);
        // Dated now, and updateDateFields runs right after so the split fields and zeit match that
        // date from the start.
        date = new Date();
        // The id text of the device's zone at creation time.
        zeitzone = TimeZone.getDefault().getID();
        updateDateFields();
    }

    /**
     * Rebuilds a stored expense from all columns, the sync state included, with no defaults and no
     * derived values. The split fields are taken as passed and are not recomputed from date.
     */
    public TTExpense(long id, String clientName, String projectName, String name, boolean billable, BigDecimal price,
                     BigDecimal quantity, BigDecimal tax, Date date, int tag, int monat, int jahr, String zeit,
                     String zeitzone, String payType, String currency, String photoPath, String details,
                     String invoiceUniqueIdentifier, String tags, Date insertTimestamp, Date createdAt, Date updatedAt,
                     String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty,
                     String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this.id = id;
        this.clientName = clientName;
        this.projectName = projectName;
        this.name = name;
        this.billable = billable;
        this.price = price;
        this.quantity = quantity;
        this.tax = tax;
        this.date = date;
        this.tag = tag;
        this.monat = monat;
        this.jahr = jahr;
        this.zeit = zeit;
        this.zeitzone = zeitzone;
        this.payType = payType;
        this.currency = currency;
        this.photoPath = photoPath;
        this.details = details;
        this.invoiceUniqueIdentifier = invoiceUniqueIdentifier;
        this.tags = tags;
        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.uniqueIdentifier = uniqueIdentifier;
        this.syncTimestamp = syncTimestamp;
        this.syncDeleted = syncDeleted;
        this.syncDirty = syncDirty;
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        this.syncRemoteID = syncRemoteID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public BigDecimal getTax() {
        // Lazy default: a null tax becomes zero and is stored.
        if (tax == null) tax = new BigDecimal(0);
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    /**
     * Takes over the project's client and project name.
     */
    public void setProject(TTProject project) {
        // A null project leaves both names as they are. Only the names are taken over; the project
        // itself is not kept.
        if (project != null) {
            this.clientName = project.getClientName();
            this.projectName = project.getProjectName();
        }
    }

    /**
     * Sets year, month (1 to 12) and day from the date.
     */
    @SuppressLint("SimpleDateFormat")
    public void updateDateFields() {
        // Without a date nothing is derived, and the old values stay.
        if (date == null) return;
        // Calendar and the formatter below both use the device's default zone, so the fields are
        // local wall-clock values.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.jahr = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the + 1: a November date gives 10 + 1 = 11.
        this.monat = cal.get(Calendar.MONTH) + 1;
        this.tag = cal.get(Calendar.DAY_OF_MONTH);
        // 24-hour text with leading zeros: 09:05 gives "09:05", and 14:30 gives "14:30".
        this.zeit = new SimpleDateFormat("HH:mm").format(date);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBillable() {
        return billable;
    }

    public void setBillable(boolean billable) {
        this.billable = billable;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Does not call updateDateFields; call it afterwards so tag, monat, jahr and zeit follow
        // the new date.
        this.date = date;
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

    public String getZeit() {
        return zeit;
    }

    public void setZeit(String zeit) {
        this.zeit = zeit;
    }

    public String getZeitzone() {
        return zeitzone;
    }

    public void setZeitzone(String zeitzone) {
        this.zeitzone = zeitzone;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getInvoiceUniqueIdentifier() {
        return invoiceUniqueIdentifier;
    }

    public void setInvoiceUniqueIdentifier(String invoiceUniqueIdentifier) {
        this.invoiceUniqueIdentifier = invoiceUniqueIdentifier;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Date getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(Date insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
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
        // The id as decimal text; every unsaved expense gives "0".
        return "" + id;
    }

    @Override
    public String getTitle() {
        // Both the title and the long title are the name, while client and project take part only
        // in filtering and search.
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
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
        return projectName;
    }

    @Override
    public String getSearchableString(Context context) {
        // A null part appears as the text "null" in the joined string.
        return name + " " + clientName + " " + projectName + " " + details;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String shortDescription() {
        return "TTExpense{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", date=" + date +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        return "TTExpense{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", projectName='" + projectName + '\'' +
                ", price=" + price +
                ", quantity=" + quantity +
                '}';
    }

    /**
     * A stored expense is the same expense as another copy with its id; expenses not stored yet
     * (id 0) are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        TTExpense that = (TTExpense) object;
        // Two unsaved expenses (both with id 0) are never equal, even when every field matches.
        return id != 0 && id == that.id;
    }

    @Override
    public int hashCode() {
        // XOR of the id's high and low halves: an id below 2^32 hashes to itself, and unsaved
        // expenses share 0.
        return (int) (id ^ (id >>> 32));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public JSONObject dictionaryForJSON() {
        // Dates are written in the default zone with milliseconds and no offset: an expense at
        // 14:30 has the time part "14:30:00.000".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        JSONObject dict = new JSONObject();

        try {
            // org.json drops a key whose value is null, so null fields are missing from the
            // payload rather than written as JSON null.
            dict.put("clientName", clientName);
            dict.put("projectName", projectName);
            dict.put("name", name);
            dict.put("billable", billable);
            dict.put("price", price);
            dict.put("quantity", quantity);
            // Read from the field rather than getTax, so a null tax is left out instead of sent as
            // 0.
            dict.put("tax", tax);
            dict.put("date", date != null ? sdf.format(date) : null);
            dict.put("tag", tag);
            dict.put("monat", monat);
            dict.put("jahr", jahr);
            dict.put("zeit", zeit);
            dict.put("zeitzone", zeitzone);
            dict.put("payType", payType);
            dict.put("currency", currency);
            dict.put("photoPath", photoPath);
            dict.put("details", details);
            dict.put("invoiceUniqueIdentifier", invoiceUniqueIdentifier);
            dict.put("tags", tags);

            // The payload does not include id, insertTimestamp, createdAt, updatedAt,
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
        // Acts only while uniqueIdentifier is null or "", so repeated calls keep the first
        // identity and creation time.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date object with the creation milliseconds, so the two timestamps start
            // equal but do not share state.
            this.updatedAt = new Date(this.createdAt.getTime());
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
