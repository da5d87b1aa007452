/*
 * Shows an interchange point as a map marker whose icon is chosen once, at construction, from the
 * point's data, and builds a callout view listing that point's roles. The icon comes from the
 * companion helpers: a GETTING_ON, GETTING_OFF or VIA_JUNCTION setting type decides it first, and
 * only otherwise do the on/off and ETC-only flags. The init block centres the marker, turns
 * dragging off and registers a click listener that hands the tapped marker to the map's contents
 * manager. createInterchangeSelectCallout is independent of the icon logic; it inflates a fresh
 * view from whatever data it is given and keeps its binding in this marker.
 */
package com.sysazo.map.marker.widget

import android.view.LayoutInflater
import app.databinding.InterchangeSelectListWidgetBinding
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.marker.MapMarkerType

class SelectInterchangePointMarker(
    mapContext: MapContext,
    interchangePointData: InterchangePointData
) : MapMarker(mapContext, MapMarkerType.INTERCHANGE, getResId(interchangePointData), interchangePointData.getLocation()) {

    /**
     * Assigned only by createInterchangeSelectCallout, so reading it before the first call throws
     * UninitializedPropertyAccessException; each later call replaces it.
     */
    private lateinit var binding: InterchangeSelectListWidgetBinding
    var interchangePointData = interchangePointData

    companion object {
        /**
         * Called inside the superclass constructor arguments, before any instance exists, so it
         * has to live in the companion; null data gives the normal IC icon.
         */
        private fun getResId(data: InterchangePointData?): Int {
            if (data == null) {
                return R.drawable.icon_map_ic_normal
            }
            // Example: GETTING_ON with isEtcOnlyOn true gives icon_map_ic_getting_on_etc_only, and
            // the flag-based helper is never consulted.
            return getSettingTypeResId(data) ?: getStandardResId(data)
        }

        private fun getSettingTypeResId(data: InterchangePointData): Int? {
            // Any other setting type returns null, which makes getResId fall through to
            // getStandardResId.
            return when (data.interchangeSettingType) {
                InterchangeSettingType.VIA_JUNCTION -> R.drawable.icon_map_via_junction
                InterchangeSettingType.GETTING_ON -> if (data.isEtcOnlyOn) R.drawable.icon_map_ic_getting_on_etc_only else R.drawable.icon_map_ic_getting_on
                InterchangeSettingType.GETTING_OFF -> if (data.isEtcOnlyOff) R.drawable.icon_map_ic_getting_off_etc_only else R.drawable.icon_map_ic_getting_off
                else -> null
            }
        }

        private fun getStandardResId(data: InterchangePointData): Int {
            // Branch order matters: a point that is neither getting-on nor getting-off gets the
            // junction icon even if an ETC-only flag is set.
            return when {
                // jct
                !data.isGettingOn && !data.isGettingOff -> R.drawable.icon_map_jct_normal
                // etc only
                (data.isEtcOnlyOn || data.isEtcOnlyOff) -> R.drawable.icon_map_ic_etc_only
                // normal ic
                else -> R.drawable.icon_map_ic_normal
            }
        }
    }

    init {
        setGravity(NTMapDataType.NTGravity.CENTER)
        setDragable(false)

        // The drag callbacks stay empty because dragging is switched off just above.
        setOnMarkerClickListener(object : InteractiveMarker.ClickListener {
            override fun onMarkerClick(marker: InteractiveMarker) {
                // The safe cast passes null if this listener ever fires for another marker type,
                // and nothing is notified while contentsManager is null.
                mapContext.contentsManager?.notifyInterchangePointClicked(marker as? SelectInterchangePointMarker)
            }

            override fun onMarkerDragStart(marker: InteractiveMarker) {
            }

            override fun onMarkerDrag(marker: InteractiveMarker, x: Float, y: Float) {
            }

            override fun onMarkerDragCancel(marker: InteractiveMarker) {
            }

            override fun onMarkerDragEnd(marker: InteractiveMarker) {
            }
        })
    }

    fun createInterchangeSelectCallout(data: InterchangePointData): android.view.View {
        // Inflates a new view on every call, using mapContext as the inflater's Context.
        binding = InterchangeSelectListWidgetBinding.inflate(LayoutInflater.from(mapContext))
        binding.interchangeNameText.text = data.name
        binding.roadNameText.text = data.roadName
        // An icon is shown for each role the point has. A
        // divider is shown only when a later role also applies.
        if (data.isGettingOn) {
            binding.gettingOnIcon.visibility = android.view.View.VISIBLE
            // Example: a point that is getting-on and getting-off but not via shows the on icon,
            // the on divider and the off icon, but no via divider.
            if (data.isVia || data.isGettingOff) { binding.gettingOnDivider.visibility = android.view.View.VISIBLE }
        }
        if (data.isVia) {
            binding.viaJunctionIcon.visibility = android.view.View.VISIBLE
            if (data.isGettingOff) { binding.viaJunctionDivider.visibility = android.view.View.VISIBLE }
        }
        if (data.isGettingOff) {
            binding.gettingOffIcon.visibility = android.view.View.VISIBLE
        }
        return binding.root
    }
}
