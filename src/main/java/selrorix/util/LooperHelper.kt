/*
 * Stops a looper, using quitSafely from API 18 so that messages already due still run. A null
 * looper is ignored.
 */
package selrorix.util

import android.os.Build
import android.os.Looper

object LooperHelper {
    fun isQuitSafelySupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    fun quitLooper(looper: Looper?) {
        if (isQuitSafelySupported()) {
            looper?.quitSafely()
        } else {
            looper?.quit()
        }
    }
}
