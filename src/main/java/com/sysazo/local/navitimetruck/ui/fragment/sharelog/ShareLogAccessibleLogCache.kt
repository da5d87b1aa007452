/*
 * Singleton holding one nullable accessible-log info that any caller can read or replace.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo

object ShareLogAccessibleLogCache {
    var info: ShareLogAccessibleLogInfo? = null
}
