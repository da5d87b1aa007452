/*
 * Holds a log record of a free-word search: the POI finally selected and up to five candidate
 * POIs, serialised under the keys "selected" and "candidates". Each secondary constructor takes
 * one source type, wraps the selection and the first five list entries as PoiData holding only id
 * and name, and uses empty strings for missing fields. Poi is a marker interface so selectedPoi
 * can hold either PoiData or AutoCompleteSelectedPoiData.
 */
package com.sysazo.freeWordPoiLog

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import java.io.Serializable

/**
 * POIデータ
 */
data class FreeWordSearchLogPoiData(
    /** 最終的に選択された場合のPOI情報 */
    @SerializedName("selected")
    var selectedPoi: Poi? = null,
    /** 候補一覧 */
    @SerializedName("candidates")
    var candidatesPoiList: List<Poi> = emptyList(),
) : Serializable {

    /**
     * Every kept entry is cast to Spot, so a list mixing other types throws ClassCastException; a
     * null spot leaves selectedPoi null.
     */
    constructor (spot: Spot?, candidatesSpotList: ArrayList<*>) : this() {
        if (spot != null) {
            selectedPoi = PoiData(spot)
        }
        // Only the first five entries are kept: a list of eight yields five candidates, an empty
        // list yields none.
        candidatesPoiList = candidatesSpotList.take(5).map {
            PoiData(
                it as Spot
            )
        }
    }

    constructor (node: Node?, candidatesSpotList: ArrayList<*>) : this() {
        if (node != null) {
            selectedPoi = PoiData(node)
        }
        candidatesPoiList = candidatesSpotList.take(5).map {
            PoiData(
                it as Node
            )
        }
    }

    constructor (address: Address?, candidatesSpotList: ArrayList<*>) : this() {
        if (address != null) {
            selectedPoi = PoiData(address)
        }
        candidatesPoiList = candidatesSpotList.take(5).map {
            PoiData(
                it as Address
            )
        }
    }

    /**
     * The selection keeps the candidate's type, while the candidates are stored as PoiData without
     * it.
     */
    constructor (candidate: AutoCompleteCandidate?, candidatesSpotList: ArrayList<*>) : this() {
        if (candidate != null) {
            selectedPoi = AutoCompleteSelectedPoiData(candidate)
        }
        candidatesPoiList = candidatesSpotList.take(5).map {
            PoiData(
                it as AutoCompleteCandidate
            )
        }
    }

    /**
     * Used when there is no selection; each entry is matched by its runtime type, so the list may
     * mix kinds.
     */
    constructor (candidatesSpotList: ArrayList<*>) : this() {
        candidatesPoiList = candidatesSpotList.take(5).map {
            when (it) {
                is Spot -> {
                    PoiData(
                        it
                    )
                }
                is Node -> {
                    PoiData(
                        it
                    )
                }
                is Address -> {
                    PoiData(
                        it
                    )
                }
                is AutoCompleteCandidate -> {
                    PoiData(
                        it
                    )
                }
                else -> {
                    // Entries of any other type, including null, become a PoiData with empty id
                    // and name.
                    PoiData()
                }
            }
        }
    }

    /**
     * SpotやNodeなどの場合に共通で保持するデータ
     */
    data class PoiData(val id: String = "", val name: String = "") :
        Poi {
        constructor(data: Spot) : this(
            id = data.code.orEmpty(),
            name = data.name.orEmpty()
        )

        /**
         * Node supplies its id field, whereas the other sources supply code.
         */
        constructor(data: Node) : this(
            id = data.id.orEmpty(),
            name = data.name.orEmpty()
        )

        constructor(data: Address) : this(
            id = data.code.orEmpty(),
            name = data.name.orEmpty()
        )

        constructor(data: AutoCompleteCandidate) : this(
            id = data.code.orEmpty(),
            name = data.name.orEmpty()
        )
    }

    /**
     * AutoCompleteの場合に保持するデータ
     */
    data class AutoCompleteSelectedPoiData(
        val id: String = "",
        val name: String = "",
        val type: String = ""
    ) :
        Poi {
        constructor(data: AutoCompleteCandidate) : this(
            id = data.code.orEmpty(),
            name = data.name.orEmpty(),
            type = data.type.orEmpty()
        )
    }

    interface Poi
}
