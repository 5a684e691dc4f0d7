/*
 * Starts Android ACTION_SEND intents to share text, email content and files, and picks a MIME type
 * for each kind of content. Most methods build the intent and start it at once, leaving Android to
 * resolve which app receives it. The methods that check their file or Uri log and return when it
 * is missing. shareImgToSocialApp and shareToSocialApp first ask the package manager for
 * activities that accept the intent, and make the intent explicit when one matches the requested
 * app. They differ on a miss: the image method falls back to a chooser, while shareToSocialApp
 * starts nothing.
 */
package com.quabelor.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import java.io.File;
import java.util.List;

public class ShareUtil {
    private static final String TAG = "ShareUtil";


    /**
     * TEXT, IMAGE, VIDEO, DOCUMENT and AUDIO change the intent in shareToSocialApp. Unknown
     * values fall into its default branch.
     */
    public static final int SHARE_TYPE_TEXT     = 0;
    public static final int SHARE_TYPE_IMAGE    = 1;
    public static final int SHARE_TYPE_VIDEO    = 2;
    public static final int SHARE_TYPE_DOCUMENT = 3;
    public static final int SHARE_TYPE_AUDIO    = 4;

    /**
     * These package names are compared exactly against installed activities in shareToSocialApp.
     * Its video branch checks two of them to change the MIME type.
     */
    public static final String APP_MESSENGER_PACKAGE_NAME = "com.facebook.orca";
    public static final String APP_INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String APP_FACEBOOK_PACKAGE_NAME  = "com.facebook.katana";
    public static final String APP_TWITTER_PACKAGE_NAME   = "com.twitter.android";
    public static final String APP_WHATSAPP_PACKAGE_NAME  = "com.whatsapp";
    public static final String APP_SMS_PACKAGE_NAME       = "SMS";
    public static final String APP_WHATSAPP_BUSINESS_PACKAGE_NAME = "com.whatsapp.w4b";
    public static final String APP_LINKEDIN_PACKAGE_NAME = "com.linkedin.android";
    public static final String APP_YOUTUBE_PACKAGE_NAME = "com.google.android.youtube";

    public static void openSendTextEmailActivity(Context context, String[] receiversMails, String[] msg, String subjectLine) {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.putExtra(Intent.EXTRA_EMAIL, receiversMails);
        i.putExtra(Intent.EXTRA_SUBJECT, subjectLine);

        // Message parts are joined with no separator, so {"Hi ", "there"} becomes "Hi there". The
        // receivers array is passed whole as EXTRA_EMAIL.
        StringBuffer sb = new StringBuffer();
        for (String aMsg : msg) {
            sb.append(aMsg);
        }
        i.putExtra(Intent.EXTRA_TEXT, sb.toString());
        i.setType("text/plain");
        context.startActivity(i);
    }

    public static void shareText (String msg, AppCompatActivity activity){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }

