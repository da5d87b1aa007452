/*
 * Lets an object be torn down through a single destroy() call.
 */
package app.render

interface Disposable {
    fun destroy()
}
