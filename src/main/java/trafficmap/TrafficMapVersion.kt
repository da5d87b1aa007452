/*
 * Pairs an integer code with a version string.
 */
package trafficmap

class TrafficMapVersion(
    val code: Int,
    val version: String
)
