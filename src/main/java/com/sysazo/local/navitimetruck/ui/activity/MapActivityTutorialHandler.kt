/*
 * Starts and ends tutorial overlays for the map activity. It asks TutorialManager whether a
 * tutorial type should appear, builds that type's fragment, and hands it to the activity's
 * tutorial page controller.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.local.navitimetruck.ui.fragment.tutorial.TutorialFragment
import com.sysazo.tutorial.TutorialManager
import com.sysazo.tutorial.TutorialType
import com.sysazo.tutorial.layout.TutorialBaseLayout

class MapActivityTutorialHandler(
    private val mapActivity: MapActivity,
) {
    private val tutorialPageController = mapActivity.tutorialPageController

    fun createLayout(type: TutorialType?): TutorialBaseLayout {
        return TutorialManager.createLayout(mapActivity, type)
    }

    fun finishTutorialFragment() {
        // Calling this while no tutorial is shown does nothing.
        if (!tutorialPageController.isShowTutorial) return
        tutorialPageController.finish()
    }

    fun showTutorialFragment(type: TutorialType?) {
        if (!TutorialManager.shouldShowTutorial(
                mapActivity,
                type,
            )
        ) {
            return
        }
        val fragment = TutorialFragment.newInstance(type)
        // newInstance may return null for a type. In that case nothing is started, even though
        // shouldShowTutorial allowed it.
        if (fragment != null) {
            tutorialPageController.start(fragment)
        }
    }
}
