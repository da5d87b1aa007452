package com.sysazo.components.map3.render.gl

/**
 * How a texture is sampled between texels.
 * native is the code the map engine takes for it.
 */
enum class NTTextureFilterMode(val native: Int) {
    NEAREST(0),
    LINEAR(1);
}
