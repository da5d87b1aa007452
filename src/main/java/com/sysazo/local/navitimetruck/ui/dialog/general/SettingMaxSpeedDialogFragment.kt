/*
 * Shows a dialog for picking a speed with three digit pickers (hundreds, tens and units), bounded
 * by a minimum and maximum from RouteSettings, with separate bounds for express and ordinary
 * roads. onCreate reads the road type and starting speed from saved state or from the arguments
 * set by newInstance. onSetView loads the bounds and builds the pickers. Each picker change joins
 * the three digits into a speed, clamps it to the bounds and rebuilds all three pickers.
 * currentSpeedSetting holds the result, which getNewMaxSpeedValue returns and which is saved
 * across recreation.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.databinding.MaxSpeedDialogBinding
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.AnyBundleSink
import route.settings.RouteSettings

class SettingMaxSpeedDialogFragment : BaseDialogFragment() {
    private lateinit var binding: MaxSpeedDialogBinding

    private var isExpressRoad = false

    private val TAG = "SettingMaxSpeedDialogFragment"

    private var currentUnitDigit = 0

    private var currentTensPlace = 0

    private var currentHundredsPlace = 0

    private var currentSpeedSetting = -1

    private var expressMaxSpeed = -1

    private var expressMinSpeed= -1

    private var ordinaryMaxSpeed = -1

    private var ordinaryMinSpeed = -1

    /**
     * Returns the digit at place value slice, for example 125 with slice 10 gives 125 / 10 = 12,
     * then 12 % 10 = 2.
     */
    private fun getSlicedNumber(number: Int, slice: Int): Int {
        return number / slice % 10
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the setting is 0, nothing is stored under BUNDLE_KEY_MAX_SPEED, so onCreate falls
        // back to the arguments.
        if (currentSpeedSetting != 0) {
            outState.putBoolean(BUNDLE_KEY_IS_EXPRESS_ROAD, isExpressRoad)
            outState.putInt(BUNDLE_KEY_MAX_SPEED, currentSpeedSetting)
        }
        AnyBundleSink.accept(this, outState)
    }

    private fun onInflateSetView(): View = MaxSpeedDialogBinding.inflate(LayoutInflater.from(activity))
        .also {
            binding = it
        }.root

    override fun onSetView(builder: AlertDialog.Builder) {
        val inflateView = onInflateSetView()

        // The bounds start at -1 and are loaded here, before setNumberPicker first installs the
        // listeners that clamp against them.
        RouteSettings.apply {
            ordinaryMaxSpeed = getDefaultOrdinarySpeed()
            ordinaryMinSpeed = slowSpeed
            expressMaxSpeed = expressSpeedLimit
            expressMinSpeed = expressSlowSpeed
        }

        if (!isExpressRoad) {
            builder.setTitle(R.string.setting_navi_route_condition_max_speed_ordinary_road_text)
            setNumberPicker(ordinaryMaxSpeed, ordinaryMinSpeed, currentSpeedSetting)
        } else if (isExpressRoad) {
            builder.setTitle(R.string.setting_navi_route_condition_max_speed_express_road_text)
            setNumberPicker(expressMaxSpeed, expressMinSpeed, currentSpeedSetting)
        }

        builder.setView(inflateView)
    }

    /**
     * 3桁の数字を百・十・一の位に分割し、それぞれのNumberPickerにセットする.
     */
    private fun setNumberPicker(maxSpeed: Int, minSpeed: Int, currentSetting: Int) {
        // Each list is indexed by digit and holds that digit or null, so after filterNotNull every
        // column lists, in ascending order, only the digits that occur in some speed in range. For
        // 60..100, units get 0-9, tens get 0,6,7,8,9 (the 0 comes from 100) and hundreds get 0,1.
        val unitDigit = MutableList<Int?>(10) { null }
        val tensPlace = MutableList<Int?>(10) { null }
        val hundredsPlace = MutableList<Int?>(10) { null }

        for (index in minSpeed..maxSpeed) {
            unitDigit[getSlicedNumber(index, 1)] = getSlicedNumber(index, 1)
            tensPlace[getSlicedNumber(index, 10)] = getSlicedNumber(index, 10)
            hundredsPlace[getSlicedNumber(index, 100)] = getSlicedNumber(index, 100)
        }

        currentUnitDigit = getSlicedNumber(currentSetting, 1)
        currentTensPlace = getSlicedNumber(currentSetting, 10)
        currentHundredsPlace = getSlicedNumber(currentSetting, 100)

        binding.apply {
            setupPicker(unitDigitPicker, unitDigit, currentUnitDigit)
            setupPicker(tensPlacePicker, tensPlace, currentTensPlace)
            setupPicker(hundredsPlacePicker, hundredsPlace, currentHundredsPlace)
        }

        // Listeners are attached again on every rebuild, so they keep working after the displayed
        // values change.
        setValueChangedListener()
    }

    private fun setValueChangedListener() {
        binding.apply {
            unitDigitPicker.apply {
                // newVal is an index into displayedValues, not a digit, so the digit is parsed
                // back from the label at that index.
                setOnValueChangedListener { _, _, newVal ->
                    val value = binding.unitDigitPicker.displayedValues[newVal].toInt()
                    this@SettingMaxSpeedDialogFragment.currentUnitDigit = value
                    updateToValidPickerValue()
                }
            }
            tensPlacePicker.apply {
                setOnValueChangedListener { _, _, newVal ->
                    val value = binding.tensPlacePicker.displayedValues[newVal].toInt()
                    this@SettingMaxSpeedDialogFragment.currentTensPlace = value
                    updateToValidPickerValue()
                }
            }
            hundredsPlacePicker.apply {
                setOnValueChangedListener { _, _, newVal ->
                    val value = binding.hundredsPlacePicker.displayedValues[newVal].toInt()
                    this@SettingMaxSpeedDialogFragment.currentHundredsPlace = value
                    updateToValidPickerValue()
                }
            }
        }
    }

    private fun setupPicker(picker: NumberPicker, numbers: List<Int?>, currentSetting: Int) {

        // Each column lists its digits on its own, so combinations outside the range (such as 190
        // for 60..100) can be chosen; updateToValidPickerValue clamps them afterwards.
        picker.displayedValues = numbers.filterNotNull().map { it.toString() }.toTypedArray()

        // A column with only one possible digit is hidden, for example the hundreds column when
        // the range is 60..99.
        if (picker.displayedValues.size == 1) {
            picker.visibility = View.GONE
        } else {
            picker.visibility = View.VISIBLE
        }

        // Picker values are indices 0..size-1 into displayedValues, and the current digit is
        // selected by matching its label.
        picker.maxValue = picker.displayedValues.size - 1
        picker.minValue = 0
        picker.value = picker.displayedValues.indexOf(currentSetting.toString())
        // Wrapping is enabled only for a full 0-9 column, so a partial column such as 0,6,7,8,9
        // stops at its ends instead of wrapping from 9 to 0.
        picker.wrapSelectorWheel = picker.displayedValues.size == 10
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * NumberPickerにセットされている値から有効な値を算出し、
     * NumberPickerにその値をセットし直す
     */
    private fun updateToValidPickerValue() {
        // With bounds 60..100 and the pickers at 100, raising tens to 9 gives 190, which is
        // clamped to 100, and the rebuild moves the pickers back to 1, 0, 0.
        var newSpeed = currentHundredsPlace * 100 + currentTensPlace * 10 + currentUnitDigit

        if (!isExpressRoad) {
            if (newSpeed > ordinaryMaxSpeed) {
                newSpeed = ordinaryMaxSpeed
            } else if (newSpeed < ordinaryMinSpeed) {
                newSpeed = ordinaryMinSpeed
            }
            // The clamped speed is stored before the rebuild, so the pickers display it and
            // getNewMaxSpeedValue returns it.
            currentSpeedSetting = newSpeed
            setNumberPicker(ordinaryMaxSpeed, ordinaryMinSpeed, currentSpeedSetting)

        } else if (isExpressRoad) {
            if (newSpeed > expressMaxSpeed) {
                newSpeed = expressMaxSpeed
            } else if (newSpeed < expressMinSpeed) {
                newSpeed = expressMinSpeed
            }
            currentSpeedSetting = newSpeed
            setNumberPicker(expressMaxSpeed, expressMinSpeed, currentSpeedSetting)
        }
    }

    override fun getDialogFragmentTag(): String = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    /**
     * Returns the last clamped speed, or the starting value from onCreate if no picker was
     * changed.
     */
    fun getNewMaxSpeedValue(): Int {
        return currentSpeedSetting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is used only if onSaveInstanceState wrote the speed key; otherwise the
        // arguments from newInstance are read.
        val state = savedInstanceState?.takeIf { it.containsKey(BUNDLE_KEY_MAX_SPEED) } ?: arguments
        if (state != null) {
            isExpressRoad = state.getBoolean(BUNDLE_KEY_IS_EXPRESS_ROAD)
            currentSpeedSetting = state.getInt(BUNDLE_KEY_MAX_SPEED)
        }
    }

    companion object {
        private const val BUNDLE_KEY_IS_EXPRESS_ROAD = "bundle_key_is_express_road"
        private const val BUNDLE_KEY_MAX_SPEED = "bundle_key_max_speed"
        private const val JAPANESE_TAG = "最高速度設定ダイアログ"

        /**
         * @param isExpressRoad 高速道路か一般道路かを判断する。
         * @param maxSpeed [NumberPicker]に初期表示される速度。
         */
        @JvmStatic
        fun newInstance(isExpressRoad: Boolean, maxSpeed: Int): SettingMaxSpeedDialogFragment {
            // The builder assigns the positive, negative and neutral button labels (set, cancel,
            // set default).
            val dialogFragmentBuilder = object : DialogFragmentBuilder() {
                override fun createDialog() = SettingMaxSpeedDialogFragment()
            }.apply {
                    setPositiveResId(R.string.common_text_set)
                    setNegativeResId(R.string.common_text_cancel)
                    setNeutralResId(R.string.common_text_set_default)
                }

            // The road type and starting speed are written into the arguments under the same keys
            // that onCreate and onSaveInstanceState use.
            return (dialogFragmentBuilder.create() as SettingMaxSpeedDialogFragment).apply {
                arguments?.putBoolean(BUNDLE_KEY_IS_EXPRESS_ROAD, isExpressRoad)
                arguments?.putInt(BUNDLE_KEY_MAX_SPEED, maxSpeed)
            }
        }
    }
}
