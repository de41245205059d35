/*
 * Stand-in for the device's MediaStore (audio media and albums), which the host here lacks. Each
 * table is in-memory SQLite, so a query runs the projection, selection and sort order it is given.
 * Tests and the start register it under the "media" authority; it is never in the app's manifest.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, artist TEXT, title TEXT, _data TEXT,"
                + " _display_name TEXT, duration INTEGER, album_id INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
        return true;
    }

    /**
     * .../audio/media and .../audio/albums name their tables.
     */
    private static String table(Uri uri) {
        // An item URI that ends in an id names no table here, whereas the platform's media
        // provider serves single rows at such URIs.
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, while the platform's media provider answers its URIs with their MIME types.
        return null;
    }
}
