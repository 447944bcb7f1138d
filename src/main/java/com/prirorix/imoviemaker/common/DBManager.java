/*
 * Builds the DAO session lazily on the first getInstance. Double-checked locking on the class and
 * a volatile field make concurrent first callers get one instance. The session opens or creates
 * the database with the application Context, so VideoApplication.onCreate must have run first.
 */
package com.prirorix.imoviemaker.common;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.greendao.gen.DaoMaster;
import com.prirorix.imoviemaker.greendao.gen.DaoSession;

/**
 * Opens the app's greenDAO database once and hands out its session.
 */
public class DBManager {

    private static final String DB_NAME = "video_maker.db";

    private static volatile DBManager instance;

    private final DaoSession daoSession;

    private DBManager() {
        daoSession = DaoMaster.newDevSession(VideoApplication.getAppContext(), DB_NAME);
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
