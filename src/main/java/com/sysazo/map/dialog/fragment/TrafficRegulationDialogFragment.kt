/*
 * Shows one traffic regulation record in an alert dialog. newInstance stores the record in the
 * fragment arguments, and onCreateDialog reads it back, logs it and fills the bound layout row by
 * row. Helper methods turn raw fields into display strings: the direction label, the distance with
 * its unit, the validity period and the icon. setupView then either formats each string into its
 * row or hides the row when the string is blank. When the arguments hold no record, the dialog is
 * created without a content view.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import app.databinding.TrafficRegulationBinding

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.value.MapTrafficRegulationData
import com.sysazo.util.DateUtils

import java.util.Date

import logging.AppLog

/**
 * 規制情報の表示ダイアログフラグメント
 *
 */
class TrafficRegulationDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    companion object {
        private const val BUNDLE_TRAFFIC_REGULATION_DATA_KEY = "TRAFFIC_REGULATION"
        private const val JAPANESE_TAG = "VICS規制情報表示ダイアログ"
        /**
         * The record is put in the arguments bundle as a Serializable under the same key
         * onCreateDialog reads, so it is still there when the framework recreates the fragment.
         */
        fun newInstance(
            trafficRegulationData: MapTrafficRegulationData
        ): TrafficRegulationDialogFragment {
            return TrafficRegulationDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_TRAFFIC_REGULATION_DATA_KEY, trafficRegulationData)
                }
            }
        }
    }

    /**
     * Pairs each map direction with its label resource; createLaneText picks the label through the
     * UP and DOWN constants.
     */
    enum class Direction(
        val direction: NTMapDataType.NTTrafficDirection,
        @StringRes val stringRes: Int
    ) {
        UP(NTMapDataType.NTTrafficDirection.UP, R.string.traffic_direction_up),
        DOWN(NTMapDataType.NTTrafficDirection.DOWN, R.string.traffic_direction_down)
    }

    /**
     * Returns null for a null or non-integer string, which hides the distance row. Values under
     * 1000 print as whole meters, so 850 becomes 850 plus the meter unit. From 1000 to 99999 the
     * float kilometer format gets the fraction, so 12345 is passed as 12.345. At 100000 and above,
     * integer division drops the fraction, so 123456 becomes 123 plus the kilometer unit.
     */
    private fun createDistanceWithUnit(distance: String?): String? {
        distance ?: return null
        val distanceValue = try {
            distance.toInt()
        } catch (e: NumberFormatException) {
            return null
        }
        return StringBuilder().apply {
            if (distanceValue < 1000) {
                append(distanceValue.toString())
            } else if (distanceValue < 100000) {
                append(getString(R.string.traffic_distance_float_format, distanceValue / 1000f))
            } else {
                append((distanceValue / 1000).toString())
            }
            append(
                getString(
                    when {
                        distanceValue < 1000 -> R.string.traffic_distance_unit_meter
                        else -> R.string.traffic_distance_unit_kilometer
                    }
                )
            )
        }.toString()
    }

    /**
     * A null or unlisted direction yields an empty string, and setupView then hides the lane row.
     */
    private fun createLaneText(direction: NTMapDataType.NTTrafficDirection?): String {
        return when (direction) {
            NTMapDataType.NTTrafficDirection.UP -> getString(Direction.UP.stringRes)
            NTMapDataType.NTTrafficDirection.DOWN -> getString(Direction.DOWN.stringRes)
            else -> ""
        }
    }

    /**
     * When both times are null it returns an empty string, which hides the term row. When only one
     * time is known, the matching one-sided template is used. Every date uses the same DateUtils
     * format.
     */
    private fun createTermText(startTime: Date?, endTime: Date?): String {
        return when {
            startTime == null && endTime == null -> ""
            startTime == null -> getString(
                R.string.traffic_term_format_only_end,
                DateUtils.formatDate(endTime, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)
            )
            endTime == null -> getString(
                R.string.traffic_term_format_only_start,
                DateUtils.formatDate(startTime, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)
            )
            else -> getString(
                R.string.traffic_term_format,
                DateUtils.formatDate(startTime, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT),
                DateUtils.formatDate(endTime, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)
            )
        }
    }

    /**
     * Null or unlisted regulation types map to 0 instead of a drawable id.
     */
    @DrawableRes
    private fun getTrafficRegulationIconId(type: NTMapDataType.NTTrafficRegulationType?): Int {
        return when (type) {
            NTMapDataType.NTTrafficRegulationType.ROAD_CLOSED -> R.drawable.map_dialog_traffic_regulation_closed
            NTMapDataType.NTTrafficRegulationType.NO_ENTRY -> R.drawable.map_dialog_traffic_regulation_no_entry
            NTMapDataType.NTTrafficRegulationType.ENTRY_RAMP_CLOSED -> R.drawable.map_dialog_traffic_regulation_entry_closed
            NTMapDataType.NTTrafficRegulationType.ENTRY_RAMP_RESTRICTED -> R.drawable.map_dialog_traffic_regulation_entry_restricted
            NTMapDataType.NTTrafficRegulationType.ROAD_CLOSE_LARGE_SIZE_CAR -> R.drawable.map_dialog_traffic_regulation_large_car_closed
            NTMapDataType.NTTrafficRegulationType.CHAIN -> R.drawable.map_dialog_traffic_regulation_chain
            NTMapDataType.NTTrafficRegulationType.ONE_WAY_ALTERNATE -> R.drawable.map_dialog_traffic_regulation_one_way_altemate
            NTMapDataType.NTTrafficRegulationType.TWO_WAY_TRAFFIC -> R.drawable.map_dialog_traffic_regulation_two_way_traffic
            NTMapDataType.NTTrafficRegulationType.LANE_REGULATION -> R.drawable.map_dialog_traffic_regulation_lane
            NTMapDataType.NTTrafficRegulationType.ACCIDENT -> R.drawable.map_dialog_traffic_regulation_accident
            NTMapDataType.NTTrafficRegulationType.DISABLED_VEHICLE -> R.drawable.map_dialog_traffic_regulation_disabled_vheicle
            NTMapDataType.NTTrafficRegulationType.CONSTRUCTION_SITE -> R.drawable.map_dialog_traffic_regulation_construction
            NTMapDataType.NTTrafficRegulationType.WORK_OPERATION -> R.drawable.map_dialog_traffic_regulation_work
            NTMapDataType.NTTrafficRegulationType.ICE_ROAD -> R.drawable.map_dialog_traffic_regulation_ice_road
            NTMapDataType.NTTrafficRegulationType.TRAFFIC_OBSTACLE -> R.drawable.map_dialog_traffic_regulation_obstruction
            else -> 0
        }
    }

    /**
     * Only writes the fields to the debug log as one multi-line message; the dialog content does
     * not depend on it.
     */
    private fun printDebug(data: MapTrafficRegulationData) {
        val regulation = data.regulation
        val cause = data.cause
        val roadName = data.roadName
        val direction = data.direction
        val fromName = data.fromName
        val toName = data.toName
        val distance = data.length
        val startTime = data.startTime
        val endTime = data.endTime
        AppLog.d(
            "VICS::\nregulation = $regulation" +
                    "\ncause      = $cause" +
                    "\nroadName   = $roadName" +
                    "\ndirection  = $direction" +
                    "\nfromName   = $fromName" +
                    "\ntoName     = $toName" +
                    "\ndistance   = $distance" +
                    "\nstartTime  = $startTime" +
                    "\nendTime    = $endTime"
        )
    }

    /**
     * Hides the row when the text is null, empty or only whitespace. Otherwise it wraps the text
     * in the formatId template when formatId is positive, or shows it as-is when formatId is 0. It
     * never sets VISIBLE, so shown rows keep the visibility of the freshly inflated layout.
     */
    private fun setupView(view: TextView, text: String?, @StringRes formatId: Int) {
        if (text?.trim().isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = if (formatId > 0) getString(formatId, text) else text
        }
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCreateDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(mapContext)
        // Inflated with no parent because the root view is handed to the dialog builder, not
        // attached to a container.
        val binding = TrafficRegulationBinding.inflate(layoutInflater, null, false)

        val builder = AlertDialog.Builder(requireActivity())

        // A missing argument gives null, and the whole run block is skipped.
        val trafficRegulationData = arguments?.getSerializable(BUNDLE_TRAFFIC_REGULATION_DATA_KEY)
                as MapTrafficRegulationData?

        trafficRegulationData?.run {
            printDebug(trafficRegulationData)

            binding.iconImage.setImageResource(getTrafficRegulationIconId(trafficRegulationData.type))
            setupView(binding.titleText, trafficRegulationData.regulation, 0)
            setupView(binding.causeText, trafficRegulationData.cause, 0)
            // Must come after both setupView calls because it reads their resulting visibility.
            // Dropping the spacer when either text is hidden avoids an empty gap.
            if (binding.titleText.visibility == View.GONE
                || binding.causeText.visibility == View.GONE
            ) {
                binding.titleCauseSpace.visibility = View.GONE
            }

            setupView(binding.roadNameText, trafficRegulationData.roadName, 0)

            val laneText = createLaneText(trafficRegulationData.direction)
            setupView(binding.laneText, laneText, R.string.traffic_lane_item)

            setupView(binding.fromText, trafficRegulationData.fromName, R.string.traffic_from_item)
            // The destination name is shown only for express roads. Any other road type passes
            // null, which hides the destination row.
            val toText = if (trafficRegulationData.roadType == NTMapDataType.NTTrafficRoadType.EXPRESS) {
                trafficRegulationData.toName
            } else {
                null
            }
            setupView(binding.toText, toText, R.string.traffic_to_item)

            val distanceText = createDistanceWithUnit(trafficRegulationData.length)
            setupView(binding.distanceText, distanceText, R.string.traffic_distance_item)

            val termText = createTermText(trafficRegulationData.startTime, trafficRegulationData.endTime)
            setupView(binding.termText, termText, R.string.traffic_term_item)

            // Called only inside the run block, so without data the created dialog has no custom
            // view.
            builder.setView(binding.root)
        }

        return builder.create()
    }
}
