package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import androidx.compose.runtime.Composable
import com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view.InterchangeSelectMapExplain

/**
 * Composable content of the interchange selection map screen: the explanation view.
 */
object ComposableSingletonsInterchangeSelectMapFragmentKt {

    /**
     * Created once with the object, so all uses share this lambda instance.
     */
    internal val explainContent: @Composable () -> Unit = {
        InterchangeSelectMapExplain()
    }
}
