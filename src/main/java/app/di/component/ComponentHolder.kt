package app.di.component

import android.content.Context
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The generated component that a Hilt application (its context) holds.
 */
object ComponentHolder {
    @JvmStatic
    fun from(context: Context): Any =
        (context as GeneratedComponentManager<*>).generatedComponent()!!
}
