/*
 * A schema step that DBHelper's upgrade recursion runs on the database.
 */
package com.zy.wenzhen.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class Upgrade {

    public abstract void update(SQLiteDatabase db);

}
