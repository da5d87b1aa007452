/*
 * Looks up an entry point of the given class on the component held for the application context,
 * whatever context is passed in.
 */
package app.di.entrypoint

import android.content.Context
import app.di.component.ComponentHolder
import app.di.lookup.EntryPointLookup

object EntryPointResolver {
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T =
        EntryPointLookup.lookup(ComponentHolder.from(context.applicationContext), entryPoint)
}
