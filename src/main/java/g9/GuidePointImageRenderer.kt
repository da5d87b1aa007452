/*
 * Builds a vertical stack of upcoming guide-point rows and captures it as a bitmap for the car
 * screen. update checks the first shown point and refreshes the truck flag. renderGuideStack then
 * gathers points with collectGuidePoints and inflates one row per point, using the alternate
 * layout when isAltRoad. It draws the container into the reusable viewBitmap with renderView and
 * returns a three-times scaled copy, which update stores in resultBitmap. Both bitmaps are owned
 * here and recycled by recycleBitmaps, so a resultBitmap read earlier must not be used after the
 * next update.
 */
package g9

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.car.app.CarContext
import app.guidance.GuidanceNavigator
import app.guidance.GuidePointInfo
import com.sysazo.application.NaviApplication
import com.sysazo.auto.manager.AutoManager
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import app.databinding.AutoUiListItemDividerBinding
import app.databinding.AutoUiListItemFollowExpressGuidePointBinding
import app.databinding.ListItemExpressGuidePointBinding

class GuidePointImageRenderer(private val carContext: CarContext, private val autoManager : AutoManager) {
    companion object

    /**
     * Set in update from the stored truck's weight and capacity and read by inflateAltGuideItem;
     * it keeps its last value when no truck data is available.
     */
    private var overSemiMiddleTruck = false

    /**
     * Drawing target reused across renders while the measured size stays the same; the scaled
     * result is a separate bitmap.
     */
    private var viewBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
        private set

    private fun renderView(view: View): Bitmap? {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        //サイズが変わった場合のみビットマップを再生成する
        val newWidth = view.measuredWidth
        val newHeight = view.measuredHeight
        var modify = false
        if (viewBitmap == null) {
            modify = true
        } else if (viewBitmap != null) {
            if (viewBitmap!!.width != newWidth || viewBitmap!!.height != newHeight) {
                modify = true
            }
        }
        // A new bitmap is made only on first use or when the size changes, so a 200x150 container
        // keeps drawing into the old bitmap until it measures differently; RGB_565 has no alpha
        // channel.
        if (modify) {
            viewBitmap?.recycle()
            viewBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
        }
        val vb = viewBitmap
        if (null != vb) {
            val c = Canvas(vb)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(c)
        }
        return vb
    }

    //スタックビューの項目を生成
    private fun inflateGuideItem(
        pointItem: GuidePointInfo,
        isLast: Boolean,
        totalRemainingStayTimeSec: Int,
    ): View {
        with(AutoUiListItemFollowExpressGuidePointBinding.inflate(
            LayoutInflater.from(carContext), null, false
        )) {
            trafficInfoView.updateTrafficInfo(pointItem)
            intersectionNameView.updateData(pointItem)
            totalDistanceView.setTotalDistance(pointItem)
            arriveRemainingTimeView.setArrivalData(pointItem, totalRemainingStayTimeSec)
            // SA_PA情報
            sapaFacilityLayout.updateGuidePointView(pointItem.viewData)
            if (sapaFacilityLayout.visibility != View.VISIBLE) {
                sapaFacilityLayout.visibility = View.GONE
                sapaFacilityLayout.visibility = View.GONE
            }
            // スタックビューの最後かどうかで表示を切り替える
            if (isLast) {
                // The last point of the list gets the bottom divider and no side panels; the other
                // points show only the left panel.
                bottomDivider.visibility = View.VISIBLE
                leftPanel.visibility = View.GONE
                rightPanel.visibility = View.GONE
            } else {
                bottomDivider.visibility = View.GONE
                leftPanel.visibility = View.VISIBLE
                rightPanel.visibility = View.GONE
            }
            return this.root
        }
    }

