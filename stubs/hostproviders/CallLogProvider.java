// Stand-in for the phone's call log, Android's CallLog provider (authority "call_log",
// CallLog.Calls.CONTENT_URI), which Robolectric does not have. Tests register it with
// Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY) and fill it
// through insert. Only the calls table and the columns the app reads or writes; rows live in an
// in-memory SQLite table; changes are announced on the calls URI as the real provider does.
package hostproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("calls", projection, selection, selectionArgs, null, null,
                sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is not read, so a calls/<id> uri deletes every row the selection matches.
        // Android's provider limits it to that id.
        int n = db.delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update("calls", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return CallLog.Calls.CONTENT_TYPE;
    }
}
