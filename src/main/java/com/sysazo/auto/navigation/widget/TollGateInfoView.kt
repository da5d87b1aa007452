/*
 * Shows a toll gate line for a guide point. updateData reads the guide point's NTTollGateInfo, and
 * showTollGateInfo sets the text from its type: either a fixed issue string or a fee formatted
 * into a string resource. "---" marks that there is nothing to show, both for unknown types and
 * after exceptions, and it hides the view. A null guide point or an exception hides the view with
 * GONE, while a guide point without toll info uses INVISIBLE and keeps the view's space.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.guidance.GuidePointInfo
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTTollGateInfo
import com.sysazo.local.navitimetruck.R

class TollGateInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * There is no init block, so this stays false until the first updateData call.
     */
    var hasData = false

    fun updateData(guidePointInfo: GuidePointInfo?) {
        when (guidePointInfo) {
            null -> {
                hasData = false
                visibility = View.GONE
            }
            else -> {
                setGPData(guidePointInfo)
            }
        }
    }

    private fun setGPData(guidePointInfo: GuidePointInfo) {
        try {
            val tollGateInfo = guidePointInfo.tollGateInfo
            when (tollGateInfo) {
                null -> {
                    hasData = false
                    // INVISIBLE here, unlike the GONE used for the other empty cases.
                    visibility = View.INVISIBLE
                }
                else -> {
                    hasData = true
                    showTollGateInfo(tollGateInfo)
                }
            }
        } catch (e: Exception) {
            hasData = false
            visibility = View.GONE
        }
    }

    private fun showTollGateInfo(tollGateInfo: NTTollGateInfo) {
        val name = try {
            getTollGateText(tollGateInfo)
        } catch (e: Exception) {
            "---"
        }
        // Compares against the marker, so type 0, types above 5 and any failure all end as GONE
        // with hasData false.
        if (name == "---") {
            hasData = false
            visibility = View.GONE
        } else {
            text = name
            visibility = View.VISIBLE
        }
    }

    // type 1 shows the issue text, types 2 to 5 show the fee
    private fun getTollGateText(tollGateInfo: NTTollGateInfo) =
            when (tollGateInfo.tollGateType) {
                0 -> "---"
                1 -> resources.getString(
                        R.string.navigationui_toll_gate_issue
                )
                // The fee is passed as the format argument of the string resource.
                2, 3, 4, 5 -> resources.getString(
                        R.string.navigationui_toll_gate_yen,
                        tollGateInfo.getFee()
                )
                else -> "---"
            }

    companion object {
        const val maxCount = 8
    }
}
