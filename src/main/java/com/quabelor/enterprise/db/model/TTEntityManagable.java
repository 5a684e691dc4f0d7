package com.quabelor.enterprise.db.model;

/**
 * Interface used to implement all the entities which can be managed
 *
 */
public interface TTEntityManagable {
    //This is an empty interface
}
