/*
 * Stores the logged-in user's name, email, user id and lucky id in one SQLite table through
 * SQLiteOpenHelper, which creates the table on first open and drops and recreates it on a version
 * change, so a stored user is lost on upgrade. addUser inserts a row, getUserDetails reads the row
 * with the lowest id into a map keyed by column name, and deleteUsers empties the table. Each of
 * the three opens and closes its own database handle. A second addUser adds a second row, and
 * getUserDetails still returns the first one.
 */
package com.epson.epsonindonesia.pustaka;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Stores the logged-in user in a local users table: written on login, read by the drawer, the
 * profile and the reviews, emptied on logout.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the users table and
     * the stored user with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "epson_indonesia";
    private static final String TABLE_USER = "users";

    private static final String KEY_NAMA = "nama";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ID_USER = "id_user";
    private static final String KEY_LUCKY_ID = "lucky_id";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert gets a larger id without
        // one being supplied; getUserDetails orders by it.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, " + KEY_NAMA + " TEXT, "
                + KEY_EMAIL + " TEXT, " + KEY_ID_USER + " TEXT, " + KEY_LUCKY_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addUser(String nama, String email, String id, String lucky_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAMA, nama);
        values.put(KEY_EMAIL, email);
        values.put(KEY_ID_USER, id);
        values.put(KEY_LUCKY_ID, lucky_id);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * The first stored user, or an empty map when nobody is stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordering by id makes moveToFirst land on the earliest inserted user when more than one
        // row exists.
        Cursor cursor = db.query(TABLE_USER, null, null, null, null, null, "id");
        // On an empty table moveToFirst is false and the empty map is returned; the tests read
        // isEmpty() as logged out.
        if (cursor.moveToFirst()) {
            // The map keys are the column names, so callers read get("nama"), get("id_user") and
            // so on, as the tests do.
            user.put(KEY_NAMA, cursor.getString(cursor.getColumnIndex(KEY_NAMA)));
            user.put(KEY_EMAIL, cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
            user.put(KEY_ID_USER, cursor.getString(cursor.getColumnIndex(KEY_ID_USER)));
            user.put(KEY_LUCKY_ID, cursor.getString(cursor.getColumnIndex(KEY_LUCKY_ID)));
        }
        cursor.close();
        db.close();
        return user;
    }

    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, not only the first user.
        db.delete(TABLE_USER, null, null);
        db.close();
    }
}
