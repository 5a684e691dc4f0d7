/*
 * Exposes the core module's database folder as this app's PATH_DB.
 */
package com.quabelor.enterprise.utils;

import com.quabelor.core.utils.TTCoreUtils;

/**
 * Constants of the app: the folder of its database.
 */
public class TimeTrackConstants {

    public static final String PATH_DB = TTCoreUtils.PATH_DB;
}
