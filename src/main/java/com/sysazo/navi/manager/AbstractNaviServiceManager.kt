/*
 * Base for navigation service managers that hold a NaviContext; subclasses implement init, with
 * nullable storage files, and onDestroy.
 */
package com.sysazo.navi.manager

import com.sysazo.infra.offline.LocalStorageFiles
import com.sysazo.navi.NaviContext

abstract class AbstractNaviServiceManager(protected val naviContext: NaviContext) {

    abstract fun init(localStorageFiles: LocalStorageFiles?)

    abstract fun onDestroy()
}
