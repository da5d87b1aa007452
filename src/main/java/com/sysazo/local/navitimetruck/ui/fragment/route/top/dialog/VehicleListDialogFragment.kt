/*
 * Shows a Compose dialog for picking a vehicle for route search: Truck Pro members see their saved
 * trucks from the user-data database, and other users see the sample vehicle values. Init runs
 * first on each composition and fills the file-level vehicleList and vehicleImageList, which the
 * row composables and the image loader then read by the same index. A row click reports the index
 * and item and then dismisses the dialog. Every dismissal path goes through makeInductionParam,
 * which for non-members may return a parameter prefixed with "from", driven by the add button or
 * by a counter kept in shared preferences. After composing, loadVehicleImages replaces each member
 * truck's default picture with its loaded bitmap.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.VehicleInfoItem
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentNegativeButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import elretra.ColorUtils
import elretra.SpaceUtils
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * Stored in the "app_info" preferences; makeInductionParam keeps its value between 0 and
 * displayCount minus 1.
 */
private const val PREF_KEY_VEHICLE_LIST_DIALOG_PV = "pref_key_vehicle_list_dialog_pv"
/**
 * Init sets this on every composition; it chooses the title, the list source, the casts in
 * CreateVehicleInfoItem and whether induction parameters are produced.
 */
private var isMember = false
/**
 * Holds MyTruck elements for members and CarRouteSearchValuesSample values otherwise, and
 * CreateVehicleInfoItem casts by isMember, so the two must be set together.
 */
private lateinit var vehicleList: Array<out Any>
/**
 * Has one painter state per vehicleList index, each starting with the default truck drawable.
 */
private lateinit var vehicleImageList: ArrayList<MutableState<Painter>>

@Composable
fun VehicleListDialogFragment(
    from: String,
    onSelectItem: (checkedVehicleKey: Int, item: Any) -> Unit,
    onDismiss: (inductionParam: String?) -> Unit
) {
    // Must come before anything below reads vehicleList or vehicleImageList.
    Init()
    val context = LocalContext.current
    // The cancel button and an outside dismissal both count as non-setting dismissals, so each of
    // them advances the preference counter.
    ComponentSingleButtonDialog(
        titleRes = if (isMember) R.string.setting_navi_route_condition_vehicle_title else R.string.setting_navi_route_condition_vehicle_title_for_free,
        message = null,
        mainButtonRes = R.string.common_text_cancel,
        onClickMainButton = {
            onDismiss(makeInductionParam(context, false, from))
        },
        onDismiss = {
            onDismiss(makeInductionParam(context, false, from))
        }) {
        CreateDivider()
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            items(vehicleList.size) { index ->
                CreateVehicleInfoItem(
                    index = index,
                    onClick = {
                        onSelectItem(index, vehicleList[index])
                        onDismiss(makeInductionParam(context, false, from))
                    }
                )
                // The add button sits only under the last row and only for non-members; an empty
                // list emits no rows, so the button does not appear either.
                if (index == vehicleList.lastIndex && !isMember) {
                    CreateAddVehicleButton {
                        onDismiss(makeInductionParam(context, true, from))
                    }
                }
            }
        }
    }

    // Non-members return at once; for members this fills the states that Init created.
    loadVehicleImages()
}

/**
 * For example, with displayCount 3 and a stored 0, it saves 1 and returns "<from>_dismiss_dialog";
 * stored 1 saves 2 and returns null; stored 2 saves 0 and returns null, so the parameter comes
 * back on every third non-setting dismissal.
 */
private fun makeInductionParam(context: Context, isSetting: Boolean, from: String): String? {
    // トラックプロは、誘導を表示しない
    if (isMember) return null

    if (isSetting) {
        return "${from}_setting"
    } else {
        // サンプル画面のPV数を取得
        val samplePvCount = getSamplePvCount(context)
        val displayCount = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.INDUCTION_VEHICLE_DISPLAY_COUNT)
        // サンプル画面のPV数を+1して保存
        saveSamplePvCount(
            context, samplePvCount.inc().rem(displayCount)
        )
        // ダイアログ表示の設定に従ってパラメータを生成
        return if (samplePvCount.rem(displayCount) == 0L) {
            "${from}_dismiss_dialog"
        } else {
            null
        }
    }
}

