package app.action

import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ListTemplate
import androidx.car.app.navigation.model.PlaceListNavigationTemplate

/**
 * Android Auto 共通の Template ビルダー。
 */

fun Screen.createListTemplate(): ListTemplate {
    // Built in its loading state, so it carries no items.
    return ListTemplate.Builder()
        .d(Action.b)
        .setLoading(true)
        .build()
}

fun Screen.createPlaceListNavigationTemplate(): PlaceListNavigationTemplate {
    return PlaceListNavigationTemplate.Builder()
        .b(Action.b)
        .setLoading(true)
        .build()
}

/**
 * Android Auto 向けのトーストを表示する。
 */
fun Screen.showMessage(messageId: Int, duration: Int = CarToast.LENGTH_SHORT) {
    // Uses carContext so the toast appears on the car screen; duration defaults to the short
    // length.
    CarToast.makeText(carContext, messageId, duration).show()
}
