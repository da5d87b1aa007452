package com.sysazo.components.map3.render.gl

/**
 * Primitive kinds a vertex buffer is drawn as.
 * native is the code the map engine takes for it.
 */
enum class NTPrimitiveType(val native: Int) {
    POINTS(0),
    LINES(1),
    LINE_LOOP(2),
    LINE_STRIP(3),
    TRIANGLES(4),
    TRIANGLE_STRIP(5),
    TRIANGLE_FAN(6);
}
