/*
 * Checks each vehicle register field against its expected type and range and shows the result on
 * that field's underline view. Each validate function returns the result of isValidValue and,
 * through also, enables the underline when the value is valid; the display name, maker and vehicle
 * type underlines are also hidden when valid and shown when not. validateAllRequired reads every
 * value from registerData and combines all eight checks into one result.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.view.View
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterFragment.ValueType
import com.sysazo.util.StringUtils
import app.databinding.VehicleMakerInputBinding
import app.databinding.VehicleSettingRegisterFragmentBinding
import app.databinding.VehicleSpecBinding

/**
 * Ranges are inclusive, so a width of 2500 passes and 2501 fails; a value of the wrong type fails
 * every numeric check.
 */
private fun isValidValue(valueType: ValueType, value: Any?): Boolean {
    return when (valueType) {
        // The name must still have characters after StringUtils.trimSpace.
        ValueType.DISPLAY_NAME -> value is String && StringUtils.trimSpace(value).isNotEmpty()
        ValueType.LENGTH -> value is Int && value in MIN_VALUE..LENGTH_MAX_VALUE
        ValueType.WIDTH -> value is Int && value in MIN_VALUE..WIDTH_MAX_VALUE
        ValueType.HEIGHT -> value is Int && value in MIN_VALUE..HEIGHT_MAX_VALUE
        ValueType.MAX_CAPACITY -> value is Int && value in MIN_VALUE..MAX_CAPACITY_MAX_VALUE
        ValueType.WEIGHT -> value is Int && value in MIN_VALUE..WEIGHT_MAX_VALUE
        // Maker and vehicle type accept null or any String, empty included, so a String? argument
        // never fails these checks.
        ValueType.MAKER_NAME -> value == null || value is String
        ValueType.CAR_MAKE_NAME -> value == null || value is String
    }
}

fun validateDisplayName(binding: VehicleSettingRegisterFragmentBinding, value: String?): Boolean {
    // The underline's enabled state follows the result, and it stays hidden while the name is
    // valid.
    return isValidValue(ValueType.DISPLAY_NAME, value).also {
        binding.vehicleDisplayNameUnderline.isEnabled = it
        binding.vehicleDisplayNameUnderline.visibility = if (it) View.GONE else View.VISIBLE
    }
}

fun validateVehicleLength(binding: VehicleSpecBinding, value: Int): Boolean {
    return isValidValue(ValueType.LENGTH, value).also { binding.lengthUnderline.isEnabled = it }
}

fun validateVehicleWidth(binding: VehicleSpecBinding, value: Int): Boolean {
    return isValidValue(ValueType.WIDTH, value).also { binding.widthUnderline.isEnabled = it }
}

fun validateVehicleHeight(binding: VehicleSpecBinding, value: Int): Boolean {
    return isValidValue(ValueType.HEIGHT, value).also { binding.heightUnderline.isEnabled = it }
}

fun validateVehicleMaxCapacity(binding: VehicleSpecBinding, value: Int): Boolean {
    return isValidValue(ValueType.MAX_CAPACITY, value).also {
        binding.capacityUnderline.isEnabled = it
    }
}

fun validateVehicleWeight(binding: VehicleSpecBinding, value: Int): Boolean {
    return isValidValue(ValueType.WEIGHT, value).also {
        binding.weightUnderline.isEnabled = it
    }
}

fun validateMakerName(binding: VehicleMakerInputBinding, value: String?): Boolean {
    return isValidValue(ValueType.MAKER_NAME, value).also {
        binding.makerNameUnderline.isEnabled = it
        binding.makerNameUnderline.visibility = if (it) View.GONE else View.VISIBLE
    }
}

fun validateCarMakeName(binding: VehicleMakerInputBinding, value: String?): Boolean {
    return isValidValue(ValueType.CAR_MAKE_NAME, value).also {
        binding.carMakeNameUnderline.isEnabled = it
        binding.carMakeNameUnderline.visibility = if (it) View.GONE else View.VISIBLE
    }
}

// Every field is validated so that each one shows its own error state
fun VehicleSettingRegisterFragment.validateAllRequired() = validateDisplayName(binding, registerData.displayName) and
        /**
         * The result is true only when all eight checks pass, so a height of 4200 alone makes it
         * false.
         */
        validateVehicleLength(binding.vehicleValues, registerData.length) and
        validateVehicleWidth(binding.vehicleValues, registerData.width) and
        validateVehicleHeight(binding.vehicleValues, registerData.height) and
        validateVehicleMaxCapacity(binding.vehicleValues, registerData.maxCapacity) and
        validateVehicleWeight(binding.vehicleValues, registerData.weight) and
        validateMakerName(binding.vehicleMakerInfo, registerData.makerName) and
        validateCarMakeName(binding.vehicleMakerInfo, registerData.name)

/**
 * Every numeric field shares this lower bound of 1000, and the constants below give each field's
 * upper bound.
 */
private const val MIN_VALUE = 1000
private const val LENGTH_MAX_VALUE = 21000
private const val WIDTH_MAX_VALUE = 2500
private const val HEIGHT_MAX_VALUE = 4100
private const val MAX_CAPACITY_MAX_VALUE = 44000
private const val WEIGHT_MAX_VALUE = 44000
