/*
 * Extension functions on VehicleSettingRegisterFragment that wire the vehicle register/edit form
 * to the fragment's own fields. setupViews is the entry point. It sizes the dialog, configures the
 * toolbar and header image, then fills each input from its fragment field. It then attaches a
 * TextWatcher that writes parsed edits back into that field, so the fields always hold the latest
 * typed values. The length, width, height and weight watchers also recompute the
 * special-large-truck alert. Both register buttons call onClickRegister, which rebuilds
 * registerData, validates it and then saves, warns or rejects. In edit mode the toolbar menu leads
 * to onClickDelete.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.sysazo.consts.vehicle.ChargeDivision
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AppUtils
import com.sysazo.util.BitmapUtils
import com.sysazo.util.DeviceInfo

/**
 * If setToolbar yields null, nothing here runs, including the dialog title swap. In dialog style
 * the toolbar is hidden and no back navigation is added. Otherwise the title depends on
 * registerMode, and any other mode leaves it unset.
 */
private fun VehicleSettingRegisterFragment.setupToolbar() {
    val toolbarHelper = setToolbar(view) ?: return
    if (isDialogStyle) {
        toolbarHelper.toolbar?.visibility = View.GONE
        binding.vehicleTitleForDialog.visibility = View.VISIBLE
    } else {
        toolbarHelper.toolbar?.visibility = View.VISIBLE
        binding.vehicleTitleForDialog.visibility = View.GONE
        when (registerMode) {
            VehicleSettingRegisterMode.EDIT -> {
                toolbarHelper.setTitle(R.string.vehicle_editor_toolbar_title)
                toolbarHelper.toolbar?.inflateMenu(R.menu.menu_vehicle_editor)
                // The listener returns onClickDelete's result, which is true on every path, so
                // each menu tap counts as handled.
                toolbarHelper.toolbar?.setOnMenuItemClickListener {
                    onClickDelete()
                }
            }
            VehicleSettingRegisterMode.NEW -> {
                toolbarHelper.setTitle(R.string.vehicle_new_register_toolbar_title)
            }
            else -> Unit
        }
        toolbarHelper.addBackNavigation {
            // Back presses are swallowed while isSynchronizing is set, so the page stays open
            // until it clears.
            if (isSynchronizing) return@addBackNavigation
            mapActivity?.actionHandler?.backPage()
        }
    }
}

/**
 * The header image comes from the first available source: a bitmap already held, then imageUri,
 * then the stored carImagePath. When the feature is disabled, the header is hidden and no chooser
 * listener is attached.
 */
fun VehicleSettingRegisterFragment.setupHeaderLayout() {
    if (AppUtils.isFeatureDisabled()) {
        binding.vehicleHeaderLayout.visibility = View.GONE
        return
    }
    val imageView = headerBinding.vehicleImage
    // The setImageBitmap lambda returns Unit, which is non-null, so a held bitmap ends the elvis
    // chain here.
    vehicleImageBitmap?.let { bitmap ->
        imageView.setImageBitmap(bitmap)
    } ?: imageUri?.let { uri ->
        isNewVehicleBitmap = true
        vehicleImageBitmap = BitmapUtils.loadBitmap(requireContext(), uri)
        // If loadBitmap returns null, this let yields null. The chain then falls through to the
        // carImagePath check, and a stored image can still be shown.
        vehicleImageBitmap?.let { bitmap ->
            imageView.setImageBitmap(bitmap)
        }
    } ?: if (!myTruckData?.carImagePath.isNullOrEmpty()) {
        loadVehicleImage(imageView)
    } else {
        // Unit keeps the if/else usable as the last operand of the elvis chain.
        Unit
    }
    headerBinding.vehicleImageItem.setOnClickListener {
        showImageChooserDialog()
    }
}

/**
 * This does nothing unless a context is attached and isDialogStyle is true.
 */
