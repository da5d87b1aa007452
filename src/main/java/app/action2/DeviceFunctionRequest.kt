/*
 * Reads the url parameter from the link's key=value parameters and URL-decodes it as UTF-8. When
 * acted on, it builds a device action for that url through DeviceActionFactory and hands it to the
 * bridge.
 */
package app.action2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * A link to a device function (".../device_function?url=device:..."): the "device:" action it
 * carries is run as if the web view had asked for it.
 */
class DeviceFunctionRequest(params: Array<String>?, private val context: Context) : IActionRequest {

    private var url: String? = null

    init {
        params?.forEach { param ->
            val keyValue = param.split("=".toRegex(), 2)
            // The split limit of 2 keeps any '=' inside the value. A parameter with no '=' has
            // size 1 and is skipped. A later url parameter replaces an earlier one.
            if (keyValue[0] == "url" && keyValue.size > 1) {
                try {
                    url = URLDecoder.decode(keyValue[1], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                }
            }
        }
    }

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        // A missing url, a context that is not a FragmentActivity, or a null bridge each give
        // false.
        val deviceUrl = url ?: return false
        val activity = context as? FragmentActivity ?: return false
        return bridge?.startAction(DeviceActionFactory.create(deviceUrl, activity)) ?: false
    }

    companion object
}
