/*
 * Because toString returns only the text, views that render items through toString show the
 * suggestion text and not the id.
 */
package com.quabelor.enterprise.workspace.add

/** One autocomplete suggestion: the place's id and the text shown (and typed into the field). */
data class PlacesDataModel(val id: String, val text: String) {
    override fun toString(): String = text
}
