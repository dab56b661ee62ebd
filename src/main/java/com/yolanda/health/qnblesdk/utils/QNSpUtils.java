/*
 * Keeps one shared wrapper around a private preferences file for long values. initInstance builds
 * it or returns it, and replaces it when handed a different application context.
 */
package com.yolanda.health.qnblesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class QNSpUtils {
    private static final String SP_NAME = "sdk_sp";
    private static QNSpUtils instance;

    private final Context mContext;
    private final SharedPreferences mSp;

    private QNSpUtils(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the instance for the application of the given context
     */
    public static synchronized QNSpUtils initInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new QNSpUtils(appContext);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getLong right after sees it.
        mSp.edit().putLong(key, value).apply();
    }
}
