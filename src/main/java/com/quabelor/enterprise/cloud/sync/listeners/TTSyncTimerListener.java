/*
 * Callback contract for a timer sync run: start, finish and error notices, plus a hook that
 * persists each synced object.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

public interface TTSyncTimerListener<T> {

    public void started();

    public void finished();

    public void finishedWithError(String error);

    public void saveOrUpdate(TTEntityCloudSyncable clientObject);
}
