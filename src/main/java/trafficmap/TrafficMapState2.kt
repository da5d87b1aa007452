/*
 * Holds a numbered state with a code and an optional name.
 */
package trafficmap

class TrafficMapState2(
    val number: Int,
    val stateCode: String,
    val name: String?
) {
    companion object {
        /**
         * The stageCode parameter is stored as the stateCode property.
         */
        fun create(
            number: Int,
            stageCode: String,
            name: String?
        ) = TrafficMapState2(
            number,
            stageCode,
            name
        )
    }
}
