/*
 * Reads and writes the device address book through the Android contacts provider. Searching joins
 * two queries: the contacts table gives ids and display names in localized name order, and the
 * phone table gives one normalized number per contact id. Contacts found in both are kept and then
 * filtered by a substring key. Adding a contact first inserts a raw contact row on its own to get
 * its id, then queues one insert per data row (name, phones, emails and so on) tagged with that id
 * and sends them in a single applyBatch call. The other helpers open or decode a contact photo and
 * log visible contacts for debugging.
 */
package com.common.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 通讯录 */
public class ContactsUtils {
    /**
     * Columns read by dumpContacts, which logs each of them, in this order, for every contact in a
     * visible group.
     */
    public static final String[] CONTACT_PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.IN_VISIBLE_GROUP,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,

            ContactsContract.Contacts.CUSTOM_RINGTONE
    };

    /**
     * Each *_DATA_COLUMNS array fixes the positional layout of one kind of data row passed to
     * addContact: element i of a caller's String[] is written to column i here, so each array must
     * be at least as long as its column list, and extra elements are ignored.
     */
    private static final String[] PHONE_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
    };

    private static final String[] EMAIL_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.TYPE,
            ContactsContract.CommonDataKinds.Email.LABEL,
    };

    /**
     * Postal arrays need nine values, in the order street, city, region, postcode, country, type,
     * label, PO box, neighborhood.
     */
    private static final String[] POSTAL_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
            ContactsContract.CommonDataKinds.StructuredPostal.REGION,
            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
            ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
            ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
    };

    private static final String[] IM_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Im.DATA,
            ContactsContract.CommonDataKinds.Im.TYPE,
            ContactsContract.CommonDataKinds.Im.LABEL,
            ContactsContract.CommonDataKinds.Im.PROTOCOL,
    };

    private static final String[] WEBSITE_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Website.URL,
            ContactsContract.CommonDataKinds.Website.TYPE,
            ContactsContract.CommonDataKinds.Website.LABEL,
    };

    private static final String[] NICKNAME_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Nickname.NAME,
            ContactsContract.CommonDataKinds.Nickname.TYPE,
            ContactsContract.CommonDataKinds.Nickname.LABEL,
    };

    private static final String[] NOTE_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Note.NOTE,
    };

    private static final String[] ORGANIZATION_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.TYPE,
            ContactsContract.CommonDataKinds.Organization.LABEL,
            ContactsContract.CommonDataKinds.Organization.TITLE,
    };

    private static final String[] NAME_DATA_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
    };

    /**
     * Returns contacts that have a phone number, in localized display-name order, whose normalized
     * number or name contains key; an empty or null key returns all of them. Returns null when the
     * contacts query gives no cursor or when no phone rows are found, so callers must handle null
     * apart from an empty list.
     */
    public static ArrayList<ContactInfo> searchContacts(Context context, String key) {
        long start = System.currentTimeMillis();
        LogUtil.info(LOG_PREFIX + "key：" + key);

        // Maps contact id to a record holding only the id and display name; these names are later
        // copied onto the phone records.
        Map<String, ContactInfo> simpleMap = new HashMap<String, ContactInfo>();

        Map<String, ContactInfo> phoneMap = new HashMap<String, ContactInfo>();

        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();

        // Keeps ids in cursor order, because the HashMaps do not preserve the sorted order.
        List<String> contactIds = new ArrayList<String>();

        ArrayList<ContactInfo> rs = null;
        ContentResolver resolver = context.getContentResolver();
        // All columns of every contact are read, sorted by display name with the locale's
        // collation.
        Cursor namesCursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (namesCursor != null) {
            for (int i = 0; i < namesCursor.getCount(); i++) {
                ContactInfo contacts = new ContactInfo();
                namesCursor.moveToPosition(i);
                String name = namesCursor.getString(namesCursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId =
                        namesCursor.getString(namesCursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                contacts.setContactId(contactId);
                contacts.setLocal_name(name);

                contactIds.add(contactId);

                simpleMap.put(contactId, contacts);
            }

            namesCursor.close();

            phoneMap = getPhoneContactMap(context);

            // A null or empty phone map ends the search with null rather than an empty list.
            if (phoneMap == null || phoneMap.isEmpty()) {
                return rs;
            }

            // Walks ids in name order and keeps only contacts present in both maps; the phone
            // record is what gets returned, with the display name copied onto it, so a contact
            // with no phone row is dropped.
            for (String cId : contactIds) {
                ContactInfo contacts = phoneMap.get(cId);
                ContactInfo n_Contacts = simpleMap.get(cId);
                if (n_Contacts != null) {
                    if (contacts != null) {
                        contacts.setLocal_name(n_Contacts.getLocal_name());

                        list.add(contacts);
                    }
                }
            }

            // Logs elapsed milliseconds, the number of contacts and the number of contacts with a
            // phone, separated by "|".
            LogUtil.info(LOG_PREFIX + (System.currentTimeMillis() - start) + "|"
                    + simpleMap.size() + "|" + phoneMap.size());

            rs = filterContacts(list, key);

        }

        return rs;
    }

    /** 获取电话联系人, 以联系人id为键; 查询失败时返回 null */
    private static Map<String, ContactInfo> getPhoneContactMap(
            Context context)
    {
        long start = System.currentTimeMillis();

        Map<String, ContactInfo> phoneMap = new HashMap<String, ContactInfo>();

        ContentResolver resolver = context.getContentResolver();

        Map<String, ContactInfo> rs = null;

        /* 获取手机联系人 */
        Cursor phoneCursor =
                resolver.query(Phone.CONTENT_URI, null, null, null, null);

        // Each phone row overwrites any earlier entry for the same contact id, so a contact with
        // several numbers keeps only the last one the cursor returns.
        if (phoneCursor != null) {
            for (int i = 0; i < phoneCursor.getCount(); i++) {
                ContactInfo contacts = new ContactInfo();
                phoneCursor.moveToPosition(i);
                String account =
                        phoneCursor.getString(phoneCursor
                                .getColumnIndex(Phone.NUMBER));

                // Rows with an empty number are skipped, so such a contact reaches the map only if
                // another of its rows has a number.
                if (StringUtil.isEmpty((CharSequence) account)) {
                    continue;
                }
                String contactId =
                        phoneCursor.getString(phoneCursor
                                .getColumnIndex(Phone.CONTACT_ID));

                // Every space and every "+86" is removed, e.g. "+86 123 4567 8901" becomes
                // "12345678901".
                account = account.replace(" ", "").replace("+86", "");
                
                // Only a 16-character result has "17951" removed, at every position it occurs;
                // e.g. "1795112345678901" (5 + 11 characters) becomes "12345678901".
                if (account != null && account.length() == 16) {
                    account= account.replace("17951", "");
                }
                contacts.setAccount(account);
                contacts.setContactId(contactId);

                phoneMap.put(contactId, contacts);
            }
            phoneCursor.close();

            LogUtil.info(LOG_PREFIX + (System.currentTimeMillis() - start));
            rs = phoneMap;
        }
        return rs;
    }

    /**
     * Lists every phone row that has a non-empty number as its own record with id, raw number and
     * display name. Unlike getPhoneContactMap, numbers are not normalized and a contact with
     * several numbers appears once per number. The order is whatever the provider returns, since
     * no sort order is passed.
     */
    public static ArrayList<ContactInfo> getPhoneContacts(Context context) {

        ArrayList<ContactInfo> phoneList = new ArrayList<ContactInfo>();

        ContentResolver resolver = context.getContentResolver();

        /* 获取手机联系人 */
        Cursor phoneCursor =
                resolver.query(Phone.CONTENT_URI, null, null, null, null);

        while (phoneCursor.moveToNext()) {

            // 得到手机号码
            String contactId =
                    phoneCursor.getString(phoneCursor
                            .getColumnIndex(Phone.CONTACT_ID));

            String displayName =
                    phoneCursor.getString(phoneCursor
                            .getColumnIndex(Phone.DISPLAY_NAME));

            String account =
                    phoneCursor.getString(phoneCursor
                            .getColumnIndex(Phone.NUMBER));

            if (StringUtil.isEmpty((CharSequence) account)) {
                continue;
            }
            ContactInfo contact = new ContactInfo();
            contact.setContactId(contactId);
            contact.setAccount(account);
            contact.setLocal_name(displayName);

            phoneList.add(contact);

        }
        phoneCursor.close();

        return phoneList;
    }

    /**
     * Prefix for every LogUtil.info message written by this class.
     */
    private static String LOG_PREFIX = "contact_tag == ";

    /**
     * Keeps records whose account or local name contains key as a case-sensitive substring; an
     * empty or null key returns the input list itself, not a copy. Both getters are called on
     * every record, so each record needs a non-null account and name.
     */
    private static ArrayList<ContactInfo> filterContacts(
            ArrayList<ContactInfo> list, String key)
    {
        LogUtil.info(LOG_PREFIX + key);
        if (TextUtils.isEmpty(key)) {
            return list;
        }

        ArrayList<ContactInfo> result = new ArrayList<ContactInfo>();
        for (ContactInfo contacts : list) {
            boolean isMatchPhone = contacts.getAccount().contains(key);
            boolean isMatchName = contacts.getLocal_name().contains(key);
            if (isMatchPhone || isMatchName) {
                result.add(contacts);
            }
        }
        return result;
    }

    /**
     * 加载联系人图片
     */
    public static Bitmap loadContactPhoto(Context context, Uri uri)
    {
        ContentResolver contentResolver = context.getContentResolver();

        Bitmap bitmap = null;
        // Returns null when uri is null; otherwise the result is whatever BitmapFactory decodes
        // from the provider's stream, which is null when there is no photo or the data cannot be
        // decoded.
        if (uri != null) {
        	InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
            bitmap = BitmapFactory.decodeStream(is);
        }
        else {
        	LogUtil.info(LOG_PREFIX + "is:null");
        }
        return bitmap;
    }

    /**
     * Returns the photo stream for the contact at uri, or null when uri is null; the caller
     * receives the open stream and is responsible for closing it.
     */
    public static InputStream openContactPhotoStream(Context context,
            Uri uri)
    {
        InputStream stream = null;
        ContentResolver contentResolver = context.getContentResolver();

        if (uri != null) {
            stream =
                    ContactsContract.Contacts.openContactPhotoInputStream(
                            contentResolver, uri);
        }

        return stream;
    }

    /**
     * Logs the count and every CONTACT_PROJECTION column of each contact in a visible group. Any
     * exception, including one from a null cursor, is logged and swallowed, and the finally block
     * closes the cursor whenever one was returned.
     */
    public static void dumpContacts(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            cursor =
                    contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                            CONTACT_PROJECTION,
                            ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1",
                            null, null);
            Log.e("dbg0dbg", "联系人个数=" + cursor.getCount());
            // Column positions are resolved once before the loop rather than on every row.
            int[] idxs = getColumnIndexes(CONTACT_PROJECTION, cursor);
            while (cursor.moveToNext()) {
                Log.e("dbg0dbg", "------------------------------------");
                for (int i = 0; i < CONTACT_PROJECTION.length; i++) {
                    String data = cursor.getString(idxs[i]);
                    Log.e("dbg0dbg", CONTACT_PROJECTION[i] + "=" + data);
                }
            }
        } catch (Exception e) {
            Log.e("dbg0dbg", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps each projection name to its position in the cursor; a name the cursor lacks gets -1.
     */
    private static int[] getColumnIndexes(String[] projections,
            Cursor cursor)
    {
        int[] idxs = new int[projections.length];
        for (int i = 0; i < projections.length; i++) {
            idxs[i] = cursor.getColumnIndex(projections[i]);

        }
        return idxs;
    }

    /**
     * 添加联系人
     * 
     * @param context
     * @param accountName
     * @param accountType
     * @param nameData
     * @param phoneData
     * @param emailData
     * @param imData
     * @param postalData
     * @param organizationDatas
     * @param noteData
     * @param nicknameData
     * @param websiteData
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static String addContact(Context context,
            String accountName, String accountType, String nameData,
            ArrayList<String[]> phoneData,
            ArrayList<String[]> emailData, ArrayList<String[]> imData,
            ArrayList<String[]> postalData,
            ArrayList<String[]> organizationDatas,
            ArrayList<String[]> noteData,
            ArrayList<String[]> nicknameData,
            ArrayList<String[]> websiteData) throws RemoteException,
            OperationApplicationException
    {
        ContentResolver contentResolver = context.getContentResolver();

        // Collects the data-row inserts so they reach the provider in one applyBatch call. The raw
        // contact itself is inserted directly before this, because every queued row needs its id;
        // that insert is not part of the batch, so its row stays even if applyBatch later throws.
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();

        // Create our RawContact
        long rawContactID =
                insertRawContact(contentResolver, accountName, accountType);

        // Create a row for the name
        if (nameData != null) {
            // The name goes through addDataOperation, which writes its single value to DATA1, the
            // display-name column of a structured-name row.
            addDataOperation(operations,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    Long.toString(rawContactID), nameData);
        }

        // Create a row for the phone number
        if (phoneData != null) {
            // Each String[] in phoneData becomes one phone row laid out as PHONE_DATA_COLUMNS; an
            // empty list adds none, and the same pattern repeats for every kind below.
            for (int i = 0; i < phoneData.size(); i++) {
                // insertDataRow queues each row, and applyBatch inserts it.
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), PHONE_DATA_COLUMNS,
                        phoneData.get(i));
            }
        }

        // Create a row for the email address
        if (emailData != null) {
            for (int i = 0; i < emailData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), EMAIL_DATA_COLUMNS,
                        emailData.get(i));
            }
        }

        // Create a row for the im address
        if (imData != null) {
            for (int i = 0; i < imData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), IM_DATA_COLUMNS,
                        imData.get(i));
            }
        }

        // Create a row for the postal address
        if (postalData != null) {
            for (int i = 0; i < postalData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), POSTAL_DATA_COLUMNS,
                        postalData.get(i));
            }
        }

        // Create a row for the organization
        if (organizationDatas != null) {
            for (int i = 0; i < organizationDatas.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), ORGANIZATION_DATA_COLUMNS,
                        organizationDatas.get(i));
            }
        }

        // Create a row for the note
        if (noteData != null) {
            // Each note array needs only its first element, the note text.
            for (int i = 0; i < noteData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), NOTE_DATA_COLUMNS,
                        noteData.get(i));
            }
        }

        // Create a row for the nickname
        if (nicknameData != null) {
            for (int i = 0; i < nicknameData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), NICKNAME_DATA_COLUMNS,
                        nicknameData.get(i));
            }
        }

        // Create a row for the website
        if (websiteData != null) {
            for (int i = 0; i < websiteData.size(); i++) {
                insertDataRow(
                        contentResolver,
                        operations,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                        Long.toString(rawContactID), WEBSITE_DATA_COLUMNS,
                        websiteData.get(i));
            }
        }

        // Apply the batched insert operation
        contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);

        LogUtil.info(LOG_PREFIX + "...............");

        // Returns the new raw contact id as a decimal string, which is not the aggregated contact
        // id.
        return String.valueOf(rawContactID);
    }

    /** 保存一个RawContact, 返回被插入的id */
    private static long insertRawContact(ContentResolver contentResolver,
            String accountName, String accountType)
    {
        // Create a ContentValues object for the RawContact
        ContentValues contentValues = new ContentValues();

        // Put in the account name and type
        contentValues.put(RawContacts.ACCOUNT_NAME, accountName);
        contentValues.put(RawContacts.ACCOUNT_TYPE, accountType);

        // Insert the raw contact row
        Uri contactURI =
                contentResolver.insert(RawContacts.CONTENT_URI, contentValues);

        // Retrieve and return the id of the newly-added RawContact
        long ret = ContentUris.parseId(contactURI);
        // ret is the trailing number of the URI returned by insert, as parsed by
        // ContentUris.parseId; e.g. ".../raw_contacts/42" gives 42.
        return ret;
    }

    /** 增加一行数据至批量操作列表 */
    private static void addDataOperation(
            ArrayList<ContentProviderOperation> operations, String mimeType,
            String rawContactId, String value) throws RemoteException,
            OperationApplicationException
    {
        // Unlike insertDataRow, this sets no yield point and writes one value to the generic DATA1
        // column, whose meaning depends on mimeType.
        Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);

        builder.withValue(Data.MIMETYPE, mimeType);

        builder.withValue(Data.RAW_CONTACT_ID, rawContactId);

        builder.withValue(
                ContactsContract.CommonDataKinds.Phone.DATA1, value);

        operations.add(builder.build());
    }

    /** 增加一行数据至批量操作列表 */
    private static void insertDataRow(ContentResolver resolver,
            ArrayList<ContentProviderOperation> operations, String mimetype,
            String rawContactId, String[] columns, String[] datas)
            throws RemoteException, OperationApplicationException
    {
        ContentValues contentValues = new ContentValues();
        // Put in the ID of the contact
        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);

        // Put in the mime type
        contentValues.put(ContactsContract.Data.MIMETYPE, mimetype);

        // Put in any arguments we need to be more specific
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], datas[i]);
        }

        Builder builder =
                ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI);

        // Marks a yield point, letting the provider pause between operations at this row during a
        // long batch.
        builder.withYieldAllowed(true);

        builder.withValue(Data.RAW_CONTACT_ID, rawContactId);

        builder.withValue(Data.MIMETYPE, mimetype);

        // Positional copy; a datas array shorter than columns throws
        // ArrayIndexOutOfBoundsException before the row is queued.
        for (int i = 0; i < columns.length; i++) {
            builder.withValue(columns[i], datas[i]);
        }

        operations.add(builder.build());
    }

}
