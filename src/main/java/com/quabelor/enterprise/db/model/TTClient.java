/*
 * Holds one client row, serialises it for upload and tracks its sync state. prepareForCloudSync
 * gives a client without a uniqueIdentifier its identity and creation times once.
 * dictionaryForJSON builds the upload body from the editable fields and a few sync fields, and
 * updateSyncTimestamp marks the entity clean after a sync. equals and hashCode use only the name,
 * so rows with the same name count as one in sets and map keys. copy gives a separate instance
 * that carries the sync fields but not the transient flag.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client entity (table TTCLIENT, cloud entity SLClient). Field names are the column names and the
 * JSON keys, since the sync sets them by reflection. Projects, entries and expenses refer to a
 * client by its name.
 */
public class TTClient implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    private static final String TAG = "TTClient";
    private static final long serialVersionUID = 3409126576617025153L;

    /**
     * Local row id; it plays no part in equals or hashCode and is not written by
     * dictionaryForJSON.
     */
    private long id;

    /**
     * The name decides equality and the hash, and it is also the title and the whole search text.
     */
    private String name;
    private String address;
    private String address2;
    private String addressZipCode;
    private String addressCity;
    private String addressCountry;
    private String addressField1;
    private String addressField2;
    private String email;
    private String phone;
    private String fax;
    private String homepage;
    private String tags;
    private String notes;
    private String field1;
    private String field2;
    private String field3;
    private String contactId;
    private String currency;
    private String color;
    /**
     * true after the no-arg and name constructors; the long constructors take the given value as
     * is.
     */
    private boolean clientEnabled;
    /**
     * None of these three dates is written by dictionaryForJSON; prepareForCloudSync sets
     * createdAt and updatedAt only for a client that still lacks a uniqueIdentifier.
     */
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;

    /**
     * Empty or null marks a client that prepareForCloudSync has not prepared yet; once set, that
     * method leaves the client alone.
     */
    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    /**
     * prepareForCloudSync sets syncDirty for a new client and updateSyncTimestamp clears it;
     * setSyncDirty is the only other way it changes.
     */
    private boolean syncDirty;
    /**
     * Sent unchanged in dictionaryForJSON and reset to the empty string by updateSyncTimestamp.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    /**
     * Transient, so Java serialization skips it and it lives only on this instance; copy does not
     * carry it, so a copy starts with false.
     */
    private transient boolean dirtyProhibit;

    /**
     * New clients start enabled.
     */
    public TTClient() {
        clientEnabled = true;
    }

    /**
     * Goes through this(), so clientEnabled is true here as well; every other field stays null or
     * zero.
     */
    public TTClient(String name) {
        this();
        this.name = name;
    }

    public TTClient(long id, String name, String address, String address2, String addressZipCode, String addressCity,
                    String addressCountry, String addressField1, String addressField2, String email, String phone,
                    String fax, String homepage, String tags, String notes, String field1, String field2, String field3,
                    String contactId, String currency, String color, boolean clientEnabled,
                    Date insertTimestamp, Date createdAt, Date updatedAt) {
        // Delegates the data fields, then sets id; neither long constructor takes any sync field,
        // so those stay null or false.
        this(name, address, address2, addressZipCode, addressCity, addressCountry, addressField1, addressField2, email,
                phone, fax, homepage, tags, notes, field1, field2, field3, contactId, currency, color, clientEnabled,
                insertTimestamp, createdAt, updatedAt);
        this.id = id;
    }

    public TTClient(String name, String address, String address2, String addressZipCode, String addressCity,
                    String addressCountry, String addressField1, String addressField2, String email, String phone,
                    String fax, String homepage, String tags, String notes, String field1, String field2, String field3,
                    String contactId, String currency, String color, boolean clientEnabled,
                    Date insertTimestamp, Date createdAt, Date updatedAt) {
        // Does not chain to this(), so clientEnabled is exactly the argument, possibly false.
        this.name = name;
        this.address = address;
        this.address2 = address2;
        this.addressZipCode = addressZipCode;
        this.addressCity = addressCity;
        this.addressCountry = addressCountry;
        this.addressField1 = addressField1;
        this.addressField2 = addressField2;
        this.email = email;
        this.phone = phone;
        this.fax = fax;
        this.homepage = homepage;
        this.tags = tags;
        this.notes = notes;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.contactId = contactId;
        this.currency = currency;
        this.color = color;
        this.clientEnabled = clientEnabled;
        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddressZipCode() {
        return addressZipCode;
    }

    public void setAddressZipCode(String addressZipCode) {
        this.addressZipCode = addressZipCode;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressField1() {
        return addressField1;
    }

    public void setAddressField1(String addressField1) {
        this.addressField1 = addressField1;
    }

    public String getAddressField2() {
        return addressField2;
    }

    public void setAddressField2(String addressField2) {
        this.addressField2 = addressField2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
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

    /**
     * Sets only the timestamp, unlike updateSyncTimestamp, which also clears the dirty state and
     * sets dirtyProhibit.
     */
    public void setSyncTimestamp(Date syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    /**
     * Stores the given time as the last sync. dirtyProhibit then stays true on this instance until
     * setDirtyProhibit(false) is called, and because the field is transient it does not survive
     * serialization.
     */
    @Override
    public void updateSyncTimestamp(Date syncTimestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
        this.syncTimestamp = syncTimestamp;

        // entity is now in sync: clear pending changes and block re-marking as dirty
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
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
        // The local id as text, so every client whose id was never set gives "0".
        return "" + id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
    }

    @Override
    public boolean isSelected() {
        // Selection is not kept: this always returns false, and setSelected below ignores its
        // argument.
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
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        // Only the name is searched; a null name gives null here.
        return name;
    }

    @Override
    public Object getObject() {
        return this;
    }

    /**
     * Field-by-field copy; the Date objects are shared with the original.
     */
    public TTClient copy() {
        TTClient c = new TTClient(id, name, address, address2, addressZipCode, addressCity, addressCountry, addressField1,
                addressField2, email, phone, fax, homepage, tags, notes, field1, field2, field3, contactId, currency,
                color, clientEnabled, insertTimestamp, createdAt, updatedAt);
        // The long constructor takes no sync fields, so they are copied one by one. dirtyProhibit
        // is not copied and is false in the result.
        c.uniqueIdentifier = uniqueIdentifier;
        c.syncTimestamp = syncTimestamp;
        c.syncDeleted = syncDeleted;
        c.syncDirty = syncDirty;
        c.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        c.syncRemoteID = syncRemoteID;
        return c;
    }

    @Override
    public String shortDescription() {
        return "TTClient{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", clientEnabled=" + clientEnabled +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        return "TTClient{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Clients are told apart by name, as projects and entries refer to them.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        TTClient that = (TTClient) object;
        // Two clients with null names are equal. The id and all other fields are ignored, so
        // renaming a client changes what it equals.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same name gives the same hash and a null name gives 0.
        // Renaming an object that sits in a HashSet or is a HashMap key leaves it under its old
        // hash.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Builds the upload body: the editable fields plus uniqueIdentifier, syncDeleted and
     * syncPropertyUpdatedAtDict. The id, all timestamps, syncDirty and syncRemoteID are not
     * included.
     */
    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject dict = new JSONObject();

        try {
            // org.json removes the key when put is given a null value, so null fields are missing
            // from the result rather than written as JSON null.
            dict.put("name", name);
            dict.put("address", address);
            dict.put("address2", address2);
            dict.put("addressZipCode", addressZipCode);
            dict.put("addressCity", addressCity);
            dict.put("addressCountry", addressCountry);
            dict.put("addressField1", addressField1);
            dict.put("addressField2", addressField2);
            dict.put("email", email);
            dict.put("phone", phone);
            dict.put("fax", fax);
            dict.put("homepage", homepage);
            dict.put("tags", tags);
            dict.put("notes", notes);
            dict.put("field1", field1);
            dict.put("field2", field2);
            dict.put("field3", field3);
            dict.put("contactId", contactId);
            dict.put("currency", currency);
            dict.put("color", color);
            dict.put("clientEnabled", clientEnabled);

            dict.put("uniqueIdentifier", uniqueIdentifier);
            dict.put("syncDeleted", syncDeleted);
            dict.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dict;
    }

    @Override
    public void prepareForCloudSync() {
        // Runs only while uniqueIdentifier is empty, so calling it again on a prepared client
        // changes nothing.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            // The current instant; the UTC zone affects only the DateTime, since a java.util.Date
            // holds an absolute instant.
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date with the same milliseconds, so mutating one of the two mutable
            // objects leaves the other intact.
            this.updatedAt = new Date(this.createdAt.getTime());
            // A null sync time with syncDirty set leaves the client unsynced and pending upload.
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
