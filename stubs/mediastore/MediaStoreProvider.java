// Stand-in for Android's MediaStore provider (authority "media"): images and video tables in SQLite.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves content://media/external/images/media and content://media/external/video/media from an
 * in-memory database, one per provider instance.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The columns the app reads and writes; date_taken is named "datetaken", as in MediaStore.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " mime_type TEXT, title TEXT, _display_name TEXT, description TEXT,"
            + " date_added INTEGER, datetaken INTEGER, date_modified INTEGER)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images " + COLUMNS);
                db.execSQL("CREATE TABLE video " + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * "images" or "video" from the URI's path segments.
     */
    private static String table(Uri uri) {
        if (uri.getPathSegments().contains("images")) {
            return "images";
        }
        if (uri.getPathSegments().contains("video")) {
            return "video";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An id at the end of the URI is ignored here, so every row that matches the selection
        // comes back, while Android's media provider limits the result to that one row.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, while Android's media provider returns the MIME type for an item or a list.
        return null;
    }
}
