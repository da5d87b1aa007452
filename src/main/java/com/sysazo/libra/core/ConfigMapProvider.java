/*
 * Supplies a string-to-string configuration map for a given Android context.
 */
package com.sysazo.libra.core;

import android.content.Context;

import java.util.Map;

public interface ConfigMapProvider {

    Map<String, String> getConfigMap(Context context);
}
