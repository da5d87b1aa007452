/*
 * Turns an array of "key=value" strings into integer coordinates, a category code, a tag search
 * type and a widget flag, then passes them to the bridge's around-search map action. Parsing runs
 * once, from the constructor. onAction then reads the parsed fields, raises the route-restore flag
 * when either coordinate is zero, and logs a widget analytics event only for widget requests.
 * Unknown keys are ignored, and a repeated key overwrites the earlier value.
 */
package app.action2

import android.content.Context
import com.sysazo.consts.CategoryCode
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import java.util.Locale

/**
 * 近辺サーチ
 */
class AroundSearchRequest(args: Array<String>?, private val context: Context) : IActionRequest {

    /**
     * Stays 0 when "lat" is missing or not an integer; onAction treats zero as having no position.
     */
    private var latitude: Int = 0

    private var longitude: Int = 0

    private var categoryCode: String? = null

    private var tagSearchType: TagSearchType? = null

    private var fromWidget = false

    private var restoreRouteDialog = false

    init {
        parseParams(args)
    }

    /**
     * パラメータ文字列を抽出する
     */
    private fun parseParams(args: Array<String>?) {
        // A null or empty array leaves every field at its default.
        if (args.isNullOrEmpty()) return

        args.forEach { arg ->
            val query = arg.split("=", limit = 2).toTypedArray()
            when (query[0]) {
                "lat" -> try {
                    latitude = query[1].toInt()
                } catch (ignored: ArrayIndexOutOfBoundsException) {
                } catch (ignored: NumberFormatException) {
                }
                "lon" -> try {
                    longitude = query[1].toInt()
                } catch (ignored: ArrayIndexOutOfBoundsException) {
                } catch (ignored: NumberFormatException) {
                }
                "categoryCode" -> try {
                    categoryCode = query[1]
                } catch (ignored: ArrayIndexOutOfBoundsException) {
                }
                "tagSearchType" -> try {
                    // valueOf needs the exact constant name. A missing or unknown value falls back
                    // to Default instead of leaving the field null.
                    tagSearchType = TagSearchType.valueOf(query[1])
                } catch (ignored: ArrayIndexOutOfBoundsException) {
                    tagSearchType = TagSearchType.Default
                } catch (ignored: IllegalArgumentException) {
                    tagSearchType = TagSearchType.Default
                }

                "isFromWidget" -> try {
                    // Matching ignores case, so "TRUE" sets true. A missing value throws, is
                    // caught, and leaves the flag unchanged.
                    fromWidget = query[1].lowercase(Locale.getDefault()) == "true"
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Reports only the widget flag; the zero-coordinate flag set in onAction is passed to the
     * bridge separately.
     */
    override fun needsRestoreRouteDialog(): Boolean {
        return fromWidget
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        if (handlerBridge == null) {
            return false
        }
        // For example, lat=0 with any lon passes true to the bridge. The flag is never reset, so
        // it stays true on later calls.
        if (latitude == 0 || longitude == 0) {
            restoreRouteDialog = true
        }
        if (fromWidget) {
            try {
                // Analytics送信
                categoryCode?.let {
                    val label = when {
                        // No event is logged when categoryCode is null. Otherwise the label is
                        // looked up as a tag name for TagsSpecified and as a category code for
                        // every other type.
                        tagSearchType == TagSearchType.TagsSpecified -> CategoryCode.nameForTag(context, it)
                        else -> CategoryCode.nameForCode(context, it)
                    }
                    TruckAnalytics.WidgetAnalytics.logAroundSearchWidget(label)
                }
            } catch (ignored: Exception) {
                // 念のため例外チェック。クラッシュさせてしまうよりはマシ
            }
        }
        // tagSearchType is still null here when no "tagSearchType" key was given.
        return handlerBridge.execAroundSearchMapAction(tagSearchType, categoryCode, latitude, longitude, restoreRouteDialog)
    }

    companion object

}
