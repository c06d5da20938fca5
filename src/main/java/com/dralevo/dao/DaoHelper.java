/*
 * Holds one lazily opened xUtils DbUtils for the current user and shares it through static calls.
 * getDbUtils opens it on first use with a database file named after the uid stored in SPEngine.
 */
package com.dralevo.dao;

import com.lidroid.xutils.DbUtils;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.L;
import com.dralevo.dancecoach.paiwu.MyApplication;

public class DaoHelper {

    private static DbUtils dbUtils;

    private static void initDB() {
        DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(MyApplication.getInstance());
        // One database file per user id, for example uid 42 opens "42_dralevo.db".
        daoConfig.setDbName(SPEngine.getSPEngine().getUserInfo().getUid() + "_dralevo.db");
        daoConfig.setDbVersion(1);
        // When an upgrade runs, the listener makes the db it is handed the shared instance and
        // logs both version numbers.
        daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldversion, int newVersion) {
                dbUtils = db;
                L.d("initDB", "oldversion = " + oldversion);
                L.d("initDB", "newVersion = " + newVersion);
            }
        });
        if (dbUtils == null) {
            dbUtils = DbUtils.create(daoConfig);
        }
    }

    public static void clean() {
        // After clean, the next getDbUtils builds a new instance, so it picks up the uid stored at
        // that time, for example after another user signs in.
        dbUtils = null;
    }

    public static DbUtils getDbUtils() {
        if (dbUtils == null) {
            initDB();
        }
        return dbUtils;
    }

}
