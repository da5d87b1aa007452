/*
 * Builds and shows the anchored PopupMenus of the vehicle register screen for maker, vehicle type,
 * charge division and sample values, and writes the chosen entry back into the fragment's fields
 * and binding. Each menu item's id is the position of its entry in the source list or enum, so
 * each click handler indexes the same source again to recover the choice. Choosing a maker sets
 * makerCode, which the vehicle-type popup and setCarMakeName both use to find that maker's list;
 * with an empty makerCode the type popup shows a toast instead. The sample popup fills the spec
 * inputs and sends an analytics event with the item title on selection, or a cancel-labelled event
 * when it closes without one.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.view.Gravity
import android.widget.PopupMenu
import com.sysazo.consts.vehicle.CarRegisterValuesSample
import com.sysazo.consts.vehicle.CarType
import com.sysazo.consts.vehicle.ChargeDivision
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

/**
 * Shows a popup of the vehicle types of the maker in [makerCode].
 */
fun VehicleSettingRegisterFragment.showCarMakeNameSelectPopupMenu(): PopupMenu? {
    // With no maker chosen yet, no menu is built; the user gets a toast and the caller gets null.
    return if (makerCode.isNotEmpty()) {
        PopupMenu(
                popupMenuContext,
                binding.vehicleMakerInfo.carMakeNameText,
                Gravity.END,
                0,
                R.style.popupMenu
        ).apply {
            val carTypeMap = CarType.carTypesByMakerReadOnly
            // The maker is matched by code; if none matches, or the map has no list for it, the
            // menu shows only OtherCars.OTHER.
            val makerCars = carTypeMap[CarType.Maker.values().find { makerCode == it.mMakerCode }]
                    ?: listOf(CarType.OtherCars.OTHER)
            // Item ids are positions in makerCars, and setCarMakeName repeats this lookup to map
            // an id back, so both must resolve the same list.
            makerCars.forEachIndexed { index, carName ->
                menu.add(0, index, 0, carName.nameResId)
            }
            setOnMenuItemClickListener { menuItem ->
                setCarMakeName(menuItem.itemId)
                return@setOnMenuItemClickListener true
            }
        }.also { it.show() }

    } else {
        TruckToast.show(
                activity,
                R.string.vehicle_alert_no_maker_name,
                TruckToast.Duration.LENGTH_SHORT
        )
        return null
    }
}

fun VehicleSettingRegisterFragment.showMakerSelectPopupMenu(): PopupMenu {
    return PopupMenu(
            popupMenuContext,
            binding.vehicleMakerInfo.makerNameText,
            Gravity.END,
            0,
            R.style.popupMenu
    ).apply {
        // The position in values() equals the maker's ordinal, which is what setMakerName matches
        // the id against.
        CarType.Maker.values().forEachIndexed { index, maker ->
            menu.add(0, index, 0, maker.mMakerNameResId)
        }
        setOnMenuItemClickListener { menuItem ->
            setMakerName(menuItem.itemId)
            return@setOnMenuItemClickListener true
        }
    }.also { popupMenu ->
        popupMenu.show()
    }
}

/**
 * User-selected vehicle maker
 * @param selectMakerIndex The index of the array the user has selected
 */
fun VehicleSettingRegisterFragment.setMakerName(selectMakerIndex: Int) {
    // first throws if no maker has this ordinal; ids from showMakerSelectPopupMenu are always
    // ordinals.
    CarType.Maker.values().first { maker ->
        selectMakerIndex == maker.ordinal
    }.also {
        // A maker without a code clears the maker and the vehicle type
        if (it.mMakerCode == null) {
            makerCode = ""
            makerName = ""
            carMakeId = 0
            carMakeName = ""
            binding.vehicleMakerInfo.carMakeNameText.setText("")
            binding.vehicleMakerInfo.makerNameText.setText("")
            return
        }

        // Clear the selected vehicle type when a different maker is chosen
        if (0 != carMakeId && carMakeName.isNotEmpty() && makerCode != it.mMakerCode) {
            carMakeId = 0
            carMakeName = ""
            binding.vehicleMakerInfo.carMakeNameText.setText("")
        }

        // mMakerCode is non-null here because the null case returned above.
        makerCode = it.mMakerCode
        makerName = getString(it.mMakerNameResId)
        binding.vehicleMakerInfo.makerNameText.text = makerName

        // For the OTHER maker the vehicle type is set to OtherCars.OTHER at once, without opening
        // the type popup.
        if (makerCode == CarType.Maker.OTHER.mMakerCode) {
            CarType.OtherCars.OTHER.also { otherMaker ->
                carMakeId = otherMaker.id
                carMakeName = getString(otherMaker.nameResId)
                binding.vehicleMakerInfo.carMakeNameText.text = carMakeName
            }
        }
    }
}

/**
 * Select the vehicle type of the specified manufacturer
 */
fun VehicleSettingRegisterFragment.setCarMakeName(selectMakerIndex: Int) {
    // Falls back to OtherCars.OTHER when makerCode is empty, the maker is not found or the map has
    // no list for it; an index past the list's end makes get throw.
    val carName = (if (makerCode.isNotEmpty()) CarType.carTypesByMakerReadOnly[CarType.Maker.values().find {
        makerCode == it.mMakerCode
    }]?.get(selectMakerIndex) else null) ?: CarType.OtherCars.OTHER

    // carMakeId holds the vehicle type's own id, not the menu position.
    carMakeId = carName.id
    carMakeName = getString(
            carName.nameResId
    )
    binding.vehicleMakerInfo.carMakeNameText.text = carMakeName
}

