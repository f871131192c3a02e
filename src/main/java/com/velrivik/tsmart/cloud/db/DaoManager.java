/*
 * Keeps one greenDAO session per process for the database file named by DB_NAME. getInstance
 * lazily creates the single manager, init opens the database for an application context, and
 * getDaoSession hands out the open session to callers. init must run before getDaoSession, or
 * getDaoSession throws. close releases the session and helper so that a later init opens them
 * again.
 */
package com.velrivik.tsmart.cloud.db;

import android.content.Context;

import com.velrivik.tsmart.cloud.entity.DaoMaster;
import com.velrivik.tsmart.cloud.entity.DaoSession;

/**
 * 本地数据库(greenDAO)的单例入口
 */
public class DaoManager {
    private static final String DB_NAME = "tsmart_cloud.db";
    /**
     * The field is volatile so that a thread passing the unlocked null check in getInstance sees a
     * fully built manager, not a half-constructed one.
     */
    private static volatile DaoManager sInstance;

    /**
     * Holds the context the current session was opened with. init compares it by reference to
     * decide whether to reopen.
     */
    private Context mContext;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    private DaoManager() {
    }

    /**
     * 打开数据库; 同一个应用重复调用无副作用, 换了应用(如测试中新的Application)则重新打开
     */
    public synchronized void init(Context context) {
        // Prefers the application context so the long-lived helper does not keep a shorter-lived
        // context. If getApplicationContext returns null, the given context is used instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeated call with the same application returns at once. A different context object
        // falls through and reopens the database.
        if (mDaoSession != null && app == mContext) {
            return;
        }
        // Releases any previous session and helper before replacing them. close is also
        // synchronized on this object, so calling it from init does not block.
        close();
        mContext = app;
        mHelper = new DaoMaster.DevOpenHelper(app, DB_NAME);
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

    /**
     * This method is not synchronized. It returns null-free or throws, including after close has
     * run.
     */
    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            throw new IllegalStateException("DaoManager.init(context) has not been called");
        }
        return mDaoSession;
    }

    public synchronized void close() {
        if (mDaoSession != null) {
            // clear drops the entities cached in the session before the reference is discarded.
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        mContext = null;
    }
}
