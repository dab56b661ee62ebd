/*
 * Reads the bind id from private preferences and, when none is stored, makes one, stores it and
 * returns it, so every later call returns the same text.
 */
package com.dravanex.wrist.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id this phone binds the band with: made once, 18 characters, and kept in the app's
 * preferences.
 */
public class AndroidUUIDUitls {
    private static final String SP_NAME = "qn_wrist";
    private static final String KEY_BIND_ID = "bind_wrist_id";

    private AndroidUUIDUitls() {
    }

    public static String getBindWristId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_BIND_ID, null);
        if (id == null) {
            // A random UUID without its dashes is 32 hex characters; only the first 18 are kept.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString(KEY_BIND_ID, id).apply();
        }
        return id;
    }
}