fun VehicleSettingRegisterFragment.setupDialogStyle() {
    val context = context ?: return
    if (!isDialogStyle) return

    var dialogWidth = resources.getDimensionPixelSize(R.dimen.component_dialog_width)
    // In portrait, narrow the dialog to 90% of the screen width
    if (!DeviceInfo.isTablet(context)) {
        // Example: a 1080×2340 portrait phone window gives 1080 × 0.9 = 972 px. Tablets and
        // landscape windows keep the dimension resource width.
        val displaySize = DeviceInfo.getWindowSize(context)
        if (displaySize.y > displaySize.x) {
            dialogWidth = (displaySize.x * 0.9f).toInt()
        }
    }
    binding.vehicleBody.layoutParams.width = dialogWidth

    (binding.vehicleBody.layoutParams as ViewGroup.MarginLayoutParams).run {
        val margin = resources.getDimensionPixelSize(R.dimen.vehicle_outer_padding_for_dialog_style_vertical)
        // Only the top and bottom margins are replaced, and the side margins are kept. Assigning
        // the params back makes the view pick up the new values.
        setMargins(leftMargin, margin, rightMargin, margin)
        binding.vehicleBody.layoutParams = this
    }
    binding.vehicleBody.elevation = resources.getDimensionPixelSize(R.dimen.vehicle_edit_dialog_style_elevation).toFloat()
    binding.vehicleBody.radius = resources.getDimensionPixelSize(R.dimen.vehicle_edit_dialog_style_radius).toFloat()

    binding.vehicleScrollableLayout.setPadding(0, 0, 0, 0)

    binding.dialogCloseButton.setOnClickListener { dismiss() }

    // This swaps the inline register button for the dialog footer button. setupViews gives both
    // the same onClickRegister handler, so only the visible one matters.
    binding.vehicleRegisterButton.visibility = View.GONE
    binding.vehicleRegisterForDialog.visibility = View.VISIBLE
    binding.vehicleRegisterButtonForDialog.visibility = View.VISIBLE
}

/**
 * The text is set before the watcher is added, so the initial value does not trigger onChanged.
 * Validation runs on both callbacks, but onChanged runs only in afterTextChanged, so displayName
 * receives the final text.
 */
private fun VehicleSettingRegisterFragment.setupDisplayName(
    displayName: String?,
    onChanged: (String) -> Unit,
) {
    binding.vehicleDisplayName.setText(displayName)
    binding.vehicleDisplayName.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.toString()?.let { text ->
                validateDisplayName(binding, text)
            }
        }
        override fun afterTextChanged(s: Editable?) {
            s?.toString()?.let { text ->
                validateDisplayName(binding, text)
                onChanged(text)
            }
        }
    })
}

/**
 * Text that is not a valid Int (empty, "12a", or beyond Int range) is ignored, neither validated
 * nor stored. Example: deleting "2000" one digit at a time stores 200, 20 and 2, then "" leaves
 * maxCapacity at 2.
 */
private fun VehicleSettingRegisterFragment.setupVehicleMaxCapacity(value: Int?) {
    binding.vehicleValues.capacityInput.setText(value?.toString() ?: "")
    binding.vehicleValues.capacityInput.addTextChangedListener(object : TextWatcher {
        private fun validate(s: CharSequence?) {
            s?.toString()?.toIntOrNull()?.let { value ->
                validateVehicleMaxCapacity(binding.vehicleValues, value)
                maxCapacity = value
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate(s)
        }
        override fun afterTextChanged(s: Editable?) {
            validate(s)
        }
    })
}

private fun VehicleSettingRegisterFragment.setupVehicleLength(value: Int?) {
    binding.vehicleValues.lengthInput.setText(value?.toString() ?: "")
    binding.vehicleValues.lengthInput.addTextChangedListener(object : TextWatcher {
        private fun validate(s: CharSequence?) {
            s?.toString()?.toIntOrNull()?.let { value ->
                validateVehicleLength(binding.vehicleValues, value)
                // The field is written before updateAlertViewVisibility, because that method reads
                // length, width, height and weight from the fragment.
                length = value
                updateAlertViewVisibility()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate(s)
        }
        override fun afterTextChanged(s: Editable?) {
            validate(s)
        }
    })
}

/**
 * This follows the same parse-validate-store pattern as length, including the rule that
 * unparseable text keeps the last stored width.
 */
private fun VehicleSettingRegisterFragment.setupVehicleWidth(value: Int?) {
    binding.vehicleValues.widthInput.setText(value?.toString() ?: "")
    binding.vehicleValues.widthInput.addTextChangedListener(object : TextWatcher {
        private fun validate(s: CharSequence?) {
            s?.toString()?.toIntOrNull()?.let { value ->
                validateVehicleWidth(binding.vehicleValues, value)
                width = value
                updateAlertViewVisibility()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate(s)
        }
        override fun afterTextChanged(s: Editable?) {
            validate(s)
        }
    })
}

/**
 * This also follows the same pattern, so clearing the box does not reset height, and the alert is
 * judged on the last valid number.
 */
private fun VehicleSettingRegisterFragment.setupVehicleHeight(value: Int?) {
    binding.vehicleValues.heightInput.setText(value?.toString() ?: "")
    binding.vehicleValues.heightInput.addTextChangedListener(object : TextWatcher {
        private fun validate(s: CharSequence?) {
            s?.toString()?.toIntOrNull()?.let { value ->
                validateVehicleHeight(binding.vehicleValues, value)
                height = value
                updateAlertViewVisibility()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate(s)
        }
        override fun afterTextChanged(s: Editable?) {
            validate(s)
        }
    })
}

/**
 * Weight is the fourth value that updateAlertViewVisibility requires. The alert stays unchanged
 * until all four have been parsed at least once.
 */
private fun VehicleSettingRegisterFragment.setupVehicleWeight(value: Int?) {
    binding.vehicleValues.weightInput.setText(value?.toString() ?: "")
    binding.vehicleValues.weightInput.addTextChangedListener(object : TextWatcher {
        private fun validate(s: CharSequence?) {
            s?.toString()?.toIntOrNull()?.let { value ->
                validateVehicleWeight(binding.vehicleValues, value)
                weight = value
                updateAlertViewVisibility()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate(s)
        }
        override fun afterTextChanged(s: Editable?) {
            validate(s)
        }
    })
}

private fun VehicleSettingRegisterFragment.setupVehicleChargeDivision(
    chargeDivisionCode: String,
    onChanged: (String) -> Unit,
) {
    val textView = binding.vehicleOption.chargeDivision
    // chargeDivisionCode must equal some ChargeDivision code, or first() throws
    // NoSuchElementException. The text is set before the watcher exists, so this does not call
    // onChanged.
    textView.setText(getString(ChargeDivision.values().first { chargeDivisionCode == it.code }.nameResId))
    binding.vehicleOption.chargeDivision.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // This maps the displayed label back to its code by comparing it with each localized
            // name. Any text that matches no label throws NoSuchElementException.
            onChanged(ChargeDivision.values().first { s.toString() == getString(it.nameResId) }.code)
        }
    })
}

private fun VehicleSettingRegisterFragment.setupVehicleModelName(
    modelName: String?,
    onChanged: (String) -> Unit,
) {
    binding.vehicleMakerInfo.modelNameText.setText(modelName)
    binding.vehicleMakerInfo.modelNameText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        // A null Editable is passed on as an empty string, so modelName is never set to null from
        // here.
        override fun afterTextChanged(s: Editable?) {
            onChanged(s?.toString() ?: "")
        }
    })
}

