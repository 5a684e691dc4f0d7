package com.quabelor.enterprise.db.model;

/**
 * Interface used by datasources to implement CRUD logic.
 *
 */
public interface TTDatasourcable {

	/**
	 * Implementations may return a fresh instance rather than the argument.
	 */
	public TTEntityManagable create(TTEntityManagable entity);

	public TTEntityManagable delete(TTEntityManagable entity);

	public TTEntityManagable update(TTEntityManagable entity);

	/**
	 * get may return null when nothing matches.
	 */
	public TTEntityManagable get(TTEntityManagable entity);

}
