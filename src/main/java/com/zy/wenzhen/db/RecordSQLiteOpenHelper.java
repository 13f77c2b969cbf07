/*
 * Opens or creates search_records.db at version 1. onCreate builds the records table the first
 * time the database is opened, and onUpgrade does nothing, so raising DB_VERSION leaves the
 * existing table as it is.
 */
package com.zy.wenzhen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The doctor search history: table records(_id, name).
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_records.db";
    private static final int DB_VERSION = 1;

    public RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // varchar(200) is only a type name to SQLite, which enforces no length; _id is assigned on
        // each insert.
        db.execSQL("create table records(_id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
