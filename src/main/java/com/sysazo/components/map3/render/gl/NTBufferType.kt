/*
 * Lists buffer element types, each carrying a fixed integer code from 0 to 5.
 */
package com.sysazo.components.map3.render.gl

enum class NTBufferType(val native: Int) {
    BYTE(0),
    U_BYTE(1),
    SHORT(2),
    U_SHORT(3),
    INT(4),
    FLOAT(5);
}