    public static void sharePDFFile(Uri pdfFileUri, String[] receiversMails, AppCompatActivity activity){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The Uri is passed as given. Unlike the File overload, this method does not check that
        // the document exists.
        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfFileUri);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, receiversMails);
        sendIntent.setType("application/pdf");
        activity.startActivity(sendIntent);
        Log.i(TAG, "FLOW_EXP_ share started..");

    }

    public static void sharePDFFile(File pdfFileDoc, Uri pdfFileUri, String[] receiversMails, AppCompatActivity activity){
        // Existence is checked on the File, but the Uri passed in is what gets shared, so both
        // must refer to the same document.
        if (pdfFileDoc.exists()) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, pdfFileUri);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, receiversMails);
            sendIntent.setType("application/pdf");
            activity.startActivity(sendIntent);
            Log.i(TAG, "FLOW_EXP_ share started..");

        } else{
            Log.i(TAG, "FLOW_EXP_ sharePDF File doesn't exist");

        }
    }

    public static void shareCSVFile(Uri csvDocDirUri, String[] emailsToReceiver, AppCompatActivity activity){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, csvDocDirUri);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, emailsToReceiver);
        sendIntent.setType("application/csv");
        activity.startActivity(sendIntent);
    }

    public static void shareFileViaUri(Uri fileUri, String[] emailsToReceiver, AppCompatActivity activity){
        // Only a null Uri is rejected. A non-null Uri is shared without checking what it points
        // to.
        if (fileUri != null) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, emailsToReceiver);
            sendIntent.setType("application/*");
            activity.startActivity(sendIntent);

        } else{
            Log.i(TAG, "shareTxt File doesn't exist");
        }
    }

    public static void shareFile(File file, String[] emailsToReceiver, AppCompatActivity activity){
        if (file.exists()) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            // The shared Uri is built by FileUtil from the file and this app's package name, not
            // taken from the File directly.
            Uri contentUri = FileUtil.getOutputMediaFileUri(activity, file, activity.getPackageName());

            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, emailsToReceiver);
            sendIntent.setType("application/*");
            activity.startActivity(sendIntent);

        } else{
            Log.i(TAG, "shareTxt File doesn't exist");
        }
    }

    public static void shareTxtFile(Uri txtFileDocUri, String[] emailsToReceiver, AppCompatActivity activity){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, txtFileDocUri);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, emailsToReceiver);
        sendIntent.setType("application/txt");
        activity.startActivity(sendIntent);

    }

    public static void shareImgToSocialApp(Uri fileUri, String appName, String text, AppCompatActivity activity) {
        if (fileUri != null) {
            try {
                Intent Str = new Intent(android.content.Intent.ACTION_SEND);
                Str.putExtra(android.content.Intent.EXTRA_TEXT, text);
                Str.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                Str.setType("image/jpeg");
                // MATCH_DEFAULT_ONLY limits the results to activities that can handle the intent
                // as an implicit request.
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(Str, PackageManager.MATCH_DEFAULT_ONLY);
                boolean found = false;

                TTLog.d(TAG, "FLOW_SHARE_ packages size: "+resInfo.size());
                for (ResolveInfo info : resInfo) {

                    // The match is a substring test on the activity class name, not the package.
                    // The loop stops at the first match, so a short appName takes whichever
                    // matching activity the package manager lists first.
                    if (info.activityInfo.name.contains(appName)) {
                        Str.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    activity.startActivity(Str);
                } else {
                    // With no match, the user picks an app from a chooser titled with share_label.
                    activity.startActivity(Intent.createChooser(Str, activity.getString(R.string.share_label)));
                }
            } catch (ActivityNotFoundException e) {

                // Shown when starting the intent throws ActivityNotFoundException. A null fileUri
                // skips the whole method without any message.
                Toast.makeText(activity.getBaseContext(), activity.getString(R.string.no_app_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Shares the content directly to the app with the given package name, if it is installed.
     *
     * @param packageName
     * @param msg
     * @param fileUri
     * @param shareType  can be one of [SHARE_TYPE_TEXT, SHARE_TYPE_IMAGE, SHARE_TYPE_VIDEO, SHARE_TYPE_DOCUMENT, SHARE_TYPE_AUDIO]
     * @param activity
     */
    public static void shareToSocialApp(String packageName, String msg, Uri fileUri, int shareType,  AppCompatActivity activity){
        boolean found = false;

        try {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

            // A null message adds no text extra, so a SHARE_TYPE_TEXT intent then carries no
            // content.
            if(msg!=null)
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

            switch (shareType){
                case SHARE_TYPE_TEXT:
                    sendIntent.setType("text/plain");
                    break;

                case SHARE_TYPE_IMAGE:
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);       // for image
                    sendIntent.setType("image/*");          // for image

                    break;
                case SHARE_TYPE_VIDEO:
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);       // for video
                    sendIntent.setType("*/*");

                    if(packageName.equals(APP_INSTAGRAM_PACKAGE_NAME) || packageName.equals(APP_LINKEDIN_PACKAGE_NAME)){
                        sendIntent.setType("video/*");
                    }

                    break;

                case SHARE_TYPE_DOCUMENT:
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendIntent.setType("application/*");
                    break;

                case SHARE_TYPE_AUDIO:
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendIntent.setType("audio/*");
                    break;

                // For unknown values, only the text extra and no type are set.
                default:
                    break;

            }

            // The query runs after the type is set, so only apps that accept this MIME type are
            // considered. The default branch sets no type.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            TTLog.d(TAG, "FLOW_SHARE_ packages size: "+resInfo.size());
            for (ResolveInfo info : resInfo) {

                // Unlike shareImgToSocialApp, the package name must match exactly.
                if (info.activityInfo.packageName.equals(packageName)) {
                    sendIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }

            // If the app is not installed or does not accept this type, nothing is started and no
            // message is shown.
            if (found) {
                activity.startActivity(sendIntent);
            }

        } catch (ActivityNotFoundException e) {


        }
    }
}
