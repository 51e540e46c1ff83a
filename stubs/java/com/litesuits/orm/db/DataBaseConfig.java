// Stand-in for LiteOrm (com.litesuits.orm), written from this project's callers: where the database
// file is, its version, whether statements are logged, and who upgrades an older file.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

public class DataBaseConfig {

    /** The path of the database file. */
    public String dbName;
    public boolean debugged;
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        // This stub ignores the context, unlike LiteOrm's config, which keeps it.
        this.dbName = dbName;
    }
}
