/*
 * Keeps one inflated lane view and turns the current guide point's lane data into a bitmap. update
 * releases the bitmap for a missing point or one whose kind is above 3000, and skips the work when
 * an equal point is passed again. Otherwise it refreshes the view and draws it only while the view
 * is visible.
 */
package g9

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.car.app.CarContext
import app.guidance.GuidePointInfo
import com.sysazo.auto.navigation.widget.LaneInfoView
import app.databinding.LaneInfoBinding2

class LaneInfoImageRenderer(carContext: CarContext) {
    companion object

    //ビットマップを生成するためのレーンビュー
    private val laneView: LaneInfoView =
        LaneInfoBinding2.inflate(LayoutInflater.from(carContext), null, false).root as LaneInfoView
    var laneBitmap: Bitmap? = null
        private set

    /**
     * The last point drawn; it is compared with == so that repeated updates with an equal point
     * reuse laneBitmap.
     */
    private var currentLane: GuidePointInfo? = null

    private fun renderLaneView(view: View, hasAlpha: Boolean): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The bitmap is sized from the unspecified measure pass, and ARGB_8888 keeps transparency
        // when hasAlpha is true.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            if (hasAlpha) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val c = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(c)
        return bitmap
    }

    fun clear() {
        currentLane = null
        laneBitmap?.recycle()
        laneBitmap = null
    }

    fun update(guidePoint: GuidePointInfo?) {
        //地点が存在しない場合はキャッシュ情報をクリア
        if (guidePoint == null) {
            clear()
            return
        }
        //対象外の地点の時
        if (guidePoint.kind > 3000) {
            clear()
            return
        }
        //地点が同じ場合は処理を省く
        if (currentLane == guidePoint) {
            return
        }
        currentLane = guidePoint

        //前のキャッシュ情報をクリア
        clear()

        //レーン情報の更新
        laneView.updateData(guidePoint)

        //レーンビューが表示状態の時のみビットマップを生成
        laneBitmap = when (laneView.visibility == View.VISIBLE) {
            true -> renderLaneView(laneView, true)
            else -> null
        }
        // clear() resets currentLane, so the point is stored again here to let the next equal
        // update skip rendering.
        currentLane = guidePoint
    }
}
