package app.action2

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.util.OfflineUtils

/**
 * A link whose path no action handles: the page itself is opened in the app's web view, unless
 * the offline error is shown for it instead.
 */
class FallbackRequest(private val url: String, private val context: Context) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        if (bridge == null) return false
        if (OfflineUtils.showOfflineErrorForUrl(context as? MapActivity, url)) {
            return true
        }
        return bridge.execWebViewAction(null, url)
    }

    companion object
}
