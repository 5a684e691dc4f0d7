/*
 * Runs an image pick from a gallery or a camera into a prepared output uri. The start function
 * stores that uri and a name in ImageChooserUtil's companion, then launches a chooser whose camera
 * entries write straight into the uri. The result handler copies a gallery pick into the same uri
 * and returns it. The start must come before the result call in the same process, because the uri
 * is held only in memory.
 */
@file:JvmName("ImageChooserUtilKt")

package com.quabelor.enterprise.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.quabelor.core.utils.DateUtil
import com.quabelor.enterprise.R
import kotlin.io.copyTo
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

/**
 * Because fileName follows a defaulted parameter, callers who want the default uri must pass
 * fileName by name; the default creates a timestamped .jpeg entry in the img subfolder right away,
 * even if the user later cancels.
 */
fun startImageChoosingActivityForResult(
    activity: AppCompatActivity,
    requestCode: Int,
    outputMediaUri: Uri = createFileInDownloadsAppFolder(
        activity.baseContext,
        DateUtil.getTimestamp() + ".jpeg",
        "image/jpeg",
        "img"
    ), fileName:String?
) {
    ImageChooserUtil.mediaUri = outputMediaUri
    ImageChooserUtil.photoName = fileName
    // The stored uri must be set before the intent is built, since the camera intent reads it as
    // EXTRA_OUTPUT.
    activity.startActivityForResult(getPickImageIntent(activity), requestCode)
}

private fun getPickImageIntent(context: Context): Intent? {
    var chooserIntent: Intent? = null
    var intentList: MutableList<Intent> = ArrayList()
    val pickIntent = Intent(
        Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    )
    pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    takePhotoIntent.putExtra(
        MediaStore.EXTRA_OUTPUT,
        ImageChooserUtil.mediaUri
    );
    intentList =
        addIntentsToList(context, intentList, pickIntent)
    intentList =
        addIntentsToList(context, intentList, takePhotoIntent)
    // Example: two gallery apps and one camera app give three targeted intents; the last, the
    // camera one, becomes the chooser's main intent and the two gallery ones become initial
    // extras. With no capable app the result is null.
    if (intentList.size > 0) {
        chooserIntent = Intent.createChooser(
            intentList.removeAt(intentList.size - 1),
            context.getString(R.string.media_source_gallery)
        )
        chooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            intentList.toTypedArray<Parcelable>()
        )
    }
    return chooserIntent
}

/**
 * a helper function that adds a copy of the intent, targeted at each app able to handle it, to the list
 */
private fun addIntentsToList(
    context: Context, list: MutableList<Intent>,
    intent: Intent
): MutableList<Intent> {
    val resInfo = context.packageManager.queryIntentActivities(
        intent, 0
    );
    // One copy per resolving activity, each pinned with setPackage so the chooser lists apps
    // individually; several matching activities in one package each add a copy.
    for (resolveInfo in resInfo) {
        val packageName = resolveInfo.activityInfo.packageName;
        val targetedIntent = Intent(intent);
        targetedIntent.setPackage(packageName);
        list.add(targetedIntent);
    }
    return list;
}

fun handleImageChooserOnActivityResult(
    data: Intent?,
    context: Context
): Uri? {
    var finalImageUri: Uri = Uri.EMPTY
    // When data has no uri, nothing is copied and the stored uri is returned as it is, relying on
    // the camera having written there through EXTRA_OUTPUT.
    if (data?.data != null && ImageChooserUtil.mediaUri != null) {
        finalImageUri = data?.data!!
        // copy the picked image into the prepared media uri
        val outputStream: OutputStream? = context.contentResolver.openOutputStream(ImageChooserUtil.mediaUri!!)
        val inputStream: InputStream = context.contentResolver.openInputStream(finalImageUri)!!
        // use closes both streams even if copying throws; exceptions are not caught here and reach
        // the caller.
        inputStream.use { input -> outputStream!!.use { output -> input.copyTo(output) } }
    }
    Log.d(ImageChooserUtil.TAG, "FLOW_AMU_JOB_ , finalImageUri=$finalImageUri")
    // Returns the stored output uri, not the picked one, and null if no pick was started.
    return ImageChooserUtil.mediaUri
}
