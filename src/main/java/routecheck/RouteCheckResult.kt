package routecheck

import androidx.annotation.StringRes

/**
 * Outcome of checking the points and settings before a route search. Error, Confirm and Warning
 * carry the string resource of the message to show; Ok lets the search run, Busy means a search is
 * already running, None that no check has been made.
 */
sealed class RouteCheckResult {
    object Ok : RouteCheckResult()

    object Busy : RouteCheckResult()

    object None : RouteCheckResult()

    data class Error(@StringRes val messageId: Int) : RouteCheckResult()

    data class Confirm(@StringRes val messageId: Int) : RouteCheckResult()

    data class Warning(@StringRes val messageId: Int) : RouteCheckResult()
}
