/*
 * Exposes code, label and level read-only, starting as null, 0 and 0.
 */
package trafficmap

class TrafficMapMeta {
    private var code: String? = null
    private var label: Int = 0
    private var level: Int = 0
    val codeValue: String? get() = code
    val labelValue: Int get() = label
    val levelValue: Int get() = level
}
