/*
 * Click handler that passes its fixed car type to the break-spot view model's narrow-button
 * handler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal class NarrowButtonClickAction(
    private val fragment: RouteResultFragment,
    private val carType: String
) : () -> Unit {
    override fun invoke() {
        fragment.breakSpotViewModel.onClickNarrowButton(carType)
    }
}
