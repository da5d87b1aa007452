/*
 * Returns the application's current activity when it implements IMapActivity, and null otherwise.
 */
package com.sysazo.application

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity

class MapActivityLocator {

    fun getMapActivity(): IMapActivity? {
        val sysazoApp = NaviApplication.getApplication() as? NaviApplication
        return sysazoApp?.currentActivity as? IMapActivity
    }
}
