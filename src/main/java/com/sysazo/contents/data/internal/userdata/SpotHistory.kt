/*
 * Mutable, serializable record of one spot history entry that also extends SyncRecord. Coordinates
 * are stored as Int values, and every field defaults to zero or null. Only recordId and key lack
 * @Expose, so a Gson instance built to require @Expose writes the other eleven fields and leaves
 * those two out.
 */
package com.sysazo.contents.data.internal.userdata

import com.google.gson.annotations.Expose
import sync.SyncRecord
import java.io.Serializable

data class SpotHistory(
        @JvmField
        var recordId: Int = 0,

        @Expose
        @JvmField
        var name: String? = null,

        @Expose
        @JvmField
        var lon: Int = 0,

        @Expose
        @JvmField
        var lat: Int = 0,

        @Expose
        @JvmField
        var nodeId: String? = null,

        @Expose
        @JvmField
        var tel: String? = null,

        @Expose
        @JvmField
        var note: String? = null,

        @Expose
        @JvmField
        var provId: String? = null,

        @Expose
        @JvmField
        var spotId: String? = null,

        @Expose
        @JvmField
        var cateCode: String? = null,

        @Expose
        @JvmField
        var advId: String? = null,

        @Expose
        @JvmField
        var address: String? = null,

        @JvmField
        var key: String? = null

) : SyncRecord(), Serializable {

    /**
     * Sets only recordId and name; every other field keeps its default of zero or null.
     */
    constructor(recordId: Int, spotName: String) : this(recordId = recordId, name = spotName)

    companion object {
        private const val serialVersionUID = 1L
    }
}
