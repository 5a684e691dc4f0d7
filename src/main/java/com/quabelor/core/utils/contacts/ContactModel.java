/*
 * Immutable snapshot of one address-book contact, read column by column from up to four cursors at
 * their current rows. The constructor fills every field through read, which turns a missing cursor
 * or column into null. Afterwards it closes the postal, mail and website cursors, so callers must
 * not use those cursors after construction.
 */
package com.quabelor.core.utils.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * A contact of the phone's address book: name and number from a phone row, and, when their
 * cursors are given (positioned on a row), postal address, e-mail and website. The phone cursor
 * stays open (its owner moves or closes it); the other cursors are closed once read.
 */
public class ContactModel {

    public final String name;
    public final String phoneNumber;
    public final String street;
    public final String postcode;
    public final String city;
    public final String country;
    public final String email;
    public final String website;

    public ContactModel(Cursor phone, Cursor postalAddress, Cursor mail, Cursor website) {
        // Name and number come from the same row of the phone cursor, so both describe one
        // contact.
        this.name = read(phone, ContactsContract.Contacts.DISPLAY_NAME);
        this.phoneNumber = read(phone, ContactsContract.CommonDataKinds.Phone.NUMBER);
        this.street = read(postalAddress, ContactsContract.CommonDataKinds.StructuredPostal.STREET);
        this.postcode = read(postalAddress, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
        this.city = read(postalAddress, ContactsContract.CommonDataKinds.StructuredPostal.CITY);
        this.country = read(postalAddress, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);
        this.email = read(mail, ContactsContract.CommonDataKinds.Email.ADDRESS);
        this.website = read(website, ContactsContract.CommonDataKinds.Website.URL);
        // Closing happens only after all fields are read; the phone cursor is not in this list and
        // stays open.
        for (Cursor cursor : new Cursor[]{postalAddress, mail, website}) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The column's value in the cursor's current row; null without cursor or column.
     */
    private static String read(Cursor cursor, String column) {
        if (cursor == null) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an unknown column, which becomes null; a null cell is also
        // read as null.
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public String toString() {
        // The address prints as street, then postcode and city joined by a space; null fields
        // print as the text null.
        return "ContactModel{" + name + ", " + phoneNumber + ", " + street + ", " + postcode + " " + city + ", " + country
                + ", " + email + ", " + website + "}";
    }
}
