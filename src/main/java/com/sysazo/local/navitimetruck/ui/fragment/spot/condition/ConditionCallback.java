/*
 * Carries the key under which a search condition is saved and the back-stack name of the page to
 * return to, both fixed at construction.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class ConditionCallback implements Serializable {

    private static final long serialVersionUID = -1L;

    public final String conditionSaveKey;
    public final String pageBackStackName;

    public ConditionCallback(String conditionSaveKey, Fragment fragment) {
        this.conditionSaveKey = conditionSaveKey;
        // The back-stack name is the fragment's fully qualified class name, so every instance of
        // the same fragment class yields the same value.
        pageBackStackName = fragment.getClass().getName();
    }

    public ConditionCallback(String conditionSaveKey, String pageBackStackName) {
        this.conditionSaveKey = conditionSaveKey;
        this.pageBackStackName = pageBackStackName;
    }

}
