package com.sysazo.components.map3.render.gl

/**
 * GL capabilities a layer can switch on.
 * native is the code the map engine takes for it.
 */
enum class NTCapability(val native: Int) {
    BLEND(0);
}