/**
 * The select guide is shown whenever the text is empty, both initially and on every change.
 * Validation runs on every change but not on the initial value.
 */
private fun VehicleSettingRegisterFragment.setupVehicleMakerName(makerName: String) {
    binding.vehicleMakerInfo.makerNameText.setText(makerName)
    updateMakerNameSelectGuide(makerName.isEmpty())
    binding.vehicleMakerInfo.makerNameText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateMakerNameSelectGuide(s?.toString().orEmpty().isEmpty())
            validateMakerName(binding.vehicleMakerInfo, s?.toString().orEmpty())
        }

        override fun afterTextChanged(s: Editable?) = Unit
    })
}

private fun VehicleSettingRegisterFragment.setupVehicleCarMakeName(carMakerName: String) {
    binding.vehicleMakerInfo.carMakeNameText.setText(carMakerName)
    updateCarMakeNameSelectGuide(carMakerName.isEmpty())
    binding.vehicleMakerInfo.carMakeNameText.addTextChangedListener(object : TextWatcher {
        // Validation runs only when the previous text was empty
        private var previous = carMakeName
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateCarMakeNameSelectGuide(s?.toString().orEmpty().isEmpty())
            if (previous.isEmpty()) {
                validateCarMakeName(binding.vehicleMakerInfo, s?.toString().orEmpty())
            }
            // previous is updated after the check, so later edits are not validated until the text
            // has been empty again.
            previous = s?.toString().orEmpty()
        }

        override fun afterTextChanged(s: Editable?) = Unit
    })
}

/**
 * This returns without wiring anything when no context is attached. Each popup menu returned by a
 * show call is kept in vehicleSettingPopupMenu.
 */
fun VehicleSettingRegisterFragment.setupViews() {
    context ?: return
    setupDialogStyle()
    setupToolbar()
    setupHeaderLayout()
    setupDisplayName(displayName) { displayName = it }
    binding.vehicleSampleRefer.setOnClickListener {
        vehicleSettingPopupMenu = showSampleValuesSettingPopupMenu()
    }
    setupVehicleLength(length)
    setupVehicleWidth(width)
    setupVehicleHeight(height)
    setupVehicleMaxCapacity(maxCapacity)
    setupVehicleWeight(weight)
    setupVehicleChargeDivision(chargeDivisionCode) { chargeDivisionCode = it }
    binding.vehicleOption.chargeDivisionLayout.setOnClickListener {
        vehicleSettingPopupMenu = showChargeDivisionSelectPopupMenu()
    }
    // Tapping the row flips the checkbox. Nothing here copies the checked state back into
    // hasDangerousGoods.
    binding.vehicleOption.hasDangerousGoodsCheckbox.isChecked = hasDangerousGoods
    binding.vehicleOption.hasDangerousGoodsLayout.setOnClickListener {
        binding.vehicleOption.hasDangerousGoodsCheckbox.apply {
            isChecked = !isChecked
        }
    }
    // Unlike model name, maker and car make names get no change callback here, so typing does not
    // update makerName or carMakeName.
    setupVehicleMakerName(makerName)
    setupVehicleCarMakeName(carMakeName)
    setupVehicleModelName(modelName) { modelName = it }
    binding.vehicleMakerInfo.makerNameLayout.setOnClickListener {
        vehicleSettingPopupMenu = showMakerSelectPopupMenu()
    }
    binding.vehicleMakerInfo.carMakeNameLayout.setOnClickListener {
        vehicleSettingPopupMenu = showCarMakeNameSelectPopupMenu()
    }
    binding.vehicleRegisterButton.setOnClickListener { onClickRegister() }
    binding.vehicleRegisterButtonForDialog.setOnClickListener { onClickRegister() }
}

