// Stand-in for the com.android.pc IOC framework (not served): keeps the Application and opens its SQLite databases.
package com.android.pc.ioc.app;

import android.app.Application;

import com.android.pc.ioc.db.sqlite.DbUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Ioc {
    /** Schema version of every database; App.migrateDatabase upgrades tables of versions up to 4. */
    public static final int DB_VERSION = 5;
    private static final String DEFAULT_DB = "ioc.db";
    private static final Ioc ioc = new Ioc();

    private final Map<String, DbUtils> dbs = new HashMap<String, DbUtils>();
    private Application application;

    public static Ioc getIoc() {
        return ioc;
    }

    /** A new Application starts with no databases open. */
    public synchronized void init(Application application) {
        this.application = application;
        dbs.clear();
    }

    public Application getApplication() {
        return application;
    }

    public DbUtils getDb() {
        return getDb(null, DEFAULT_DB);
    }

    /** One DbUtils per database; dir null means the app's database folder. The Application gets onUpgrade. */
    public synchronized DbUtils getDb(String dir, String name) {
        String path = dir == null ? name : new File(dir, name).getPath();
        return dbs.computeIfAbsent(path, p -> new DbUtils(application, p, DB_VERSION,
                application instanceof DbUtils.DbUpgradeListener ? (DbUtils.DbUpgradeListener) application : null));
    }
}
