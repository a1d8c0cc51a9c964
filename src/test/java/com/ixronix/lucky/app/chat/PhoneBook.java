/*
 * A fake contacts provider registered under the contacts authority. install stores name, number
 * pairs in a static, and every query turns them into phone rows, whatever the URI, projection,
 * selection or sort order.
 */
package com.ixronix.lucky.app.chat;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ixronix.lucky.ReadOnlyProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's contacts provider, which the Robolectric host lacks: the phone rows (contact id,
 * name, number) the app reads through ContactsUtils, with the permission to read them granted.
 */
public class PhoneBook extends ReadOnlyProvider {
    /**
     * Static because Robolectric creates the provider instance itself. newProcess does not clear
     * it, so a later test sees these entries until install is called again.
     */
    private static String[] entries = new String[0];

    /** Puts a contacts provider with these name, number pairs on the device, readable by the app. */
    public static void install(String... nameNumberPairs) {
        entries = nameNumberPairs;
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < entries.length; i += 2) {
            // Contact ids count from 1, one per pair: pairs (Ann, n1), (Bob, n2) give ids 1 and 2.
            // An odd count throws on the last name.
            cursor.addRow(new Object[]{String.valueOf(i / 2 + 1), entries[i], entries[i + 1]});
        }
        return cursor;
    }
}