/**
 * Deletion is refused when only one truck is stored. It is also refused when the edited truck's
 * userCarId equals that of dataManager.truck. Otherwise a confirmation dialog is shown. A missing
 * myTruckData compares as -1.
 */
private fun VehicleSettingRegisterFragment.onClickDelete(): Boolean {
    val userDbAccessor = UserDataDBAccessor.getInstance(context)
    return if (userDbAccessor.trucks.size > 1) {
        (myTruckData?.userCarId ?: -1).also { userCarId ->
            if (activity is IMapActivity) {
                (activity as IMapActivity).dataManager.truck
                    ?.takeIf { userCarId == it.userCarId }
                    ?.let {
                        TruckToast.show(activity, R.string.vehicle_drawer_selected_impossible_delete, TruckToast.Duration.LENGTH_SHORT)
                        // This is a non-local return from the inline let, so it exits
                        // onClickDelete before showDeleteConfirmDialog runs.
                        return true
                    }
            }
            showDeleteConfirmDialog()
        }
        true
    } else {
        TruckToast.show(activity, R.string.vehicle_registered_items_min, TruckToast.Duration.LENGTH_SHORT)
        true
    }
}

private fun VehicleSettingRegisterFragment.onClickRegister() {
    // registerData is rebuilt from the current fields first, so both validation and the size check
    // see the latest edits.
    setupRegisterData()
    if (validateAllRequired()) {
        // A special large truck in dialog style is saved directly. Outside dialog style, only the
        // alert dialog is shown. Neither path logs analytics here.
        if (CarTypeUtil.isSpecialLargeTruck(registerData.height, registerData.width, registerData.length, registerData.weight)) {
            if (this.isDialogStyle) {
                updateMyTruck()
                return
            }
            showAlertSpecialLargeTruckDialog()
            return
        }
        updateMyTruck()
        when (registerMode) {
            VehicleSettingRegisterMode.EDIT -> TruckAnalytics.VehicleSettingAnalytics
                .editSubmit(UserDataDBAccessor.getInstance(context).trucks?.size ?: 0)
            VehicleSettingRegisterMode.NEW -> {
                UserDataDBAccessor.getInstance(context).trucks.apply {
                    if (size == 1) {
                        // This return leaves onClickRegister, so newSubmit is also skipped when
                        // the context is gone.
                        context ?: return
                        TruckAnalytics.VehicleSettingAnalytics
                            .firstRegister(requireContext())
                    }
                }
                TruckAnalytics.VehicleSettingAnalytics
                    .newSubmit(UserDataDBAccessor.getInstance(context).trucks?.size ?: 0)
            }
            else -> Unit
        }
    } else {
        // Any failed required field shows one generic toast, and nothing is saved.
        TruckToast.show(activity, R.string.vehicle_invalid_values_message, TruckToast.Duration.LENGTH_SHORT)
    }
}

private fun VehicleSettingRegisterFragment.updateMakerNameSelectGuide(visible: Boolean) {
    binding.vehicleMakerInfo.makerNameSelectGuide.visibility = if (visible) View.VISIBLE else View.GONE
}

private fun VehicleSettingRegisterFragment.updateCarMakeNameSelectGuide(visible: Boolean) {
    binding.vehicleMakerInfo.carMakeNameSelectGuide.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * This needs all four dimensions non-null; otherwise the alert keeps its current visibility.
 * findViewById may return null, in which case nothing changes.
 */
private fun VehicleSettingRegisterFragment.updateAlertViewVisibility() {
    val height = this.height ?: return
    val width = this.width ?: return
    val length = this.length ?: return
    val weight = this.weight ?: return
    view ?: return
    val alertView = view?.findViewById<View>(R.id.special_large_truck_alert_for_dialog_style)
    // The arguments are passed in the order height, width, length, weight, the same order
    // onClickRegister uses for registerData.
    alertView?.visibility =
        if (CarTypeUtil.isSpecialLargeTruck(height, width, length, weight)) View.VISIBLE else View.GONE
}