    //料金所・方面情報付きのスタックビューの項目を生成
    private fun inflateAltGuideItem(
        pointItem: GuidePointInfo,
        isLast: Boolean,
        totalRemainingStayTimeSec: Int,
    ): View {
        // Shows the same data as inflateGuideItem, plus toll gate, direction image and district
        // name, and lets overSemiMiddleTruck control the large-vehicle parking status.
        with(ListItemExpressGuidePointBinding.inflate(LayoutInflater.from(carContext), null, false)) {

            trafficInfoView.updateTrafficInfo(pointItem)
            intersectionNameView.updateData(pointItem)
            customTotalDistanceView.setTotalDistance(pointItem)
            arriveRemainingTimeView.setArrivalData(pointItem, totalRemainingStayTimeSec)

            // SA_PA情報
            sapaFacilityLayout.updateGuidePointView(pointItem.viewData)
            sapaFacilityLayout.setIsShowLargeCarParkingStatus(overSemiMiddleTruck)

            tollGateInfoView.updateData(pointItem)

            simpleDirectionImage.updateData(pointItem)

            // Only one extra panel is shown, by priority: SA/PA facilities if updateGuidePointView
            // left them visible, else toll gate info if it has data, else the direction image if
            // it has data.
            if (sapaFacilityLayout.visibility == View.VISIBLE) {
                tollGateInfoView.visibility = View.GONE
                simpleDirectionImage.visibility = View.GONE
            } else {
                if (tollGateInfoView.hasData) {
                    tollGateInfoView.visibility = View.VISIBLE
                    sapaFacilityLayout.visibility = View.GONE
                    simpleDirectionImage.visibility = View.GONE
                } else {
                    sapaFacilityLayout.visibility = View.GONE
                    tollGateInfoView.visibility = View.GONE
                    if (simpleDirectionImage.hasData) {
                        simpleDirectionImage.visibility = View.VISIBLE
                    } else {
                        simpleDirectionImage.visibility = View.GONE
                    }
                }
            }

            districtNameView.setData(pointItem)

            // スタックビューの最後かどうかで表示を切り替える
            if (isLast) {
                // The last point shows the top line and the arrival time group; the other points
                // show the bottom line and hide the arrival time.
                lineTop.visibility = View.VISIBLE
                lineBottom.visibility = View.GONE
                arriveRemainingTimeGroup.visibility = View.VISIBLE
                verticalLine.visibility = View.GONE
            } else {
                lineTop.visibility = View.GONE
                lineBottom.visibility = View.VISIBLE
                arriveRemainingTimeGroup.visibility = View.GONE
                verticalLine.visibility = View.GONE
            }

            return this.root
        }
    }

    //スタックビューの描画リストを取得
    private fun collectGuidePoints(nav: GuidanceNavigator, isAltRoad: Boolean): MutableList<GuidePointInfo> {
        // The first shown point heads the list when present; later points are walked by index with
        // getShowIndexAfter, and a negative index ends the walk.
        val guidePointList = mutableListOf<GuidePointInfo>()
        val guidePointItem = nav.findFirstShowPoint()
        if (guidePointItem != null) {
            guidePointList.add(guidePointItem)
        }

        //表示中の地点から順に次の地点を確認
        var currentIndex = nav.getShowIndex()
        // In alternate mode, points are added up to and including endIndex whatever their highway
        // flag, and null points are skipped.
        if (isAltRoad) {
            // 終了インデックスまでの地点を追加
            val endIndex = nav.findNextNonExpressPoint()
            while (true) {
                currentIndex = nav.getShowIndexAfter(currentIndex)
                if (currentIndex < 0 || currentIndex > endIndex) {
                    break
                }
                nav.getPointAt(currentIndex)?.let {
                    guidePointList.add(it)
                }
            }
        } else {
            // 高速道路の地点が続く間だけ追加
            while (true) {
                // Outside alternate mode the walk stops at the first non-highway point, so only
                // the unbroken highway run is kept; null entries are skipped without stopping it.
                currentIndex = nav.getShowIndexAfter(currentIndex)
                if (currentIndex < 0) {
                    break
                }
                val pointIItem = nav.getPointAt(currentIndex)
                if (pointIItem != null) {
                    if (pointIItem.isHighway) {
                        guidePointList.add(pointIItem)
                    } else {
                        break
                    }
                }
            }
        }
        return guidePointList
    }