/**
 * Show the popup menu to select the charge division
 */
fun VehicleSettingRegisterFragment.showChargeDivisionSelectPopupMenu(): PopupMenu {
    return PopupMenu(
            popupMenuContext,
            binding.popupBaseline,
            Gravity.END,
            0,
            R.style.popupMenu
    ).apply {
        // Item ids are positions in values(), and the click handler indexes values() with them
        // again.
        val chargeDivisionMap = ChargeDivision.values()
        chargeDivisionMap.forEachIndexed { index, chargeDivisionName ->
            menu.add(0, index, 0, getString(chargeDivisionName.nameResId))
        }
        setOnMenuItemClickListener { menuItem ->
            val chargeDivision = ChargeDivision.values()[menuItem.itemId]
            // The code is kept in the fragment while the text view shows the matching label.
            chargeDivisionCode = chargeDivision.code
            binding.vehicleOption.chargeDivision.text = getString(chargeDivision.nameResId)
            return@setOnMenuItemClickListener true
        }
    }.also { it.show() }
}

/**
 * Show the popup menu to set the sample values
 */
fun VehicleSettingRegisterFragment.showSampleValuesSettingPopupMenu(): PopupMenu {
    // Set by the click listener so that the dismiss listener sends the cancel event only when the
    // menu closes without a selection.
    var isSelectPopupMenu = false
    return PopupMenu(
            popupMenuContext,
            binding.popupBaseline,
            Gravity.END,
            0,
            R.style.popupMenu
    ).apply {
        CarRegisterValuesSample.values().forEachIndexed { index, sampleCar ->
            menu.add(0, index, 0, getString(sampleCar.nameResId))
        }
        setOnMenuItemClickListener { menuItem ->
            setVehicleSampleValues(menuItem.itemId)
            // Inside apply, this is the PopupMenu, whose item titles become the analytics label.
            sendSampleValueSelectEvent(menuItem.itemId, this)
            isSelectPopupMenu = true
            return@setOnMenuItemClickListener true
        }

        setOnDismissListener { menu ->
            if (!isSelectPopupMenu) {
                // OUT_OF_POPUP_MENU makes the label the cancel string.
                sendSampleValueSelectEvent(OUT_OF_POPUP_MENU, menu)
            }
        }

        // Send Analytics
        TruckAnalytics.VehicleSettingAnalytics.instance.sampleValuePv(registerMode.name)
    }.also { it.show() }
}

// Copy the value specified in [CarRegisterValuesSample] to the input area.
fun VehicleSettingRegisterFragment.setVehicleSampleValues(selectMakerNameIndex: Int) {
    // An index at or beyond the number of samples is ignored; for 3 samples, index 3 does nothing.
    if (CarRegisterValuesSample.values().size <= selectMakerNameIndex) return

    val sampleValues = CarRegisterValuesSample.values()[selectMakerNameIndex]
    // Applying a sample always unchecks dangerous goods.
    binding.vehicleOption.hasDangerousGoodsCheckbox.isChecked = false
    binding.vehicleValues.lengthInput.setText(sampleValues.length.toString())
    binding.vehicleValues.widthInput.setText(sampleValues.width.toString())
    binding.vehicleValues.heightInput.setText(sampleValues.height.toString())
    binding.vehicleValues.capacityInput.setText(sampleValues.maxCapacity.toString())
    binding.vehicleValues.weightInput.setText(sampleValues.weight.toString())
    // The charge division code and its label are updated together, as in the charge division
    // popup.
    chargeDivisionCode = sampleValues.chargeDivision.code
    binding.vehicleOption.chargeDivision.text = getString(sampleValues.chargeDivision.nameResId)
    TruckToast.show(activity, "${getString(sampleValues.nameResId)}のサンプル値を適用しました", TruckToast.Duration.LENGTH_SHORT)
}

/**
 * Picks the analytics label: the cancel string for OUT_OF_POPUP_MENU, the item title for an
 * in-range id, and "OUT_OF_INDEX" for anything else; id 2 in a 5-item menu gives the third item's
 * title.
 */
private fun VehicleSettingRegisterFragment.getSampleLabelParameter(
        actionId: Int,
        popupMenu: PopupMenu
): String = when {
    actionId == OUT_OF_POPUP_MENU -> getString(R.string.common_text_cancel)
    actionId < popupMenu.menu.size() -> popupMenu.menu.getItem(actionId).toString()
    else -> {
        "OUT_OF_INDEX"
    }
}

private fun VehicleSettingRegisterFragment.sendSampleValueSelectEvent(actionId: Int, popupMenu: PopupMenu) {
    val label = getSampleLabelParameter(actionId, popupMenu)
    TruckAnalytics.VehicleSettingAnalytics.instance.selectSampleValue(registerMode.name, label)
}

/**
 * Menu ids start at 0, so -1 never collides with a real item.
 */
private const val OUT_OF_POPUP_MENU = -1
