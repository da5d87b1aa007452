/*
 * Wraps a route search identifier so it can be passed through an Android Parcel as one Gson JSON
 * string. writeToParcel serializes with the identifier's runtime class, while the Parcel
 * constructor always parses as NTCarRouteSummary.CarSearchIdentifier, so a restored identifier is
 * always read as that subtype. Each direction builds a fresh Gson with IdentifierTypeAdapter
 * registered for the base identifier type. priority and depth2 are not stored; they are computed
 * from the wrapped identifier on every read.
 */
package com.sysazo.consts.route

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.sysazo.components.routesearch.route.NTCarRouteSummary
import com.sysazo.components.routesearch.route.NTRouteSummary
import java.lang.reflect.Type

class RouteSearchResultIdentifier : Parcelable {

    /**
     * Casts to CarSearchIdentifier, so reading depth2 throws ClassCastException when the identifier
     * is any other subtype.
     */
    val depth2: Int
        get() = (identifier as NTCarRouteSummary.CarSearchIdentifier).depth

    /**
     * Converted through RouteSearchPriority.from on each access; the raw priority is kept only on
     * the wrapped identifier.
     */
    val priority: RouteSearchPriority
        get() = RouteSearchPriority.from(identifier.priority)

    /**
     * The only stored state, fixed at construction and the only thing written to a Parcel.
     */
    val identifier: NTRouteSummary.RouteSearchIdentifier

    constructor(identifier: NTRouteSummary.RouteSearchIdentifier) {
        this.identifier = identifier
    }

    /**
     * Reads back the single string written by writeToParcel and always parses it as
     * CarSearchIdentifier.
     */
    constructor(source: Parcel) : this(parseIdentifier(source.readString(), NTCarRouteSummary.CarSearchIdentifier::class.java))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The JSON is produced against the identifier's runtime class, so the subtype's fields are
        // included.
        dest.writeString(formatIdentifier(identifier))
    }

    /**
     * registerTypeAdapter matches only the exact base type, so this adapter handles values
     * declared as RouteSearchIdentifier, not the top-level object, whose class is a subtype.
     */
    private class IdentifierTypeAdapter(
            private val targetClass: Class<out NTRouteSummary.RouteSearchIdentifier>)
        : JsonSerializer<NTRouteSummary.RouteSearchIdentifier>,
            JsonDeserializer<NTRouteSummary.RouteSearchIdentifier> {

        override fun serialize(identifier: NTRouteSummary.RouteSearchIdentifier?, type: Type?,
                               context: JsonSerializationContext): JsonElement {
            // Delegating with targetClass rather than the declared base type keeps the adapter
            // from being chosen again for the same value.
            return context.serialize(identifier, targetClass)
        }

        override fun deserialize(element: JsonElement?, type: Type?,
                                 context: JsonDeserializationContext): NTRouteSummary.RouteSearchIdentifier {
            return context.deserialize(element, targetClass)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RouteSearchResultIdentifier> = object : Parcelable.Creator<RouteSearchResultIdentifier> {
            override fun createFromParcel(source: Parcel): RouteSearchResultIdentifier {
                return RouteSearchResultIdentifier(source)
            }

            override fun newArray(size: Int): Array<RouteSearchResultIdentifier?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Parses json into clazz, and any field typed as the base identifier is also read as
         * clazz.
         */
        private fun parseIdentifier(json: String?, clazz: Class<out NTRouteSummary.RouteSearchIdentifier>): NTRouteSummary.RouteSearchIdentifier {
            return GsonBuilder()
                    .registerTypeAdapter(NTRouteSummary.RouteSearchIdentifier::class.java, IdentifierTypeAdapter(clazz))
                    .setPrettyPrinting()
                    .create()
                    .fromJson(json, clazz)
        }

        /**
         * Pretty printing only adds whitespace to the parcelled string; parsing ignores it.
         */
        private fun formatIdentifier(identifier: NTRouteSummary.RouteSearchIdentifier): String {
            return GsonBuilder()
                    .registerTypeAdapter(NTRouteSummary.RouteSearchIdentifier::class.java, IdentifierTypeAdapter(identifier.javaClass))
                    .setPrettyPrinting()
                    .create()
                    .toJson(identifier)
        }
    }
}
