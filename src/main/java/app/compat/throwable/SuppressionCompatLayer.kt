/*
 * Attaches a suppressed exception through the platform Throwable.addSuppressed when the Android
 * SDK level is 19 or higher, and otherwise through the ThrowableSupport base implementation.
 */
package app.compat.throwable

import app.throwable.ThrowableSupport

open class SuppressionCompatLayer : ThrowableSupport() {

    private fun isAtLeastSdk(sdk: Int): Boolean {
        // An unknown SDK level counts as new enough, so off Android the platform method is used.
        return SdkVersionHolder.SDK_INT?.let { it >= sdk } ?: true
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersionHolder {
        // Read reflectively; null when unavailable or not a positive value
        @JvmField
        val SDK_INT: Int? =
            (try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null)
            } catch (unused: Throwable) {
                null
            } as? Int)?.takeIf { it > 0 }
    }
}
