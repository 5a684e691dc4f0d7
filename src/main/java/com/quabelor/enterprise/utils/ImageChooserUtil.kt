/*
 * Shared state linking the start of an image pick to its result handling.
 */
package com.quabelor.enterprise.utils

import android.net.Uri

class ImageChooserUtil{
    companion object {
        val TAG: String = "ImageChooserUtil"
        var mediaUri: Uri? = null
        var photoName: String? = null
    }
}
