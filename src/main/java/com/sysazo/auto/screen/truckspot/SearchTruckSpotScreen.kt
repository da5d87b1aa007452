/*
 * Builds the Android Auto truck spot menu: a list template with a back action in the header and
 * one row per TruckSpotType. Each row takes its title and icon from the CategoryCode of the type's
 * tag. Tapping a row pushes the detail screen for that type and then sends the menu analytics
 * event. The Factory's create returns a new screen for the given manager.
 */
package com.sysazo.auto.screen.truckspot

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Template
import app.action.CarItemBuilders
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.spotdetail.TruckSpotMapDetailScreen
import com.sysazo.consts.CategoryCode
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R

/**
 * トラックスポットメニュー. 種別ごとの行を並べ、選ばれた種別の周辺検索結果画面を開く.
 */
class SearchTruckSpotScreen(carContext: CarContext, private val autoManager: AutoManager) :
    BaseAutoScreen(carContext, autoManager) {

    /**
     * Rows follow the declaration order of TruckSpotType; each shows the name and icon of its spot
     * tag.
     */
    private fun createItemList(): ItemList {
        return ItemList.Builder().apply {
            // values() follows declaration order, so reordering TruckSpotType reorders the rows.
            TruckSpotType.values().forEach { type ->
                val category = CategoryCode.fromTag(type.categoryCode)
                addItem(
                    CarItemBuilders.buildRow(
                        carContext,
                        title = carContext.getString(category.nameResId),
                        drawableResId = category.iconResId
                    ) {
                        // The screen is pushed before the event is sent, so an exception from
                        // pushScreen means the event is never sent.
                        pushScreen(TruckSpotMapDetailScreen.create(carContext, autoManager, type))
                        TruckAnalytics.AndroidAutoAnalytics.sendTruckSpotMenu(type)
                    }
                )
            }
        }.build()
    }

    override fun onGetTemplate(): Template {
        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.auto_menu_truck_spot_short))
            .setHeaderAction(Action.BACK)
            .setSingleList(createItemList())
            .build()
    }

    companion object Factory {
        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return SearchTruckSpotScreen(carContext, manager)
        }
    }
}
