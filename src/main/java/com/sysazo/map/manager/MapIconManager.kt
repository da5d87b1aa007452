/*
 * Manages the marker icons on the map and sets up how map spots are lettered with category icons.
 * Markers go into a private list and onto the map manager, and each one gets the current draw mode
 * through updateVisibility. On init, a style mapper is built from the current MapSetting that maps
 * spot category codes to icon styles. It is wrapped in a lettering condition and registered, and
 * the condition is kept so setMapIconVisible can toggle it later. Gas stations and convenience
 * stores get nested per-brand mappers, and gas stations can show a view label combining a price
 * icon and the diesel price.
 */
package com.sysazo.map.manager

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.internal.math.NTVector2
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringSimpleStyleMapper
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo.Builder
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.ConvenienceStoreSpotIconInfo.ConvenienceStore
import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.GasStationSpotIconInfo.GasStation
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.MapDataType.SpotIconCategory
import com.sysazo.map.icon.MapIconType
import com.sysazo.map.icon.widget.MapIcon
import com.sysazo.map.setting.MapSetting

class MapIconManager(context: MapContext) : AbstractManager(context) {

    /**
     * May be null, and every call goes through a safe call, so without it the map operations are
     * skipped while iconList is still updated.
     */
    private val mapManager = mMapContext.mapManager

    private val iconList = mutableListOf<MapIcon>()

    /**
     * MapSpotに描画するアイコンのを表示するかのフラグ
     */
    var isMapIconVisible: Boolean = true
        private set

    /**
     * Mode passed to each icon's updateVisibility, and icons added later are given it at add time.
     */
    private var isDrawIconMode = false

    /**
     * Null until setupMapSpot runs; setMapIconVisible before then skips only the condition toggle.
     */
    private var condition: NTMapSpotLetteringCondition? = null

    @Synchronized
    fun addMapIcon(icon: MapIcon) {
        // Returning on a duplicate keeps the same marker from being added to the map twice.
        if (iconList.contains(icon)) return
        mapManager?.addMarker(icon)
        iconList.add(icon)
        icon.updateVisibility(isDrawIconMode)
    }

    @Synchronized
    fun removeMapIconType(iconType: MapIconType) {
        // filter builds a separate list first, so iconList is not changed while it is being
        // iterated.
        iconList
            .filter { it.mapIconType == iconType }
            .also { needToMarkerRemoveList ->
                needToMarkerRemoveList.forEach { icon -> mapManager?.removeMarker(icon) }
                iconList.removeAll(needToMarkerRemoveList)
            }
    }

    @Synchronized
    fun setIconTypeVisible(visible: Boolean, iconType: MapIconType) =
        iconList
            .filter { it.mapIconType == iconType }
            .forEach {
                // The use flag is set before visibility is recomputed, so updateVisibility sees
                // the new flag.
                it.setUseMode(visible)
                it.updateVisibility(isDrawIconMode)
            }

    @Synchronized
    fun setMapIconVisible(isDrawIconMode: Boolean) {
        // Returns only when both the public flag and the internal mode already equal the request.
        // In the initial state (isMapIconVisible true, isDrawIconMode false), a call with true
        // still proceeds because the internal mode differs.
        if(isMapIconVisible == isDrawIconMode && this.isDrawIconMode == isDrawIconMode) return
        condition?.setVisible(isDrawIconMode)
        // Refresh so the lettering picks up the condition's new visibility.
        mapManager?.refreshMapSpotLettering()
        this.isDrawIconMode = isDrawIconMode
        iconList.forEach { it.updateVisibility(this.isDrawIconMode) }
        this.isMapIconVisible = isDrawIconMode
    }

    override fun init() {
        setupMapSpot()
    }

    /**
     * MapSetting is read only while the mapper is built, so setting changes reach the lettering
     * only through another call here, which replaces the stored condition.
     */
    fun setupMapSpot() {
        createCondition().also {
            this.condition = it
            mapManager?.setMapSpotCondition(it, true)
        }
    }

    /**
     * スポットアイコンに関するNTMapCondition
     */
    private fun createCondition() = createMapSpotMapper().let { mapper ->
        NTMapSpotLetteringCondition(
            mapper.tagSet.toSet(),
            "truck",
            mapper
        ).apply {
            // The condition starts visible even though isDrawIconMode starts false; it only
            // follows the mode after setMapIconVisible runs.
            setVisible(true)
            setCullingType(NTMapDataType.NTMapSpotLetteringCullingType.NONE)
            setAnimationEnable(true)
        }
    }