/**
 * Defaults to 0, so the first non-setting dismissal with no stored value yields the dismiss-dialog
 * parameter.
 */
private fun getSamplePvCount(context: Context): Long =
    SharedPrefsUtils.getLong(context, "app_info", PREF_KEY_VEHICLE_LIST_DIALOG_PV, 0L)

private fun saveSamplePvCount(context: Context, count: Long) {
    SharedPrefsUtils.putLong(context, "app_info", PREF_KEY_VEHICLE_LIST_DIALOG_PV, count)
}

@Composable
private fun Init() {
    val context = LocalContext.current
    isMember = MemberUtils.isTruckPro(context)

    val list = if (isMember) {
        // A null trucks result becomes an empty array, so the dialog then shows no rows.
        UserDataDBAccessor.getInstance(context).trucks?.toTypedArray() ?: emptyArray()
    } else {
        CarRouteSearchValuesSample.values()
    }
    vehicleList = list

    val defaultImagePainter = painterResource(id = R.drawable.vehicle_register_default_truck_image)
    vehicleImageList = ArrayList<MutableState<Painter>>().apply {
        // Calls remember once per index in the same order on each composition, so each state stays
        // tied to its position.
        vehicleList.indices.forEach { _ ->
            add(remember { mutableStateOf(defaultImagePainter) })
        }
    }
}

private fun loadVehicleImages() {
    if (!isMember) return
    // The cast holds because the early return limits this to members, whose list holds MyTruck;
    // trucks without an image path keep the default picture.
    vehicleList.forEachIndexed { index: Int, vehicle: Any ->
        (vehicle as MyTruck).carImagePath?.let { imagePath ->
            ImageLoader.getInstance().loadImage(
                imagePath,
                object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {}

                    override fun onLoadingFailed(
                        imageUri: String?,
                        view: View?,
                        failReason: FailReason?
                    ) {
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
                        // A null bitmap leaves the default painter; failed and cancelled loads
                        // also leave it unchanged.
                        if (bitmap == null) return
                        // Writing this state recomposes the row that reads it in
                        // CreateVehicleInfoItem.
                        vehicleImageList[index].value = BitmapPainter(bitmap.asImageBitmap())
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {}
                }
            )
        }
    }
}

@Composable
private fun CreateDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.design_list_divider_height))
            .background(ColorUtils.getGrayDividerLight())
    )
}

@Composable
private fun CreateAddVehicleButton(
    onClick: () -> Unit
) {
    // Both sides take the same dimension converted to dp, and the top uses the tablet-aware
    // spacing.
    ComponentNegativeButton(
        textResId = R.string.route_search_top_sc_vehicle_dialog_add_button_text,
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.route_search_top_sc_vehicle_dialog_add_button_side_space).value.dp,
                top = SpaceUtils.largeConsideredTablet,
                end = dimensionResource(R.dimen.route_search_top_sc_vehicle_dialog_add_button_side_space).value.dp,
                bottom = dimensionResource(R.dimen.route_search_top_sc_vehicle_dialog_add_button_bottom_space).value.dp
            )
    )
}

@Composable
private fun CreateVehicleInfoItem(index: Int, onClick: () -> Unit) {
    // Exactly one of truck and sample is non-null, chosen by isMember.
    VehicleInfoItem(
        modifier = Modifier,
        truck = if (isMember) vehicleList[index] as MyTruck else null,
        vehicleImage = vehicleImageList[index].value,
        sample = if (!isMember) vehicleList[index] as CarRouteSearchValuesSample else null,
        onClick = onClick
    )
}

@Preview
@Composable
private fun Preview() {
    VehicleListDialogFragment(
        from = "",
        onSelectItem = { _, _ -> },
        onDismiss = {}
    )
}
