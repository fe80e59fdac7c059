/*
 * Owns one SQLite table of galleries, keyed by an autoincrement id with a unique file_name, and is
 * shared as one process-wide instance. Reads use raw queries that always close their cursors;
 * updates and deletes are keyed by file name. Password checks read the stored value back by id, so
 * a Gallery's id must come from this table.
 */
package com.brivanix.photo.vault.photovault.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery table. A gallery's directory name is its file name, and one file name has at most
 * one row.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "gallery";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, "photo_vault.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so an activity passed in
            // is not retained by the static instance.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " file_name TEXT NOT NULL UNIQUE, gallery_name TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Gallery> findAllGallery() {
        List<Gallery> galleries = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, file_name, gallery_name, password FROM " + TABLE + " ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                Gallery g = new Gallery();
                g.setId(c.getInt(0));
                g.setFileName(c.getString(1));
                g.setGalleryName(c.getString(2));
                g.setPassword(c.getString(3));
                galleries.add(g);
            }
        } finally {
            c.close();
        }
        return galleries;
    }

    /**
     * The stored password of the gallery with this id, or null when there is no such row.
     */
    public String getPassword(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT password FROM " + TABLE + " WHERE _id=?",
                new String[]{String.valueOf(id)});
        try {
            // A row whose password column is NULL also yields null, the same as a missing row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * True when the gallery has no stored password or the given one equals it.
     */
    public boolean checkPassWord(Gallery gallery, String password) {
        String saved = getPassword(gallery.getId());
        // Empty and null both count as no password; for example, a stored "" accepts any input,
        // while a stored "1234" accepts only "1234".
        return TextUtils.isEmpty(saved) || saved.equals(password);
    }

    public boolean findGalleryByFileName(String fileName) {
        return findIdByFileName(fileName) != -1;
    }

    private int findIdByFileName(String fileName) {
        Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM " + TABLE + " WHERE file_name=?",
                new String[]{fileName});
        try {
            // -1 marks a missing row; autoincrement ids start at 1 and never take that value.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Inserts the gallery and sets its id. A file name that already has a row gets no second one:
     * the gallery's row replaces it (a deleted gallery's row stays until the next start's sync).
     */
    public void insertGallery(Gallery gallery) {
        ContentValues values = new ContentValues();
        values.put("file_name", gallery.getFileName());
        values.put("gallery_name", gallery.getGalleryName());
        values.put("password", gallery.getPassword());
        // With CONFLICT_REPLACE, SQLite deletes the clashing row and inserts a new one, so the id
        // changes; on failure insertWithOnConflict returns -1, which then becomes the gallery's
        // id.
        gallery.setId((int) getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE));
    }

    public void deleteByFileName(String fileName) {
        getWritableDatabase().delete(TABLE, "file_name=?", new String[]{fileName});
    }

    /**
     * Saves the gallery's name and password on the row with its file name.
     */
    public void updateGallery(Gallery gallery) {
        ContentValues values = new ContentValues();
        values.put("gallery_name", gallery.getGalleryName());
        values.put("password", gallery.getPassword());
        // A file name with no row updates nothing, and no error is raised.
        getWritableDatabase().update(TABLE, values, "file_name=?", new String[]{gallery.getFileName()});
    }
}
