/*
 * Shows Compose dialogs over MapActivity by passing composable content to the activity's dialog
 * slot and removing it through clearDialogContent. The two-button dialog and the beta opinion
 * dialog both go through showComposeDialog. Their dismiss and cancel callbacks close the dialog,
 * but the positive and main buttons do not close it themselves.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.Context
import androidx.compose.runtime.Composable
import com.sysazo.contents.url.builder.BetaNaviOpinionWebViewUrlBuilder
import com.sysazo.contents.url.builder.PagedUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentDoubleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.StringUtils

class MapActivityDialogActionHandler(private val mapActivity: MapActivity) {

    /**
     * This is read from the activity when the handler is constructed, so MapActivity must have
     * contentsPageController set up before it creates this handler.
     */
    private val contentsPageController: MapActivity.ContentsPageController = mapActivity.contentsPageController

    /**
     * Compose dialogの画面表示
     */
    fun showComposeDialog(
        content: @Composable () -> Unit
    ) {
        mapActivity.setDialogContent {
            content()
        }
    }

    /**
     * Compose dialogの画面非表示
     */
    fun dismissComposeDialog() {
        mapActivity.clearDialogContent()
    }

    /**
     * 2つのボタンがあるダイアログを表示
     */
    fun showDoubleButtonDialog(
        titleRes: Int = 0,
        message: String?,
        negativeButtonRes: Int,
        positiveButtonRes: Int,
        onClickPositiveButton: () -> Unit,
        content: (@Composable () -> Unit)? = null,
    ) {
        showComposeDialog {
            // A null content is called through a safe call, so the dialog always gets a content
            // slot, and that slot draws nothing when no content is given. A titleRes of 0 is the
            // default when the caller passes no title.
            ComponentDoubleButtonDialog(
                titleRes = titleRes,
                message = message,
                negativeButtonRes = negativeButtonRes,
                positiveButtonRes = positiveButtonRes,
                onDismiss = { dismissComposeDialog() },
                onClickPositiveButton = { onClickPositiveButton() },
                content = {
                    content?.invoke()
                }
            )
        }
    }

    /**
     * 意見を送るダイアログを表示(実証版)
     */
    fun showBetaNaviSendOpinionDialog(context: Context) {
        showComposeDialog {
            // The main button logs the tap with the enclosing class's simple name and the ended
            // beta navigation count, then opens the built opinion URL in a web view. Cancel and
            // dismiss call dismissComposeDialog on the activity's dialogActionHandler rather than
            // on this instance.
            ComponentSingleButtonDialog(
                titleRes = R.string.navi_beta_induce_opinion_dialog_title,
                2,
                message = mapActivity.resources.getString(R.string.navi_beta_induce_opinion_dialog_message_for_change_setting),
                mainButtonRes = R.string.navi_beta_induce_opinion_dialog_positive_button,
                optionButtonRes = R.string.common_text_cancel,
                onClickOptionButton = { mapActivity.dialogActionHandler.dismissComposeDialog() },
                onClickMainButton = {
                    TruckAnalytics.BetaNaviTestAnalytics.sendOpinionTap(
                        from = StringUtils.getSimpleClassName(this::class.java.name),
                        ntCount = NaviSetting.getInstance(context).getBetaTestNavigationEndedCount
                    )
                    val builder: PagedUrlBuilder = BetaNaviOpinionWebViewUrlBuilder(context)
                    mapActivity.actionHandler.showWebViewPage(builder.buildUrl().toString())
                },
                onDismiss = { mapActivity.dialogActionHandler.dismissComposeDialog() },
            )
        }
    }
}
