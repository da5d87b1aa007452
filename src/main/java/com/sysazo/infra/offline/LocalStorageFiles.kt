/*
 * Holds the three pack directory paths, each null when unavailable.
 */
package com.sysazo.infra.offline

data class LocalStorageFiles(
    val navigationPath: String?,
    val mapPath: String?,
    val roadRegulationPath: String?,
)
