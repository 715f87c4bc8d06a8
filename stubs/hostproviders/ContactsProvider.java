// Stand-in for the phone's contacts, Android's ContactsContract provider (authority
// "com.android.contacts"), which Robolectric does not have. Tests register it with
// Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY) and
// fill it through insert (or applyBatch, as SystemContactUtils does). Only what the app uses:
// inserts into RawContacts and Data (a StructuredName row names the raw contact, Phone rows hold
// numbers), and queries of CommonDataKinds.Phone.CONTENT_URI with contact_id, display_name, number
// (data1), type (data2) and sort_key. Rows live in in-memory SQLite tables. The sort key is made
// as the device makes it: each Chinese character is preceded by its pinyin in capitals (张伟 gives
// "ZHANG 张 WEI 伟", by ICU's Han-Latin transliteration), Latin letters stay as they are.
package hostproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;
    private Transliterator pinyin;

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT, display_name TEXT, sort_key TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT)");
        // Here contact_id is the raw contact's id. In Android's provider it is the aggregated
        // contact's id, which can differ.
        db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS contact_id,"
                + " r.display_name AS display_name, d.data1 AS data1, d.data2 AS data2,"
                + " r.sort_key AS sort_key FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (matcher.match(uri) != PHONES) {
            throw new IllegalArgumentException("not stood in for: " + uri);
        }
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                id = db.insert("raw_contacts", "account_type", values);
                break;
            case DATA:
                id = db.insert("data", null, values);
                // Only DISPLAY_NAME names the contact here, while Android's provider also builds
                // the name from given and family names.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                    ContentValues name = new ContentValues();
                    name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
                    name.put("sort_key", sortKey(values.getAsString(StructuredName.DISPLAY_NAME)));
                    db.update("raw_contacts", name, "_id=?",
                            new String[]{values.getAsString(ContactsContract.Data.RAW_CONTACT_ID)});
                }
                break;
            default:
                throw new IllegalArgumentException("not stood in for: " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private String sortKey(String name) {
        if (name == null) {
            return null;
        }
        if (pinyin == null) {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        StringBuilder key = new StringBuilder();
        for (int point : name.codePoints().toArray()) {
            String c = new String(Character.toChars(point));
            if (Character.UnicodeScript.of(point) == Character.UnicodeScript.HAN) {
                key.append(' ').append(pinyin.transliterate(c)).append(' ').append(c).append(' ');
            } else {
                key.append(c);
            }
        }
        return key.toString().trim().replaceAll("\\s+", " ");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
