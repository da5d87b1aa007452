/*
 * Parses "key=value" strings into an optional navigation action and mode, then passes both to the
 * bridge's execShowMapNavigation. Parsing runs once in init, and unknown keys are ignored.
 */
package com.sysazo.intent.action

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

/**
 * 画面をマップに遷移させ、指定のナビ動作を行う
 */
class ShowMapNavigationAction(args : Array<String>?, private val context: Context): IActionRequest {

    enum class NaviAction(val action: String) {
        PAUSE("pause"),
        RESUME("resume")
    }

    enum class NaviMode(val mode: String) {
        FG("fg"),
        BG("bg")
    }

    private var naviAction: NaviAction? = null
    private var naviMode: NaviMode? = null

    init {
        parseArgs(args)
    }

    private fun parseArgs(args: Array<String>?) {
        if (args.isNullOrEmpty()) {
            return
        }

        // Later entries override earlier ones, and a bad value resets a field to null. For
        // example, ["naviMode=fg", "naviMode=xx"] ends with naviMode null.
        for (arg in args) {
            // Splits only at the first '=', so "naviAction=pause" gives ["naviAction", "pause"]. A
            // key with no '=' gives a one-element array.
            val field = arg.split(regex = Regex("="), limit = 2).toTypedArray()
            when (field[0]) {
                "naviAction" -> {
                    // A missing value makes field[1] throw ArrayIndexOutOfBoundsException, and an
                    // unmatched value such as "stop" makes first throw NoSuchElementException.
                    // Both yield null. Matching is case-sensitive.
                    naviAction = try {
                        NaviAction.values().first { field[1] == it.action }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        null
                    } catch (e: IllegalArgumentException) {
                        null
                    } catch (e: NoSuchElementException) {
                        null
                    }
                }
                "naviMode" -> {
                    naviMode = try {
                        NaviMode.values().first { field[1] == it.mode }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        null
                    } catch (e: IllegalArgumentException) {
                        null
                    } catch (e: NoSuchElementException) {
                        null
                    }
                }
            }
        }
    }

    /**
     * With no bridge this returns false. Otherwise it returns the bridge's result, and null fields
     * are passed through unchanged.
     */
    override fun onAction(actionRequestListener: AbstractActionHandlerBridge?): Boolean {
        if (actionRequestListener == null) {
            return false
        }

        return actionRequestListener.execShowMapNavigation(naviAction, naviMode)
    }

    companion object
}
