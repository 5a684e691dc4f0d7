/*
 * Holds the log tag used by the Downloads folder helper functions.
 */
package com.quabelor.enterprise.utils

class DownloadsUtil {
    companion object {
        val TAG: String = "DownloadsUtil"
    }
}
