package com.sysazo.components.map3.render.gl

/**
 * How a texture is sampled outside 0..1.
 * native is the code the map engine takes for it.
 */
enum class NTTextureWrapMode(val native: Int) {
    CLAMP_TO_EDGE(0),
    REPEAT(1);
}
