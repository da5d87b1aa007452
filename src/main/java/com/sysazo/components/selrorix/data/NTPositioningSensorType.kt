/*
 * Maps positioning sensor kinds to fixed string codes held in VALUE; the codes skip several
 * numbers.
 */
package com.sysazo.components.selrorix.data

internal enum class NTPositioningSensorType(val VALUE: String) {
    ACCELEROMETER("1"),
    GYROSCOPE("4"),
    MAGNETIC_FIELD("5"),
    PRESSURE("6"),
    ORIENTATION("7"),
    OBD2("9"),
    ANALYZED_SENSOR("10"),
}
