/*
 * A single shared instance that is one case of UserFileState.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

object Unconfirmed : UserFileState()
