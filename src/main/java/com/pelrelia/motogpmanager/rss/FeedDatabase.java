package com.pelrelia.motogpmanager.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored feed entries (table ScriptDatabase.ENTRADA_TABLE_NAME). One instance for the app,
 * built on the application context; the screen fills it from the feed and lists what it holds.
 */
public final class FeedDatabase extends SQLiteOpenHelper {

    private static final String TAG = FeedDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "feed.db";
    private static final int DATABASE_VERSION = 1;

    private static FeedDatabase singleton;

    private FeedDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized FeedDatabase getInstance(Context context) {
        if (singleton == null) {
            singleton = new FeedDatabase(context.getApplicationContext());
        }
        return singleton;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScriptDatabase.CREAR_ENTRADA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ScriptDatabase.ENTRADA_TABLE_NAME);
        onCreate(db);
    }

    /**
     * All stored entries, every column, in the order they were first stored.
     */
    public Cursor obtenerEntradas() {
        return getReadableDatabase().rawQuery(
                "select * from " + ScriptDatabase.ENTRADA_TABLE_NAME, null);
    }

    /**
     * Stores the feed's entries: an entry whose link is not stored yet is inserted, a stored one
     * whose title, description or date changed is updated. Stored entries missing from the feed
     * are kept.
     */
    public synchronized void sincronizarEntradas(List<Rss.Item> entries) {
        // a channel without items is read as a null list
        if (entries == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();

        // url -> stored row (id, title, description, date)
        Map<String, String[]> stored = new HashMap<>();
        Cursor c = db.query(ScriptDatabase.ENTRADA_TABLE_NAME,
                new String[]{ScriptDatabase.ColumnEntradas.ID, ScriptDatabase.ColumnEntradas.URL,
                        ScriptDatabase.ColumnEntradas.TITULO, ScriptDatabase.ColumnEntradas.DESCRIPCION,
                        ScriptDatabase.ColumnEntradas.DATE},
                null, null, null, null, null);
        while (c.moveToNext()) {
            stored.put(c.getString(1), new String[]{c.getString(0), c.getString(2), c.getString(3), c.getString(4)});
        }
        c.close();

        db.beginTransaction();
        try {
            for (Rss.Item item : entries) {
                ContentValues values = new ContentValues();
                values.put(ScriptDatabase.ColumnEntradas.TITULO, item.getTitle());
                values.put(ScriptDatabase.ColumnEntradas.DESCRIPCION, item.getDescription());
                values.put(ScriptDatabase.ColumnEntradas.DATE, item.getPubDate());

                String[] row = stored.get(item.getLink());
                if (row == null) {
                    values.put(ScriptDatabase.ColumnEntradas.URL, item.getLink());
                    db.insert(ScriptDatabase.ENTRADA_TABLE_NAME, null, values);
                    Log.i(TAG, "Entry added: " + item.getLink());
                } else if (!TextUtils.equals(row[1], item.getTitle())
                        || !TextUtils.equals(row[2], item.getDescription())
                        || !TextUtils.equals(row[3], item.getPubDate())) {
                    db.update(ScriptDatabase.ENTRADA_TABLE_NAME, values,
                            ScriptDatabase.ColumnEntradas.ID + "=?", new String[]{row[0]});
                    Log.i(TAG, "Entry updated: " + item.getLink());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
