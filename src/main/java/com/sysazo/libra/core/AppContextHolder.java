/*
 * Base for helpers that keep the application context taken from any given context.
 */
package com.sysazo.libra.core;

import android.content.Context;

public abstract class AppContextHolder {

    protected final Context mContext;

    protected AppContextHolder(Context context) {
        mContext = context.getApplicationContext();
    }
}
