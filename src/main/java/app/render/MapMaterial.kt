/*
 * Extends Material with setters that a map layer uses to control appearance (texture, colour,
 * opacity, visibility) and placement (camera, clip and device viewports, scale, offsets).
 */
package app.render

import com.sysazo.components.common.graphics.NTPoint
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.type.RgbaColor

interface MapMaterial : Material {
    fun setTexture(texture: Texture2D?)
    fun setVisible(visible: Boolean)
    fun setColor(color: RgbaColor?)
    fun setColorAt(index: Int, color: RgbaColor?)
    fun setOpacity(opacity: Float)
    fun setCamera(camera: NTNvProjectionCamera)
    fun setViewport(clipViewport: NTGeoRect, deviceViewport: NTGeoRect)
    fun setScale(scale: Float)
    fun setOffset(offsetL: NTPoint, offsetU: NTPoint)
}
