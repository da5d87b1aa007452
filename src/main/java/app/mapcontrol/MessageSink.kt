/*
 * Singleton whose single function accepts a message and returns without using it.
 */
package app.mapcontrol

object MessageSink {
    /** 何もしない。 */
    fun requireMessage(message: String) {
    }
}