    private fun inflateSpacer(): View {
        val binding = AutoUiListItemDividerBinding.inflate(LayoutInflater.from(carContext))
        return binding.root
    }

    /**
     * 地点情報のスタックビットマップを取得
     */
    private fun renderGuideStack(
        nav: GuidanceNavigator,
        isAltRoad: Boolean,
    ): Bitmap? {
        val container = LinearLayout(carContext)//スタックビューを設置するレイアウト
        container.orientation = LinearLayout.VERTICAL

        //表示数
        val allowCount = when (isAltRoad) {
            // At most two rows are drawn in alternate mode and three otherwise, taken from the
            // front of the collected list.
            true -> 2
            else -> 3
        }

        val targetList = collectGuidePoints(nav, isAltRoad)
            .take(allowCount)

        // One point or none gives no stack, so both bitmaps are released and null is returned.
        if (targetList.size <= 1) {
            recycleBitmaps()
            return null
        }

        // Null when routeManager or the navigating route information is null.
        val viaSpotList =
            autoManager.routeManager?.getNavigatingRouteInformation()?.viaSpotList

        //スタックビューの生成
        targetList.reversed().forEach { item ->
            val isLast = targetList.last() == item
            // Stay time sums the points before this one: for [A, B, C], A gets the total of an
            // empty list, B of [A] and C of [A, B].
            var totalRemainingStayTimeSec = 0
            val targetIndex = targetList.indexOf(item)
            if (targetIndex >= 0) {
                totalRemainingStayTimeSec = GuidanceUtils.getRemainingTotalStayTime(
                    targetList.map { it.viewData }.subList(0, targetIndex), viaSpotList
                )
            }
            val view = if (isAltRoad) {
                inflateAltGuideItem(item, isLast, totalRemainingStayTimeSec)
            } else {
                inflateGuideItem(item, isLast, totalRemainingStayTimeSec)
            }
            // The list is walked in reverse, so the farthest point is added first and sits at the
            // top while the first collected point ends at the bottom; each row is preceded by a
            // spacer.
            container.addView(inflateSpacer())
            container.addView(view)
        }
        if (container.childCount == 0) {
            recycleBitmaps()
            return null
        }
        // renderView reuses viewBitmap, so the result is scaled into a new bitmap here (300x400
        // becomes 900x1200) and viewBitmap is kept for the next render.
        val r = renderView(container)
        if (r != null) {
            val newWidth = r.width * 3
            val newHeight = r.height * 3
            // 3倍に拡大
            return Bitmap.createScaledBitmap(r, newWidth, newHeight, true)
        }
        return null
    }

    fun recycleBitmaps() {
        viewBitmap?.recycle()
        viewBitmap = null
        resultBitmap?.recycle()
        resultBitmap = null
    }

    /**
     * スタックビットマップの更新
     */
    fun update(nav: GuidanceNavigator?, isAltRoad: Boolean = true) {
        if (nav == null) {
            recycleBitmaps()
            return
        }
        val firstPoint = nav.findFirstShowPoint()
        // A stack is drawn only when the first shown point is a highway point; otherwise the
        // cached bitmaps are released.
        if (firstPoint == null || !firstPoint.isHighway) {
            recycleBitmaps()
            return
        }
        //車種により大型車駐車場の表示を切り替える
        val naviApplication = carContext.applicationContext as? NaviApplication
        val dataManager = naviApplication?.appDataManager
        dataManager?.truck?.let { truckData ->
            overSemiMiddleTruck = CarTypeUtil.isOverSemiMiddleTruck(
                truckData.weight, truckData.maxCapacity
            )
        }
        // The old result is recycled before rendering, so it is unusable even when the new render
        // returns null.
        resultBitmap?.recycle()
        resultBitmap = renderGuideStack(nav, isAltRoad)
    }
}