    private fun createMapSpotMapper() =
        NTMapSpotLetteringSimpleStyleMapper().also { mapper ->
            mapper.setDefaultMapping {
                NTMapSpotLetteringStyleInfo
                    .builder()
                    .labelStyle(NTMapSpotLetteringLabelStyle.empty())
                    .build()
            }

            MapDataType.SpotIconCategory.values().forEach { iconCategory ->
                when (iconCategory) {
                    SpotIconCategory.GAS_STATION -> {
                        putGasStationMapping(mapper)    // ガソリンスタンドは別で処理
                    }
                    SpotIconCategory.CONVENIENCE_STORE -> {
                        putConvenienceStoreMapping(mapper)  // コンビニも別で処理
                    }
                    SpotIconCategory.ORBIS -> {
                        putOrbisMapping(mapper)   // ORBISも別で処理
                    }
                    SpotIconCategory.MY_SPOT -> {
                    }
                    else -> {
                        // Each code of an enabled category maps to that category's first iconId; a
                        // category with no iconId gets no mapping.
                        MapSetting.getInstance(mMapContext).let { mapSetting ->
                            iconCategory.categoryCode.forEach { code ->
                                if(mapSetting.isMapIconEnabled(iconCategory)) {
                                    iconCategory.iconId.firstOrNull()
                                        ?.let {
                                            mapper.putMapping(code, createIconStyle(iconCategory.priority, it, iconCategory.zoomRange)) }
                                }
                            }
                        }
                    }
                }
            }

        }

    private fun putOrbisMapping(mapper: NTMapSpotLetteringSimpleStyleMapper) : NTMapSpotLetteringSimpleStyleMapper {
        MapSetting.getInstance(mMapContext).let { mapSetting ->
            SpotIconCategory.ORBIS.categoryCode.forEach { code ->
                if(mapSetting.isMapIconEnabled(SpotIconCategory.ORBIS)) {
                    // The icon label is set in the operation block instead of through the iconId
                    // parameter; createIconStyle applies it after priority and zoom range.
                    mapper.putMapping(code, createIconStyle(SpotIconCategory.ORBIS.priority, zoomRange = SpotIconCategory.ORBIS.zoomRange) {
                        it.labelStyle(
                            NTMapSpotLetteringLabelStyle.icon(SpotIconCategory.ORBIS.iconId.first()))
                    })
                }
            }
        }
        return mapper
    }

    private fun putGasStationMapping(mapper: NTMapSpotLetteringSimpleStyleMapper) : NTMapSpotLetteringSimpleStyleMapper {
        // Nested mapper registered under "0801001". Inside it, the generic code "0801001001" uses
        // the diesel price whatever the price setting is, with the first iconId as the plain icon
        // and the last as the price icon.
        NTMapSpotLetteringSimpleStyleMapper()
            .also { simpleMapper ->
                simpleMapper.putMapping("0801001001") {
                    // spotがガソリンスタンドの処理
                    it.gasPrice?.diesel.let { dieselPrice ->
                        createGasStandStyle(
                            dieselPrice,
                            SpotIconCategory.GAS_STATION.iconId.first(),
                            SpotIconCategory.GAS_STATION.iconId.last()
                        )
                    }
                }
                // Only brands enabled in MapSetting get a mapping here; the others fall through to
                // this nested mapper's own default.
                MapSetting.getInstance(mMapContext).let { mapSetting ->
                    GasStation.values().forEach { gasStation ->
                        if (mapSetting.isGasStationMapIconEnabled(gasStation.categoryCode)) {
                            // ガソリンスタンドのアイコン種別が選択された時の処理
                            simpleMapper.putMapping(gasStation.categoryCode) {
                                val dieselPrice =
                                    if (mapSetting.isMapIconGasPriceEnabled()) {
                                        // The price is used only when price display is enabled,
                                        // and a null price gives the plain icon.
                                        it.gasPrice?.diesel
                                    } else {
                                        null
                                    }
                                createGasStandStyle(dieselPrice, gasStation.iconId, gasStation.priceIconId)
                            }
                        }
                    }
                }
            }
            .also { mapper.putMapping("0801001", it) }
        return mapper
    }

