package com.quabelor.enterprise.db.model.sync;

import com.quabelor.enterprise.db.model.TTEntityManagable;

import java.util.Date;

import org.json.JSONObject;

/**
 * Interface which should be implemented by all TTModel classes which have attributes relating on sync with Cloud Server
 * also extends com.quabelor.enterprise.db.model.TTEntityManagable
 */

public interface TTEntityCloudSyncable extends TTEntityManagable {
    /**
     * Returns a new JSONObject describing this object
     */
    JSONObject dictionaryForJSON();

    /**
     * Returns an instance property with updatedAt dictionary values in string format
     */
    String getSyncPropertyUpdatedAtDict();

    /**
     * Returns value of isSyncDirty instance variable
     * Boolean isSyncDirty value
     */
    boolean isSyncDirty();

    /**
     * Sets instance property isSyncDirty
     * Value to set to isSyncDirty
     */
    void setSyncDirty(boolean dirty);

    /**
     * Returns value of updatedAt of this object
     * Date of updatedAt of this object
     */
    Date getUpdatedAt();

    /**
     * Sets the instance variable updatedAt
     * New attribute
     */
    void setUpdatedAt(Date updatedAt);

    /**
     * Returns instance variable syncTimestamp
     * Date of syncTimestamp
     */
    Date getSyncTimestamp();

    /**
     * Updates object syncTimestamp to the given time
     */
    void updateSyncTimestamp(Date syncTimestamp);

    /**
     * Returns value of dirtyProhibit for the object
     */
    boolean isDirtyProhibit();

    /**
     * Sets dirtyProhibit for the object
     */
    void setDirtyProhibit(boolean dirtyProhibit);

    /**
     * Sets syncDeleted for the object
     */
    void setSyncDeleted(boolean syncDeleted);

    /**
     * Creates string from object for debugging purposes
     */
    String shortDescription();

    /**
     * Prepares object for cloud sync
     */
    void prepareForCloudSync();


    /**
     * Gets unique identifier property
     */
    String getUniqueIdentifier();

    /**
     * Sets unique identifier property
     */
    void setUniqueIdentifier(String uniqueIdentifier);
}
