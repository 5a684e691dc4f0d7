/*
 * Reads phone contacts through the ContentResolver and turns provider rows into ContactModel
 * objects. getContacts lists every phone row. The picker path takes two steps: openContactPicker
 * starts the system chooser with PICK_CONTACT_REQUEST_CODE, and the activity then passes the
 * returned Intent to handleContactPickerOnActivityResults. That method resolves the picked
 * contact's id and builds one model from its first phone row plus optional postal, email and
 * website rows.
 */
package com.quabelor.core.utils.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactUtil {

    private static final String TAG = "ContactUtil";

    /**
     * Shared by openContactPicker and the result handler, which ignores any result whose request
     * code differs from this value.
     */
    public static int PICK_CONTACT_REQUEST_CODE = 432;

    public static ArrayList<ContactModel> getContacts(Context context) {
        ArrayList<ContactModel> listContacts = new ArrayList<ContactModel>();
        HashSet<String> numbers = new HashSet<>();

        ContentResolver resolver = context.getContentResolver();
        // Each row is one phone number, sorted by display name, so a contact with two numbers
        // yields two models.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Only the phone cursor is passed; postal, email and website data stay null in
                    // this bulk listing.
                    ContactModel contactModel = new ContactModel(cursor, null, null, null);
                    TTLog.d(TAG,"getContacts -> add : "+contactModel);
                    listContacts.add(contactModel);
                }
            } else
                TTLog.d(TAG,"getContacts cursor size == 0 ");
        }

        TTLog.d("CONTACTS_","ALL size: "+listContacts.size());
        if (cursor != null) {
            cursor.close();
        }

        return listContacts;
    }

    // Pick contact from phone contacts
    public static void openContactPicker(AppCompatActivity activity){
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT_REQUEST_CODE);
    }

    /**
     * data must be non-null because getData is called on it directly. The method returns null when
     * the request code is not this class's, when the Intent has no URI, or when the URI yields no
     * row.
     */
    public static ContactModel handleContactPickerOnActivityResults(Intent data, int requestCode, Context context){
        if(requestCode != PICK_CONTACT_REQUEST_CODE) return null;
        Uri uri = data.getData();
        if(uri==null) return null;

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        String contactId = null;

        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The picked URI points to a Contacts row, so _ID here is the contact id, which is
                // later matched against the phone rows' contact_id column.
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cursor.close();
        }

        if(contactId != null){
            return getContactModelById(contactId, context);
        }

        return null;
    }

    /**
     * Returns null when the contact has no phone rows, so a picked contact with no number produces
     * null.
     */
    private static ContactModel getContactModelById(String contactId, Context context){
        ContentResolver cr = context.getContentResolver();

        String[] PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        String[] selectionArgs = { contactId };

        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

        if (c != null) {
            // Only the first phone row is used; for a contact with several numbers, this is
            // whichever row the provider returns first.
            if (c.getCount() > 0 && c.moveToFirst()) {
                ContactModel contactModel = null;
                contactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                if(contactId != null) {
                    // Each secondary cursor reaches ContactModel either as null or already moved
                    // to its first row; an empty result is replaced with null.
                    Cursor cPostalAdress = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    if(cPostalAdress != null && !cPostalAdress.moveToFirst())
                        cPostalAdress = null;

                    Cursor cMail = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    if(cMail != null && !cMail.moveToFirst())
                        cMail = null;

                    // Website rows are read from the generic Data table, filtered by contact id
                    // and the website MIME type.
                    Cursor cWebsite = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = ? ", new String[]{contactId, String.valueOf(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)}, null);
                    if(cWebsite != null && !cWebsite.moveToFirst())
                        cWebsite = null;

                    contactModel = new ContactModel(c, cPostalAdress, cMail, cWebsite);
                }
                // Only the phone cursor is closed here; the three secondary cursors are handed to
                // ContactModel.
                c.close();
                return contactModel;
            } else {
                c.close();
            }
        }
        return null;
    }
}
