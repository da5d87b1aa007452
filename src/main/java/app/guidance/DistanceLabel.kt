/*
 * Builds distance labels for guidance. Every factory path reduces its input to whole meters, with
 * a null guide point or null distance counting as 0. formatMeters then picks the unit, and toSpan
 * wraps the result as a DistanceSpan for display.
 */
package app.guidance

import androidx.car.app.model.Distance
import androidx.car.app.model.DistanceSpan

class DistanceLabel(val distance: Distance) {
    fun toSpan(): DistanceSpan {
        return DistanceSpan.create(distance)
    }

    companion object Factory {
        fun fromMeters(meters: Int): DistanceLabel {
            // Routes through fromDistance, so the meters shown are whatever displayNaviMeter
            // reports for the wrapped value.
            return fromDistance(com.sysazo.auto.navigation.unit.Distance(meters))
        }

        fun fromGuidePoint(point: GuidePointInfo?): DistanceLabel {
            val meters = point?.toDistanceMeters() ?: 0
            val distance = formatMeters(meters)
            return DistanceLabel(distance)
        }

        // Below 1 km in meters, below 10 km in kilometers with one decimal, else whole kilometers
        private fun formatMeters(meters: Int): Distance {
            // For example, 850 gives 850.0 meters and 2345 gives 2.345 in one-decimal kilometers.
            // 12345 is truncated to 12.0 whole kilometers, and any negative count shows 0 meters.
            val pair: Pair<Double, Int> = when {
                meters < 0 -> {
                    0.0 to Distance.UNIT_METERS
                }
                meters < 1000 -> {
                    meters.toDouble() to Distance.UNIT_METERS
                }
                meters < 10000 -> {
                    meters / 1000.0 to Distance.UNIT_KILOMETERS_P1
                }
                else -> {
                    (meters / 1000.0).toInt().toDouble() to Distance.UNIT_KILOMETERS
                }
            }
            return Distance.create(pair.first, pair.second)
        }

        fun fromDistance(distance: com.sysazo.auto.navigation.unit.Distance?): DistanceLabel {
            val meters = (distance?.displayNaviMeter() ?: 0)
            return DistanceLabel(formatMeters(meters))

        }
    }
}
