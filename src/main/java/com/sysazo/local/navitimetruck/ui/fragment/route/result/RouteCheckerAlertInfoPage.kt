/*
 * Builds one pager page for a road alert picked from the route check list. The constructor fixes
 * the alert, the page's position flags and a click listener. onCreateView inflates the layout and
 * binds its views. It then fills in the marker image and description only where the alert gives a
 * resource, and hides the arrows at the ends of the sequence. The multi-info group is shown only
 * when there is more than one entry, and clicks on its text button go to the listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.map.route.roadalert.RoadAlertInfo

/**
 * ルートチェックの一覧で選択される通行注意情報に対するページ
 */
class RouteCheckerAlertInfoPage(
        fragment: BaseFragment,
        private val roadAlertInfo: RoadAlertInfo,
        private val hasMultiInfo: Boolean,
        private val isFirst: Boolean,
        private val isLast: Boolean,
        private val listener: View.OnClickListener
) : Page(
        fragment.activity,
        "route_checker_alert_info_page",
        fragment.resources.getString(R.string.route_checker_title)
) {
    /**
     * These are set only in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var markerImage: ImageView
    private lateinit var leftArrowImage: ImageView
    private lateinit var rightArrowImage: ImageView
    private lateinit var description: TextView
    private lateinit var multiInfoViewGroup: ViewGroup
    private lateinit var multiTextButton: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View? {
        val view = inflater.inflate(
                R.layout.route_checker_alert_info_page_layout,
                container,
                false
        )

        markerImage = view.findViewById(R.id.route_checker_alert_info_marker_image)
        leftArrowImage = view.findViewById(R.id.route_checker_alert_info_arrow_left)
        rightArrowImage = view.findViewById(R.id.route_checker_alert_info_arrow_right)
        description = view.findViewById(R.id.route_checker_alert_info_desctiption)
        multiInfoViewGroup = view.findViewById(R.id.route_checker_alert_info_multi_view_group)
        multiTextButton = view.findViewById(R.id.route_checker_alert_info_multi_text_button)

        // If the resource is null, the marker image keeps whatever the layout sets.
        roadAlertInfo.selectedMarkerResource?.let {
            markerImage.setImageResource(it)
        }

        roadAlertInfo.descriptionResource?.let {
            description.text = context.getText(it)
        }

        // INVISIBLE keeps the arrows' space, so the layout does not shift between first, middle
        // and last pages; a page that is both first and last hides both arrows.
        leftArrowImage.visibility = if (isFirst) View.INVISIBLE else View.VISIBLE
        rightArrowImage.visibility = if (isLast) View.INVISIBLE else View.VISIBLE

        // GONE takes away the group's space when there is only one entry.
        multiInfoViewGroup.visibility = if (hasMultiInfo) View.VISIBLE else View.GONE

        // The caller's listener is attached as it is, so handling a tap on the multi button is
        // left to the caller.
        multiTextButton.setOnClickListener(listener)

        return view
    }
}
