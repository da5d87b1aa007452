/*
 * Extends Material with an enabled switch and nullable bounds given as RgbaColor.
 */
package app.render

import com.sysazo.components.map3.type.RgbaColor

interface RenderStateSetter : Material {
    fun setEnabled(enabled: Boolean)
    fun setBounds(bounds: RgbaColor?)
}
