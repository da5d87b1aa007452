package com.sysazo.auto.manager.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import app.databinding.AutoUiOverlayCopyrightBinding
import app.guidance.MapEvent
import app.map.MapController
import app.map.enums.BitmapOverlay
import app.map.enums.ViewOverlay
import app.mapcontrol.AutoMapContext
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.state.MapStateType
import com.sysazo.util.DateUtils
import com.sysazo.util.extension.overlay
import java.util.Date
import kotlin.math.abs

class AutoMapPartsManager(private val mapContext: AutoMapContext) : MapPartsManager(mapContext) {

    private var ntMap: MapController? = null
    /**
     * Starting at Float.MAX_VALUE makes the first position update differ by far more than 5
     * degrees, so the compass is always drawn once.
     */
    private var bearing = Float.MAX_VALUE
    /**
     * ntMap is still null while fields are initialised, so this starts as null, and the first
     * update with a non-null mode counts as a change.
     */
    private var trackingMode = ntMap?.trackingMode

    private val copyrightBinding = inflateCopyrightBinding()
    private val vicsIconBitmap = BitmapFactory.decodeResource(
        mapContext.context.resources,
        R.drawable.ic_auto_vics
    )
    /**
     * vicsText and vicsBitmap cache the last rendered text and composite, so createVicsBitmap
     * returns the cached bitmap when the text is unchanged.
     */
    private var vicsText: String = ""
    private var vicsBitmap: Bitmap? = null
    /**
     * 14 scaled by screen density, e.g. 28 px at density 2.0.
     */
    private val textSize = 14 * mapContext.context.resources.displayMetrics.density

