/*
 * Static startup hook that forwards to DaoManager.init, so both open the same single session.
 */
package com.velrivik.tsmart.cloud.db;

import android.content.Context;

/**
 * 应用启动时打开本地数据库(与 {@link DaoManager} 同一个库)
 */
public class GreenDaoHelper {
    private GreenDaoHelper() {
    }

    public static void init(Context context) {
        DaoManager.getInstance().init(context);
    }
}
