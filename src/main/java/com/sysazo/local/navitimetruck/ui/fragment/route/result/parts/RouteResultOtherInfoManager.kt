/*
 * Controls the ETC discount row on the route result screen. initialize creates a ViewHolder from
 * the view and registers its click handler; hasEtcDiscountData shows or hides the row. A tap logs
 * an analytics event and then notifies the listener. Calls made before initialize gets a non-null
 * view do nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.parts

import android.view.View
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultPage

/**
 * 経路結果画面のETC割引などその他情報表示パーツの制御マネージャー.
 */
class RouteResultOtherInfoManager {

    private var page: RouteResultPage? = null
    private var listener: RouteResultOtherInfoListener? = null
    private var otherInfoViewHolder: ViewHolder? = null

    /**
     * その他割引情報用リスナ.
     */
    interface RouteResultOtherInfoListener {
        fun onClickEtcDiscount()
    }

    /**
     * ETC割引情報有無を渡す.
     */
    fun hasEtcDiscountData(hasEtcCard: Boolean) {
        // Does nothing until initialize has created the holder.
        otherInfoViewHolder?.hasEtcDiscountData(hasEtcCard)
    }

    /**
     * 初期化する.
     */
    fun initialize(page: RouteResultPage?, view: View?) {
        this.page = page
        if (view != null) {
            otherInfoViewHolder = ViewHolder(view)
        }
    }

    /**
     * リスナを設定する.
     */
    fun setListener(listener: RouteResultOtherInfoListener?) {
        this.listener = listener
    }

    private inner class ViewHolder(view: View): View.OnClickListener {
        /**
         * Registered as its own click target in init.
         */
        var etcDiscountLayout: View = view.findViewById(R.id.route_result_etc_discount_layout)

        init {
            etcDiscountLayout.setOnClickListener(this)
        }

        fun hasEtcDiscountData(hasEtcCard: Boolean) {
            // Passing false uses GONE, so the row takes up no space.
            etcDiscountLayout.visibility = if (hasEtcCard) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            when (v.id) {
                // Matches on the layout's own id. Analytics is logged before the listener is
                // notified, and even when no listener is set.
                etcDiscountLayout.id -> {
                    TruckAnalytics.RouteResultAnalytics.instance.logEtcDiscount()
                    listener?.onClickEtcDiscount()
                }
                else -> {
                }
            }
        }
    }
}
