/*
 * Provides a spot-detail item with no content. create builds a bare View from the page's context
 * and ignores the inflater and group, and onUpdate does nothing, so the item never changes after
 * it is created.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder

class EmptyViewHolder(page: SpotDetailBasePage<*>, itemView: View) : SpotDetailViewHolder(page, itemView) {

    override fun onUpdate() {
        // Nothing.
    }

    companion object {
        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup?): EmptyViewHolder {
            return EmptyViewHolder(page, View(page.context))
        }
    }
}
