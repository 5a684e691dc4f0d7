/*
 * Creates, locates and addresses files in an app subfolder of the public Downloads directory,
 * opens a file picker, and decodes base64 data into a uri. Every path helper builds the same
 * subfolder from a fixed app folder name plus the caller's directory. Creation goes through a
 * MediaStore insert on Android Q and later, and through a FileProvider uri on older versions. The
 * file and uri lookups always use the direct file path. loadBase64ToUri can then fill a uri
 * obtained from these helpers.
 */
@file:JvmName("DownloadsUtilKt")

package com.quabelor.enterprise.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.quabelor.core.comp.logger.TTLog
import com.quabelor.enterprise.R
import java.io.File
import java.io.OutputStream

fun createFileInDownloadsAppFolder(
    context: Context,
    filename: String,
    mimeType: String,
    directory: String
): Uri {
    val resolver = context.contentResolver
    // Example: directory "img" gives the app folder followed by "/img"; on Q and later this is
    // appended to the Downloads name as a relative path, otherwise it is resolved under the public
    // Downloads directory.
    val rootDirectory = "/TimeTrackEnterprise/" + directory
    var uri: Uri? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // use scoped storage, i.e change files directly in their location
    {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DOWNLOADS}${rootDirectory}"
            )
        }
        // The MediaStore entry is created without writing any bytes; if insert returns null, the
        // !! at the return throws.
        uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
    } else {
        TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ rootDirectory : $rootDirectory")
        val path =
            (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
        val dir = File(path, rootDirectory)
        // Creates any missing folders; the target file itself is not created here, only addressed.
        dir.mkdirs()
        val file = File(dir, filename)
        TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ file: $file")
        // The authority is the fixed package prefix plus the file_provider_name resource; the file
        // must lie under a path configured for that provider, or getUriForFile throws
        // IllegalArgumentException.
        uri = FileProvider.getUriForFile(
            context,
            "com.quabelor.enterprise" + context.getString(R.string.file_provider_name),
            file
        )
        TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ file: $uri")
    }
    return uri!!
}

/**
 * return the file inside the app folder of the public Downloads directory
 */
fun getFileFromDownloadsAppFolder(filename: String, directory: String): File {
    val rootDirectory = "/TimeTrackEnterprise/" + directory
    var file: File?
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ rootDirectory : $rootDirectory")
    val path =
        (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ path : $path")
    // Nothing is created or checked here, so the returned File may not exist yet; callers must
    // check before reading it.
    val dir = File(path, rootDirectory)
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ dir : $dir")
    file = File(dir, filename)
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ file: $file")
    return file!!
}

/**
 * return a FileProvider content Uri of the file inside the app folder of the public Downloads directory
 */
fun getUriFromDownloadsAppFolder(context: Context, filename: String, directory: String): Uri {
    val rootDirectory = "/TimeTrackEnterprise/" + directory
    var file: File? = null
    var uri: Uri? = null
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ rootDirectory : $rootDirectory")
    val path =
        (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
    val dir = File(path, rootDirectory)
    // Makes the folders but not the file; unlike createFileInDownloadsAppFolder, this uses the
    // FileProvider path on every Android version.
    dir.mkdirs()
    file = File(dir, filename)
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ file: $file")
    uri = FileProvider.getUriForFile(
        context,
        "com.quabelor.enterprise" + context.getString(R.string.file_provider_name),
        file
    )
    TTLog.d(DownloadsUtil.TAG, "FLOW_AMU_ file: $uri")
    return uri!!
}

fun startDownloadsAppFolderPickerActivity(
    activity: AppCompatActivity,
    directory: String,
    request_code: Int
) {
    // The pick comes back to the activity's result callback under request_code.
    var intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
    intent.setDataAndType(
        Uri.parse(Environment.getDownloadCacheDirectory().path.toString()),
        "*/*"
    );


    activity.startActivityForResult(
        Intent.createChooser(
            intent, activity.getString(R.string.select)
        ), request_code
    )
}

/**
 * Decodes with Base64.DEFAULT and writes the bytes to the uri; any failure, including null or
 * malformed input, is caught and only logged, so the caller gets no signal.
 */
fun loadBase64ToUri(base64ImageData: String?, uri: Uri, context: Context) {
    try {
        // openOutputStream may return null, which the !! below turns into an exception that lands
        // in the catch.
        val outputStream: OutputStream? = context.contentResolver.openOutputStream(uri)
        val data: ByteArray = Base64.decode(base64ImageData, Base64.DEFAULT)
        outputStream!!.write(data)
        outputStream.flush()
        outputStream.close()
    } catch (e: Exception) {
        Log.e(DownloadsUtil.TAG, "FLOW_LP_ loadBase64ToUri catch: ${e}")
    }
}
