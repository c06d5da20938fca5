// Stand-in for xUtils 2's DbUtils (library not to be had here): opens the SQLite database by name and
// version, once per name, and reports an upgrade to the configured listener.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens one writable SQLite database per name through SQLiteOpenHelper and caches it by dbName, so
 * a later create with that name returns the cached instance even if its version or listener
 * differ. An upgrade only calls the listener and creates no tables.
 */
public class DbUtils {

    private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(final DaoConfig config) {
        database = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.upgradeListener != null) {
                    config.upgradeListener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = opened.get(config.dbName);
        if (db == null) {
            db = new DbUtils(config);
            opened.put(config.dbName, db);
        }
        return db;
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }
}
