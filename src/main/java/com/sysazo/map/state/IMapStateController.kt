/*
 * Declares a no-argument call and a Boolean state-change call taking an optional Bundle.
 */
package com.sysazo.map.state

import android.os.Bundle

interface IMapStateController {
    fun initialized()
    fun changeState(targetStateType: MapStateType, bundle: Bundle?): Boolean
}
