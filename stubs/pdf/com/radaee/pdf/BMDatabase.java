// Stand-in for the PDF SDK's BMDatabase: a bookmark store kept in an Android SQLite database.
package com.radaee.pdf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Bookmark database. Rows are (document id, name, page) and are read back in insertion order.
 */
public class BMDatabase {

    private static final String TABLE = "bookmarks";

    private SQLiteDatabase db;
    private final Map<Long, String> tables = new HashMap<>();
    private long nextHandle = 1;

    /**
     * Opens or creates the database file at path.
     *
     * @return true if the database is open
     */
    public boolean b(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc TEXT, name TEXT, page INTEGER)");
            return true;
        } catch (SQLiteException e) {
            db = null;
            return false;
        }
    }

    /**
     * Returns a table handle for the bookmarks of a document id.
     */
    public long i(String id) {
        long handle = nextHandle++;
        tables.put(handle, id);
        return handle;
    }

    /**
     * Returns the number of bookmarks in a table.
     */
    public int d(long h) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE, "doc=?", new String[]{tables.get(h)});
    }

    /**
     * Returns the page of the bookmark at index, or -1 if there is none.
     */
    public int f(long h, int index) {
        try (Cursor c = query(h, "page", index)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * Adds a bookmark for page to a table.
     */
    public boolean g(long h, String id, int page) {
        db.execSQL("INSERT INTO " + TABLE + " (doc, name, page) VALUES (?, ?, ?)",
                new Object[]{tables.get(h), id, page});
        return true;
    }

    /**
     * Removes the bookmark at index from a table.
     */
    public boolean h(long h, int index) {
        long rowId;
        try (Cursor c = query(h, "_id", index)) {
            if (!c.moveToFirst()) {
                return false;
            }
            rowId = c.getLong(0);
        }
        return db.delete(TABLE, "_id=?", new String[]{String.valueOf(rowId)}) > 0;
    }

    /**
     * Closes a table handle.
     */
    public void c(long h) {
        tables.remove(h);
    }

    /**
     * Closes the database.
     */
    public void a() {
        tables.clear();
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private Cursor query(long h, String column, int index) {
        return db.rawQuery("SELECT " + column + " FROM " + TABLE
                        + " WHERE doc=? ORDER BY _id LIMIT 1 OFFSET " + index,
                new String[]{tables.get(h)});
    }
}
