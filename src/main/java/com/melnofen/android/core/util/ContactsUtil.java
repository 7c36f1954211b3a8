package com.melnofen.android.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

/**
 * Finds a contact by display name and opens it in the contacts app.
 */
public class ContactsUtil {


    /**
     * Displays an alert dialog, with the options for the user to search in.
     * @param context
     * @param contactToFind The contact name to be searched. Should not be empty or null.
     */
    public static void showSearchInAlertPicker(final Context context, final String contactToFind){
        // The switch below picks by index, so case 0 must stay the position of "contacts" in this
        // array.
        final CharSequence[] searchInOptions = { context.getString(R.string.contacts) };

        String title = context.getString(R.string.search_in);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(searchInOptions, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0: //Contacts
                        Uri lookupUri = getContactLookupUriByName(context, contactToFind);
                        // The dialog is cancelled before the contact or the toast is shown,
                        // whether or not a match was found.
                        dialog.cancel();

                        if (lookupUri != null) {
                            viewContact(context, lookupUri);
                        } else {
                            Toast.makeText(context, context.getString(R.string.could_not_find_in_contacts, contactToFind), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;

                    default:
                        break;

                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * @param nameToBeSearched
     *            Name of the contact whose uri needs to be found in the Contacts
     *            ContentProvider.
     * @return Uri of the contact, if it exists. Null otherwise.
     */
    private static Uri getContactLookupUriByName(final Context context,
                                                 final String nameToBeSearched) {
        Cursor cursor = null;
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;

        try {
            // No projection or selection is given, so every contact row is read. Matching on the
            // name happens below, ignoring case, and the first match wins.
            cursor = context.getContentResolver().query(contactsUri,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (StringUtil.isNotEmpty(name) && name.equalsIgnoreCase(nameToBeSearched)) {
                        // Found matching contact in the ContactsProvider. Get the id & lookup key from there
                        long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String key = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        // The lookup URI carries both id and lookup key, so the contacts app can
                        // still resolve it if the row id changes.
                        return ContactsContract.Contacts.getLookupUri(id, key);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query failure falls through and returns null, like a missing contact.
            Logr.error("Something went wrong while querying uri " + contactsUri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Method to invoke the phonebook activity with corresponding contact being viewed
     *
     * @param uri
     *            The lookup uri of the contact to view.
     */
    private static void viewContact(final Context context, final Uri uri) {
        Intent viewContactIntent = new Intent(Intent.ACTION_VIEW);
        viewContactIntent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        try {
            // This fails, for example, when no activity handles the contact URI. That is shown as
            // a toast instead of crashing.
            context.startActivity(viewContactIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Could not find the contact", Toast.LENGTH_SHORT).show();
            Logr.debug("CONTACT EXCEPTION: " + e);
        }
    }



}
