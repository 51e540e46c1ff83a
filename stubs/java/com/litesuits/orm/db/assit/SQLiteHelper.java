// Stand-in for LiteOrm (com.litesuits.orm), written from this project's callers: holds the upgrade
// callback, called when the database file is older than DataBaseConfig.dbVersion.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
