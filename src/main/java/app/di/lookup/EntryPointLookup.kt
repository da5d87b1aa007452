package app.di.lookup

import dagger.hilt.EntryPoints

/**
 * Looks an entry point up in a generated component.
 */
object EntryPointLookup {
    @JvmStatic
    fun <T> lookup(component: Any, entryPoint: Class<T>): T = EntryPoints.get(component, entryPoint)
}
