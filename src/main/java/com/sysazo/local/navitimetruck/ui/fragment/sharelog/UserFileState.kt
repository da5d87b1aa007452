/*
 * A sealed root, so a when over user file states can be exhaustive.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

sealed class UserFileState
