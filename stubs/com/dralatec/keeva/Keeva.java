/*
 * Stand-in for the Keeva key-value library (com.dralatec.keeva), which no registry serves: a
 * working store of string keys and values in an SQLite database of its own, one per public key.
 * Only its non-encrypted calls are here, so the private key is not used. See README.md.
 */
package com.dralatec.keeva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public final class Keeva {
    private static final String TAG = "Keeva";
    private static final String TABLE = "entries";

    private final SQLiteOpenHelper helper;

    public Keeva(Context context, String publicKey, String privateKey) {
        helper = new SQLiteOpenHelper(context, "keeva-" + publicKey + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Counts the keys that match the query, a LIKE pattern.
     */
    public int countForNonEncryptedQuery(String query) {
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE key LIKE ?", new String[]{query})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public HashMap<String, String> getForNonEncryptedQuery(String query) {
        return select("SELECT key, value FROM " + TABLE + " WHERE key LIKE ?", query);
    }

    public HashMap<String, String> getForNonEncryptedQuery(String query, int limit) {
        return select("SELECT key, value FROM " + TABLE + " WHERE key LIKE ? LIMIT ?", query, String.valueOf(limit));
    }

    public String getForNonEncryptedKey(String key) {
        return select("SELECT key, value FROM " + TABLE + " WHERE key = ?", key).get(key);
    }

    public void putForNonEncryptedKey(String key, String value) {
        if (KeevaConfig.logDebug) {
            Log.d(TAG, "put " + key);
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void removeForNonEncryptedKey(String key) {
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.delete(TABLE, "key = ?", new String[]{key});
        }
    }

    private HashMap<String, String> select(String sql, String... args) {
        HashMap<String, String> result = new HashMap<String, String>();
        try (SQLiteDatabase db = helper.getReadableDatabase(); Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return result;
    }
}
