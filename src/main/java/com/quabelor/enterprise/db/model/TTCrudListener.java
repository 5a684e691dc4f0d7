/*
 * Declares an empty interface with no methods in the model package.
 */
package com.quabelor.enterprise.db.model;

public interface TTCrudListener {

}
