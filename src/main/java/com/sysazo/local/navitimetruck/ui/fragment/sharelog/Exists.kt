/*
 * A UserFileState subtype carrying a nullable, reassignable image byte array.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

data class Exists(var image: ByteArray?) : UserFileState()
