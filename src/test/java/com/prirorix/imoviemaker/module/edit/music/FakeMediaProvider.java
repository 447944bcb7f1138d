/*
 * ContentProvider backed by an in-memory SQLite database with one audio table; every URI maps to
 * that table, so queries, inserts and deletes ignore the path.
 */
package com.prirorix.imoviemaker.module.edit.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * MediaStore stand-in for tests: one audio table in SQLite that answers the selection as the
 * real provider does.
 */
public class FakeMediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path creates an in-memory database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key, _display_name text, title text, duration integer,"
                + " artist text, album text, year text, mime_type text, _size text, _data text, title_key text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("audio", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned Uri is the given one with the new row id appended, or -1 if the insert
        // failed.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates are never applied and always report 0 rows.
        return 0;
    }
}
