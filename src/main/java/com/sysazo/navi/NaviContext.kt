/*
 * Wraps the application context and owns the navigation service managers. At construction it
 * builds a LibraManager and a LibraSettingsManager, registers them in a map keyed by simple class
 * name and passes the local storage files to each through init. Callers reach the managers through
 * typed getters and call onDestroy to forward teardown to every registered manager.
 */
package com.sysazo.navi

import android.content.Context
import android.content.ContextWrapper
import com.sysazo.infra.offline.LocalStorageFiles
import com.sysazo.navi.manager.AbstractNaviServiceManager
import com.sysazo.navi.manager.LibraManager
import com.sysazo.navi.manager.LibraSettingsManager
import logging.AppLog

class NaviContext(context: Context?, localStorageFiles: LocalStorageFiles?, val isCarAuto: Boolean = false) : ContextWrapper(context?.applicationContext) {

    val context: Context? = context
    /**
     * Insertion order makes init and onDestroy visit LibraManager before LibraSettingsManager.
     */
    private val managerMap: LinkedHashMap<String, AbstractNaviServiceManager> = LinkedHashMap()

    private fun create() {
        managerMap[LIBRA_MANAGER] =
            LibraManager(this)
        managerMap[LIBRA_SETTING_MANAGER] =
            LibraSettingsManager(
                this
            )
    }

    private fun init(localStorageFiles: LocalStorageFiles?) {
        for (manager in managerMap.values) {
            manager.init(localStorageFiles)
        }
    }

    /**
     * The getters cast the looked-up entry and return null when the key is absent.
     */
    val libraManager: LibraManager?
        get() = managerMap[LIBRA_MANAGER] as LibraManager?

    val libraSettingsManager: LibraSettingsManager?
        get() = managerMap[LIBRA_SETTING_MANAGER] as LibraSettingsManager?

    fun onDestroy(saveMileage: Long = 0) {
        // saveMileage is only written to the log here.
        AppLog.log("onDestroy call($saveMileage)")
        for (manager in managerMap.values) {
            manager.onDestroy()
        }
    }

    companion object {
        private val LIBRA_MANAGER = LibraManager::class.java.simpleName
        private val LIBRA_SETTING_MANAGER = LibraSettingsManager::class.java.simpleName
    }

    /**
     * Runs after managerMap is initialized above; create must come before init, or the loop would
     * find no managers to initialize.
     */
    init {
        create()
        init(localStorageFiles)
    }
}
