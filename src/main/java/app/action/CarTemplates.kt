/*
 * Supplies list and place-list navigation templates with a back header in their loading state,
 * plus car toasts by string resource.
 */
package app.action

import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ListTemplate
import androidx.car.app.navigation.model.PlaceListNavigationTemplate

/**
 * Android Auto 共通の Template ビルダー。
 */
object CarTemplates {

fun createListTemplate(screen: Screen): ListTemplate {
    // Loading is set and no item list is added, so the template renders as a loading placeholder.
    return ListTemplate.Builder()
        .setHeaderAction(Action.BACK)
        .setLoading(true)
        .build()
}

fun createPlaceListNavigationTemplate(screen: Screen): PlaceListNavigationTemplate {
    return PlaceListNavigationTemplate.Builder()
        .setHeaderAction(Action.BACK)
        .setLoading(true)
        .build()
}

/**
 * Android Auto 向けのトーストを表示する。
 */
fun showMessage(screen: Screen, messageId: Int, duration: Int = CarToast.LENGTH_SHORT) {
    // The toast is shown through the screen's CarContext.
    CarToast.makeText(screen.carContext, messageId, duration).show()
}
}
