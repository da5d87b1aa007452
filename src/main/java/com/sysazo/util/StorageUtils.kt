/*
 * Reports free space on the data partition through StatFs, in a chosen unit.
 */
package com.sysazo.util

import android.os.Environment
import android.os.StatFs

object StorageUtils {

    enum class Unit(val mul: Int) {
        Byte(1),
        KB(1024),
        MB(1048576),
        GB(1073741824)
    }

    private fun getAvailableBytes(path: String): Long {
        val statFs = StatFs(path)
        return statFs.run { blockSizeLong * availableBlocksLong }
    }

    fun getInternalFreeSpace(unit: Unit): Long {
        return try {
            val path = Environment.getDataDirectory().path
            // Integer division truncates, so 1.5 GB free read in GB gives 1; any exception yields
            // -1.
            getAvailableBytes(path) / unit.mul

        } catch (e: Exception) {
            -1
        }
    }

}
