/*
 * Declares one method that renders an object as a JSONObject.
 */
package com.quabelor.enterprise.db.model;

import org.json.JSONObject;

/**
 * TTSyncHelpable
 */
public interface TTSyncHelpable    
{
    JSONObject dictionaryForJSON();
}
