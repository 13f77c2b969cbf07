/*
 * Opens the SQLite database, creating the user table on first creation, and on a version bump
 * applies Upgrade steps one version at a time.
 */
package com.zy.wenzhen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zy.common.utils.LogUtil;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    public static final String CREATE_USER = "create table user (id integer primary key autoincrement, age integer, name text)";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
        LogUtil.d(TAG, "onCreate : 创建user表");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //需要更新时递归更新
        update(db, oldVersion, newVersion);
    }

    /**
     * Applies each step from oldVersion+1 to newVersion in order, one recursive call per version;
     * for example 1 to 3 runs the upgrade for 2, then for 3.
     */
    private void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < newVersion) {
            final int next = oldVersion+1;
            Upgrade upgrade = new VersionFactory().getUpgrade(next);
            // A null upgrade stops the chain here, so later versions are not applied and nothing
            // is logged.
            if(upgrade == null) {
                return;
            }
            upgrade.update(db);
            update(db, next, newVersion);
        }

        LogUtil.d(TAG, "onUpgrade ---- update: 数据库版本递归更新");
    }

}
