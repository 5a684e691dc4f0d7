package com.quabelor.enterprise.db.model;

/**
 * This interface indicates that this object implements a persist method.
 */

public interface Persistable {

    /**
     * Declares no checked exceptions, so implementations must handle failures or throw them
     * unchecked.
     */
    public void persist();
}
