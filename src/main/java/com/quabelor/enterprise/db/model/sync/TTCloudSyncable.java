package com.quabelor.enterprise.db.model.sync;

import java.util.Date;
import java.util.List;

/**
 * Interface which should be implemented by all TTModel clasees which have to be dynamically synced with server
 */
public interface TTCloudSyncable {
    /**
     * Method which should return date when it is synced last time, to know when some table has been synced.
     */
    Date getLastSyncTimestamp();

    /**
     * Method which should return list of all objects which have been created / edited locally, or created on server-side between time in parameter
     *
     * @param timestamp time when entity had been synced last time
     */
    List<?> getSyncNewObjects(Date timestamp);

    /**
     * Method which should return list of all objects which have been edited on server-side, or deleted on touch-side between time in parameter
     *
     * @param timestamp time when entity had been synced last time
     */
    List<?> getSyncUpdatedObjects(Date timestamp);

    /**
     * Method which should return list of all objects which have been deleted on server-side between timestamp parameter
     *
     * @param timestamp time when entity had been synced last time
     */
    List<?> getSyncDeletedObjects(Date timestamp);

    /**
     * Method which should return object from local database which has uniqueIdentifier on parameter.
     *
     * @param uniqueIdentifier uniqueIdentifier which should be find in database
     */
    TTEntityCloudSyncable getObjectWithUniqueIdentifier(String uniqueIdentifier);
}
