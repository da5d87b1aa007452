package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import android.view.View
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon

/**
 * 次の次の案内地点までの距離設定を案内するチュートリアルバルーン
 */
object NaviPartsNextNextGuidanceDistanceSettingBalloon {
    /**
     * At most one balloon exists; it is set again only after hide clears it.
     */
    private var balloon: TutorialBalloon? = null

    @JvmStatic
    fun hide() {
        balloon?.dismiss()
        balloon = null
    }

    @JvmStatic
    fun show(
        context: Context,
        view: View,
        buttonClickListener: View.OnClickListener
    ) {
        // Repeated calls do nothing until hide is called.
        if (balloon != null) return

        balloon =
            TutorialBalloon.create(
                context, TutorialBalloon.Builder(
                    Shape.NEXT_NEXT_GUIDANCE_DISTANCE_SETTING
                ).anchor(view, TutorialBalloon.Gravity.BOTTOM)
                    .setClickListener(buttonClickListener)
                    .setOffset(15000)
                    .done()
            ).apply {
                // create may return null, in which case nothing is shown.
                this?.showIfNeeded()
            }
    }
}
