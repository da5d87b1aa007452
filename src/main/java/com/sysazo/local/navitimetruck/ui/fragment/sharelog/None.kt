package com.sysazo.local.navitimetruck.ui.fragment.sharelog

/**
 * The existence check succeeded and the user has no file, so there is nothing to load.
 */
object None : UserFileState()
