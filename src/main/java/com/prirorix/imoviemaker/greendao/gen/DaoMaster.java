/*
 * Ties the four generated DAOs to one database at schema version 8. The constructor registers each
 * DAO class, which fills the config map that newSession hands to each new DaoSession.
 * createAllTables and dropAllTables run the per-table statements. OpenHelper creates all tables
 * when a database is first made. DevOpenHelper, on a version change, drops every table and
 * recreates it, so stored rows are lost.
 */
package com.prirorix.imoviemaker.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper find an older stored version and call onUpgrade,
     * which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 8;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ABTestUploadFixBeanDao.createTable(db, ifNotExists);
        NewThemeItemBeanDao.createTable(db, ifNotExists);
        NotificationBeanDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ABTestUploadFixBeanDao.dropTable(db, ifExists);
        NewThemeItemBeanDao.dropTable(db, ifExists);
        NotificationBeanDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
    }

    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the named database. It first runs onCreate for a new
        // database, or onUpgrade if the stored version differs from SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ABTestUploadFixBeanDao.class);
        registerDaoClass(NewThemeItemBeanDao.class);
        registerDaoClass(NotificationBeanDao.class);
        registerDaoClass(VersionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key within the returned session, so loading the same
        // row twice gives back the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}, use this for your own
     * subclass of {@link DatabaseOpenHelper}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This passes false because onCreate runs only for a new database, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table missing from the old database does not stop the
            // drop. For example, an upgrade from version 7 to 8 drops all four tables and
            // recreates them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