    /**
     * The base (priority 1) shares its margins with the needle and north-up icons (priority 2), so
     * either icon is drawn stacked over it.
     */
    private val compassBase = BitmapOverlay(mapContext.context).apply {
        setNormalResId(R.drawable.ic_auto_map_compass_base_normal)
        gravity = NTMapDataType.NTGravity.BOTTOM_RIGHT
        setBottomMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_bottom)
                .toFloat())
        setRightMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_right)
                .toFloat())
        priority = 1
    }

    private val compassNeedle = BitmapOverlay(mapContext.context).apply {
        setNormalResId(R.drawable.ic_auto_map_compass_needle)
        gravity = NTMapDataType.NTGravity.BOTTOM_RIGHT
        setBottomMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_bottom)
                .toFloat())
        setRightMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_right)
                .toFloat())
        priority = 2
    }

    private val compassNorthUp = BitmapOverlay(mapContext.context).apply {
        setNormalResId(R.drawable.ic_auto_map_compass_northup)
        gravity = NTMapDataType.NTGravity.BOTTOM_RIGHT
        setBottomMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_bottom)
                .toFloat())
        setRightMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_compass_margin_right)
                .toFloat())
        priority = 2
    }

    private val copyrightOverlay = ViewOverlay(mapContext.context).apply {
        setNormalView(copyrightBinding.root)
        gravity = NTMapDataType.NTGravity.BOTTOM_LEFT
        applyGravity(gravity)
        setBottomMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_copyright_margin_bottom)
                .toFloat())
        setLeftMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_copyright_margin_left)
                .toFloat())
        priority = 1
    }

    private val vicsOverlay = BitmapOverlay(mapContext.context).apply {
        gravity = NTMapDataType.NTGravity.BOTTOM_RIGHT
        applyGravity(gravity)
        setBottomMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_vics_margin_bottom)
                .toFloat())
        setRightMargin(
            context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_vics_margin_right)
                .toFloat())
        priority = 1
        // Seeds the badge with the unknown-time text; this relies on vicsText, vicsBitmap,
        // textSize and vicsIconBitmap being declared, and so initialised, above this field.
        createVicsBitmap(null)?.let {
            setNormalBitmap(it)
        }
    }

    /**
     * Has no bitmap or left margin until updateGuideView supplies a speed limit.
     */
    private val speedLimitOverlay = BitmapOverlay(mapContext.context).apply {
        gravity = NTMapDataType.NTGravity.BOTTOM_LEFT
        applyGravity(gravity)
        setBottomMargin(
            mapContext.context.resources.getDimensionPixelSize(R.dimen.autoui_overlay_speed_limit_margin_bottom)
                .toFloat())
        priority = 1
    }

    override fun init() {
        // If the map manager has no controller yet, no overlays are attached, but the visibility
        // calls below still run.
        ntMap = mapContext.mapManager?.ntMap
        ntMap?.run {
            addOverlay(compassNorthUp)
            addOverlay(compassBase)
            addOverlay(compassNeedle)
            addOverlay(copyrightOverlay)
            addOverlay(vicsOverlay)
        }
        // The traffic badge's visibility follows the traffic-info setting as read at init time.
        vicsOverlay.setVisible(MapSetting.getInstance(mapContext.context)
            .isMapTrafficInfoEnabled)
        ntMap?.addOverlay(speedLimitOverlay)
        // Hidden until guidance supplies a limit.
        speedLimitOverlay.setVisible(false)
    }

    override fun notifyChangeMapPosition(mapPosition: MapPosition) {
        // Redraw the compass only when the tracking mode changed or the bearing moved by more than 5 degrees
        if (trackingMode != ntMap?.trackingMode || abs(bearing - mapPosition.direction) > 5) {
            // FOLLOW_NORTHING shows the fixed north-up icon; any other mode shows the needle
            // rotated by the negative direction, e.g. direction 90 gives rotation -90.
            when (ntMap?.trackingMode) {
                NTMapDataType.NTTrackingMode.FOLLOW_NORTHING -> {
                    compassNorthUp.setVisible(true)
                    compassNeedle.setVisible(false)
                }

                else -> {
                    compassNorthUp.setVisible(false)
                    compassNeedle.setVisible(true)
                    compassNeedle.setRotation(-mapPosition.direction)
                }
            }
            // Stored only when a redraw happens, so small moves add up: from bearing 10, updates
            // of 12, 14 and 16 redraw only at 16, a difference of 6.
            bearing = mapPosition.direction
            trackingMode = ntMap?.trackingMode
        }
    }

    override fun setCopyright(copyrightList: Set<String>?) {
        // A null set leaves the text as it is; otherwise the entries are joined with "/", e.g. A
        // and B become "A/B".
        copyrightList?.let { list ->
            val text = TextUtils.join("/", list)
            // Unchanged text skips the invalidate.
            if (copyrightBinding.copyright.text == text) {
                return
            }
            copyrightBinding.copyright.text = text
            copyrightOverlay.invalidate()
        }
    }

    override fun setScrollStatus(isScrolling: Boolean) {
        super.setScrollStatus(isScrolling)
        mapContext.autoManager.sendEvent(MapEvent.ScrollEvent(isScrolling))
    }

    override fun showSkipPassedNearbyViaSpotConfirm(isShow: Boolean) {
        mapContext.autoManager.sendEvent(MapEvent.NetworkStateEvent(isShow))
    }

    override fun updateGuideView(libraGuidanceInfo: LibraGuidanceInfo) {
        val limitSpeedResId = GuidanceUtils.getSpeedLimitResId(libraGuidanceInfo)
        // A null resource id means there is no limit to show, so the sign is hidden.
        if (limitSpeedResId != null) {
            // When the limit-speed setting is off, the bitmap is still replaced but stays hidden.
            speedLimitOverlay.setVisible(MapSetting.getInstance(mapContext.context)
                .isLimitSpeedEnabled)
            speedLimitOverlay.setNormalBitmap(BitmapFactory.decodeResource(
                mapContext.context.resources,
                limitSpeedResId
            ))
            // Dimension margin plus the visible area's left edge, e.g. 16 + 120 = 136 px; the
            // margin falls back to the dimension alone when there is no visible area.
            val left = mapContext.context.resources
                .getDimensionPixelSize(R.dimen.autoui_overlay_speed_limit_margin_left)
                .toFloat() + (mapContext.mapManager?.visibleArea?.left ?: 0)
            speedLimitOverlay.setLeftMargin(left)
        } else {
            speedLimitOverlay.setVisible(false)
        }
    }

    override fun updatePosition() {
    }

    override fun onUpdateTrafficTime(date: Date) {
        val newVicsBitmap = createVicsBitmap(date)
        // A null result, which happens when the icon failed to decode, keeps the current badge.
        if (newVicsBitmap != null) {
            vicsOverlay.setNormalBitmap(newVicsBitmap)
            vicsOverlay.invalidate()
        }
    }

    fun onMapStateChanged(mapState: MapStateType) {
        // This only hides the sign; showing it again is left to updateGuideView.
        if (mapState != MapStateType.NAVIGATION) {
            speedLimitOverlay.setVisible(false)
        }
    }

    private fun inflateCopyrightBinding(): AutoUiOverlayCopyrightBinding {
        val binding = AutoUiOverlayCopyrightBinding.inflate(LayoutInflater.from(mapContext.context))
        // Placeholder text until setCopyright supplies the joined notice.
        binding.copyright.text = " "
        return binding
    }

    // Renders the traffic info time as text next to the VICS icon; reuses the last bitmap if the text is unchanged
    private fun createVicsBitmap(date: Date?): Bitmap? {
        val text = date?.let { DateUtils.formatDate(it, DateUtils.DateFormat.TIME_SPLIT_COLON) }
            ?: mapContext.context.resources.getString(R.string.map_unknown_vics)
        if (vicsText == text) {
            return vicsBitmap
        }
        vicsText = text
        val width = vicsText.length * textSize
        val height = textSize
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            textSize = this@AutoMapPartsManager.textSize
            typeface = Typeface.DEFAULT_BOLD
        }
        val fm = paint.fontMetrics
        paint.getTextBounds(vicsText, 0, vicsText.length, Rect(0, 0, width.toInt(), height.toInt()))
        // Sized from the measured text width and the font's full height, |top| + bottom, e.g. top
        // -30 and bottom 8 give 38 px.
        val bitmap = Bitmap.createBitmap(
            paint.measureText(vicsText).toInt(),
            (abs(fm.top) + fm.bottom).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The baseline sits at |top|, so the tallest glyphs start at the bitmap's top edge.
        canvas.drawText(vicsText, 0f, abs(fm.top), paint)
        // Takes the icon's density, or 160 when the icon failed to decode.
        bitmap.density = vicsIconBitmap?.density ?: 160
        // The previous composite is recycled before being replaced, and the temporary text bitmap
        // is recycled once overlay has returned.
        vicsBitmap?.recycle()
        vicsBitmap =
            vicsIconBitmap?.overlay(bitmap, 4 * mapContext.context.resources.displayMetrics.density)
        bitmap.recycle()
        return vicsBitmap
    }
}
