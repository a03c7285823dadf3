/*
 * Stand-in for Android's media provider (the "media" authority), which Robolectric does not have:
 * an in-memory SQLite table of videos with the columns this app reads and writes. The tests and the
 * start register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.VideoColumns;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + VideoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + VideoColumns.TITLE + " TEXT, " + VideoColumns.DATE_ADDED + " INTEGER, "
                + VideoColumns.DATE_TAKEN + " INTEGER, " + VideoColumns.ALBUM + " TEXT, "
                + VideoColumns.DATA + " TEXT, " + VideoColumns.CATEGORY + " TEXT, "
                + VideoColumns.DURATION + " INTEGER, " + VideoColumns.TAGS + " TEXT, "
                + VideoColumns.MIME_TYPE + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
