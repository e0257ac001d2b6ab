/*
 * Stores blocked phone numbers in a single SQLite table in blacklist.db, each row having an
 * auto-increment id and a non-null number. create inserts a row and writes the new row id back
 * into the model. getAllBlacklist reads every row in id order, and delete removes by id. A
 * Blacklist must therefore carry the id from one of those two calls before it can be deleted.
 */
package com.gardador.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardador.models.Blacklist;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked numbers, kept in one SQLite table.
 */
public class BlacklistDAO extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "blacklist.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BLACKLIST = "blacklist";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PHONE_NUMBER = "phone_number";

    public BlacklistDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, so ids grow with insertion order. The number has no
        // uniqueness rule, so the same number can be stored twice.
        db.execSQL("CREATE TABLE " + TABLE_BLACKLIST + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PHONE_NUMBER + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Blacklist create(Blacklist blacklist) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PHONE_NUMBER, blacklist.phoneNumber);
        // insert returns the new row id, or -1 if the row could not be written, for example when a
        // null phoneNumber breaks NOT NULL.
        blacklist.id = getWritableDatabase().insert(TABLE_BLACKLIST, null, values);
        return blacklist;
    }

    public void delete(Blacklist blacklist) {
        getWritableDatabase().delete(TABLE_BLACKLIST, COLUMN_ID + " = ?", new String[]{String.valueOf(blacklist.id)});
    }

    public List<Blacklist> getAllBlacklist() {
        List<Blacklist> blacklists = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_BLACKLIST, new String[]{COLUMN_ID, COLUMN_PHONE_NUMBER},
                null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                Blacklist blacklist = new Blacklist(cursor.getString(1));
                blacklist.id = cursor.getLong(0);
                blacklists.add(blacklist);
            }
        } finally {
            cursor.close();
        }
        return blacklists;
    }
}