    private fun putConvenienceStoreMapping(mapper: NTMapSpotLetteringSimpleStyleMapper) : NTMapSpotLetteringSimpleStyleMapper {
        // Every store except LAWSON_100 goes into a nested mapper under "0201001"; LAWSON_100 is
        // put directly on the outer mapper under its own code.
        MapSetting.getInstance(mMapContext).let { mapSetting ->
            NTMapSpotLetteringSimpleStyleMapper().also { simpleMapper ->
                ConvenienceStore.values().filter { it != ConvenienceStore.LAWSON_100 }.forEach { convenienceStore ->
                    if (mapSetting.isConvenienceStoreIconEnabled(convenienceStore.categoryCode)) {
                        simpleMapper.putMapping(
                            convenienceStore.categoryCode,
                            createIconStyle(SpotIconCategory.CONVENIENCE_STORE.priority, convenienceStore.iconId, SpotIconCategory.CONVENIENCE_STORE.zoomRange)
                        )
                    }
                }
            }.also { mapper.putMapping("0201001", it) }


            if(mapSetting.isConvenienceStoreIconEnabled(ConvenienceStore.LAWSON_100.categoryCode)) {
                mapper.putMapping(
                    ConvenienceStore.LAWSON_100.categoryCode,
                    createIconStyle(SpotIconCategory.CONVENIENCE_STORE.priority, ConvenienceStore.LAWSON_100.iconId, SpotIconCategory.CONVENIENCE_STORE.zoomRange)
                )
            }

        }
        return mapper
    }

    /**
     * Plain gas station icon with the category's priority and zoom range, with no price label.
     */
    private fun createGasStandStyle(iconId: Int): NTMapSpotLetteringStyleInfo =
        createIconStyle(SpotIconCategory.GAS_STATION.priority, iconId, SpotIconCategory.GAS_STATION.zoomRange)

    private fun createGasStandStyle(
        price: Int?,
        iconId: Int,
        priceIconId: Int
    ): NTMapSpotLetteringStyleInfo {
        // Falls back to the plain icon when there is no price or the price icon cannot be decoded.
        if (price == null) {
            return createGasStandStyle(iconId)
        }
        // The bitmap is decoded only for its width and height, so the icon and text views match
        // the price icon's size.
        val bitmap = BitmapFactory.decodeResource(mMapContext.resources, priceIconId)
        if (bitmap == null) {
            return createGasStandStyle(iconId)
        }

        val labelLayout = FrameLayout(mMapContext)
        val icon = ImageView(mMapContext).apply {
            layoutParams = FrameLayout.LayoutParams(bitmap.width, bitmap.height)
            setImageResource(priceIconId)
        }
        // The text view has the same size as the icon and sits on top of it in the FrameLayout.
        // Left padding of half the bitmap width starts the text at the icon's middle.
        val price = TextView(mMapContext).apply {
            layoutParams = ViewGroup.LayoutParams(bitmap.width, bitmap.height)
            text = price.toString()
            // TextView.setTextSize(float) takes sp, so the pixel dimension is divided by density.
            // For example, 30 px at density 3 gives 10, the same size at the default font scale.
            textSize = resources.getDimensionPixelSize(R.dimen.map_icon_gas_price_text_size)
                .div(mMapContext.density)
            setTextColor(ContextCompat.getColor(mMapContext, R.color.primary_text_dark))
            includeFontPadding = false
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setPadding(
                bitmap.width.div(2),
                resources.getDimensionPixelSize(R.dimen.map_icon_gas_price_text_top_padding),
                0,
                0
            )
        }
        labelLayout.addView(icon)
        labelLayout.addView(price)

        // The view label is anchored LEFT and shifted by -12 dp, converted to pixels with the
        // display density.
        return createIconStyle(SpotIconCategory.GAS_STATION.priority, zoomRange = SpotIconCategory.GAS_STATION.zoomRange) { builder ->
            builder.labelStyle(
                NTMapSpotLetteringLabelStyle.view(
                    labelLayout,
                    NTMapDataType.NTGravity.LEFT,
                    NTVector2(-12f * mMapContext.resources.displayMetrics.density, 0f)
                )
            )
        }
    }

    /**
     * Priority is always set. iconId and zoomRange are applied only when given, and otherOperation
     * runs last, so a label it sets replaces one set from iconId.
     */
    private fun createIconStyle(
        priority: Int,
        iconId: Int? = null,
        zoomRange: NTZoomRange? = null,
        otherOperation: ((Builder) -> Builder)? = null
    ): NTMapSpotLetteringStyleInfo =
        NTMapSpotLetteringStyleInfo.builder().apply {
            priority(priority)
            iconId?.let { labelStyle(NTMapSpotLetteringLabelStyle.icon(iconId)) }
            zoomRange?.let { zoomRange(it) }
            otherOperation?.invoke(this)
        }.build()
}
