/*
 * Keeps the user's profile in a local SQLite table named user through SQLiteOpenHelper. The helper
 * calls onCreate on first open and onUpgrade when DATABASE_VERSION rises. Rows are written by
 * addUser, changed by name-matched updates, read back from the first row into a map and cleared
 * all at once. Every public method opens its own database handle and closes it before returning,
 * so no connection is held between calls.
 */
package com.pelrelia.motogpmanager.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "motogpmanager";

    // USER table name
    private static final String TABLE_USER = "user";

    // USER Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_ID_USER = "id_user";
    private static final String KEY_NAME = "name";
    private static final String KEY_BUDGET = "budget";
    private static final String KEY_UID = "uid";
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SUBLIGUE_NAME = "subligue_name";
    private static final String KEY_ID_SUBLIGUE = "id_subligue";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because getUserDetails reads by position. id sits at index 0 and
        // id_user through id_subligue at 1 to 8, so inserting or reordering a column here shifts
        // every read.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_ID_USER + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_BUDGET + " TEXT UNIQUE,"
                + KEY_UID + " TEXT,"
                + KEY_PICTURE + " TEXT,"
                + KEY_EMAIL + " TEXT,"
                + KEY_SUBLIGUE_NAME + " TEXT,"
                + KEY_ID_SUBLIGUE + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);

        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Every value is stored as TEXT, budget included; id is left out so SQLite assigns it as the
     * INTEGER PRIMARY KEY.
     */
    public void addUser(String id_user, String name, String budget, String uid, String picture, String email, String subligue_name, String id_subligue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_USER, id_user);
        values.put(KEY_NAME, name);
        values.put(KEY_BUDGET, budget);
        values.put(KEY_UID, uid);
        values.put(KEY_PICTURE, picture);
        values.put(KEY_EMAIL, email);
        values.put(KEY_SUBLIGUE_NAME, subligue_name);
        values.put(KEY_ID_SUBLIGUE, id_subligue);

        // Inserting Row
        long id = db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection

        // insert returns the new row id, or -1 if the row could not be written, for example on a
        // constraint failure; the value is only logged.
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    //  Modificar bugdet.
    public void updateBudget(String bugdet, String userName){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BUDGET, bugdet );

        // Matches on name rather than id, so every row with that name is changed, and nothing
        // happens if no name matches.
        sqLiteDatabase.update(TABLE_USER, values, KEY_NAME + " = ?", new String[] { userName});
        sqLiteDatabase.close();
    }

//  Modificar foto
    public void updatePicture(String picture, String userName){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PICTURE, picture);

        // Uses the same name-based match as updateBudget.
        sqLiteDatabase.update(TABLE_USER, values, KEY_NAME + " = ?", new String[] { userName});
        sqLiteDatabase.close();

    }



    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // Only the first row is read. With an empty table nothing is added and an empty map is
        // returned, so every key lookup on it yields null.
        if (cursor.getCount() > 0) {
            // Indices follow the CREATE TABLE order and skip id at index 0; the map keys reuse the
            // column names.
            user.put("id_user", cursor.getString(1));
            user.put("name", cursor.getString(2));
            user.put("budget", cursor.getString(3));
            user.put("uid", cursor.getString(4));
            user.put("picture", cursor.getString(5));
            user.put("email", cursor.getString(6));
            user.put("subligue_name", cursor.getString(7));
            user.put("id_subligue", cursor.getString(8));
        }
        cursor.close();
        db.close();
        // return user
        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        return user;
    }

    /**
     * Delete all rows of the user table
     * */
    public void deleteUsers() {
        // A null where clause removes all rows but keeps the table, so a later addUser works
        // without recreating it.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
