/*
 * Extends Material with texture binding and a nullable viewport given as RgbaColor.
 */
package app.render

import com.sysazo.components.map3.type.RgbaColor

interface TextureTarget : Material {
    fun bindTexture(texture: Texture2D?)
    fun setViewport(viewport: RgbaColor?)
}
