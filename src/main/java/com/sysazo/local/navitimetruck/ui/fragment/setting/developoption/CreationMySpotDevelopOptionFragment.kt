/*
 * Provides a developer screen that bulk-creates My spots at random points inside a circle around a
 * center coordinate, then starts a sync of the saved spots. Radius, count, folder, name prefix and
 * center live in fields. They are seeded from the arguments in onCreate, shown and edited in
 * onViewCreated, and handed to the coordinate-edit screen in full. Pressing submit saves every
 * spot through UserDataDBAccessor, enqueues a MY_SPOT sync and raises a flag. The broadcast
 * receiver checks that flag on sync completion, then hides the loader, shows a toast and goes
 * back. The receiver is registered in onViewCreated and unregistered in onRemoveView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.developoption

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.databinding.CreationMySpotDevelopOptionBinding
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify.MySpotModifyFolderSelectDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.AppUtils
import com.sysazo.util.JapanBoundary
import com.sysazo.util.isSpotLimitReached
import route.settings.AppPreferences

/**
 * My地点自動登録 開発者向けオプション画面 Fragment.
 */
class CreationMySpotDevelopOptionFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so the receiver callback and the folder dialog callback both need
     * the view to exist before they touch it.
     */
    private lateinit var binding: CreationMySpotDevelopOptionBinding

    /** My地点登録がされたかの判定フラグ. */
    private var isRegistringMySpotList = false
    /** My地点登録時の既存フォルダ一覧. */
    private lateinit var folderList: ArrayList<MyFolder>

    /**
     * My地点登録時の保存フォルダ名.
     */
    private var saveFolderName = "未分類"
    /** My地点登録時の保存フォルダID. デフォルトは0固定(未分類フォルダ). */
    private var saveFolderId = "0"
    /** My地点登録時にフォルダ登録が拡張登録になるかのフラグ. */
    private var isExtensionMyFolder = false
    /** 登録予定My地点数. */
    internal var numberToGenerate = DEFAULT_MY_SPOT_COUNT
    /** 登録予定エリア半径(m). */
    internal var areaRadius = DEFAULT_RADIUS
    /** My地点名の接頭辞. */
    internal var mySpotPrefix = DEFAULT_MY_SPOT_PREFIX
    /** 中心座標緯度. */
    private var centerLat = -1
    /** 中心座標経度. */
    private var centerLon = -1

    /** 同期完了時のハンドラ. */
    private val syncCompleteMsgReceiver: UserDataAllSyncCompleteEventReceiver =
        object : UserDataAllSyncCompleteEventReceiver() {

            // The syncSuccess argument is not read here: the same success toast and page close
            // follow whenever the flag is set.
            override fun onSyncComplete(syncSuccess: Boolean) {
                val context = context ?: return
                // The flag becomes true only after a successful submit, so syncs completing before
                // that (started elsewhere) leave the screen untouched.
                if (!isRegistringMySpotList) {
                    return
                }
                // ロードを非表示にする.
                binding.syncLoadingView.changeState(LoadingLayout.State.GONE)

                // 完了メッセージを出して画面を閉じる.
                TruckToast.show(
                    activity,
                    String.format(context.getString(R.string.setting_navi_developer_creation_success_message), numberToGenerate),
                    TruckToast.Duration.LENGTH_SHORT
                )
                // Closes this screen only after the toast, so the message outlives the page.
                mapActivity?.actionHandler?.backPage()
            }

            override fun onSyncFailed() {
                // 無処理.
            }

            override fun onAllSyncFailed() {
                // 無処理.
            }

            override fun onAllSyncComplete(syncSuccess: Boolean) {
                // 無処理.
            }
        }

    // 初期化
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved folder list takes priority; otherwise the folders are read from the database
        // once and reused for every dialog index lookup.
        folderList = savedInstanceState?.getSerializable(MY_FOLDER_LIST_KEY) as? ArrayList<MyFolder>
            ?: UserDataDBAccessor.getInstance(activity).getMyFolders(true)

        // 開発者オプションの設定(エリア半径,生成数,フォルダ名,フォルダID,接頭辞,中心座標)を受け取る.
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so the "> 0" test keeps the default
            // whenever the argument is absent. For example, a radius of 0 leaves 5000, and a count
            // of -3 leaves 100.
            areaRadius = if (it.getInt(AREA_RADIUS_KEY) > 0) it.getInt(AREA_RADIUS_KEY) else areaRadius
            numberToGenerate =
                if (it.getInt(NUMBER_TO_GENERATE_KEY) > 0) it.getInt(NUMBER_TO_GENERATE_KEY) else numberToGenerate
            saveFolderName = it.getString(FOLDER_NAME_KEY) ?: saveFolderName
            saveFolderId = it.getString(FOLDER_ID_KEY) ?: saveFolderId
            // Unlike the other values this has no fallback: a missing key reads as false.
            isExtensionMyFolder = it.getBoolean(IS_EXTENSION_MY_FOLDER_KEY)
            mySpotPrefix = it.getString(MY_SPOT_PREFIX_KEY) ?: mySpotPrefix
            // Non-positive values are rejected, so the center stays at the -1 marker that
            // onViewCreated later replaces with a real location.
            centerLat = if (it.getInt(CENTER_LAT_KEY) > 0) it.getInt(CENTER_LAT_KEY) else centerLat
            centerLon = if (it.getInt(CENTER_LON_KEY) > 0) it.getInt(CENTER_LON_KEY) else centerLon
        }
    }

    // Viewを生成
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created per view, so it is reassigned on every view creation.
        binding = CreationMySpotDevelopOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    // View破棄
    override fun onRemoveView() {
        // The superclass is named explicitly; the receiver is unregistered after the base cleanup
        // has run.
        super<BaseFragment>.onRemoveView()

        // 同期終了のMessageReceiver解除.
        activity?.unregisterReceiver(syncCompleteMsgReceiver)
    }

    // Viewの生成完了
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When detached this returns before any listener is set or the receiver is registered.
        val context = context ?: return
        // ツールバー設定
        setToolbar(view)
            ?.apply {
                setTitle(resources.getString(R.string.setting_navi_developer_creation_my_spot_title))
            }

        // 同期ロード停止.
        binding.syncLoadingView.changeState(LoadingLayout.State.GONE)

        // 登録予定エリア半径(m).
        binding.areaRadius.setText(areaRadius.toString())
        // 変更通知を受け取る.
        watchingTextChange(binding.areaRadius)

        // 登録予定My地点数の変更.
        binding.spotCount.setText(numberToGenerate.toString())
        // 変更通知を受け取る.
        watchingTextChange(binding.spotCount)

        // 保存フォルダの設定と、フォルダ変更ボタンを押下時に表示するダイアログ.
        binding.saveMyFolderName.text = saveFolderName
        // The current folder is matched on both ID and extension flag, because the same folder ID
        // can appear once as a normal and once as an extension folder. No match yields -1.
        binding.saveMyFolderChangeButton.setOnClickListener {
            val index = folderList.indexOfFirst {
                it.folderId == saveFolderId && it.extensionMyFolder == isExtensionMyFolder
            }
            // The picked position comes back through onClickDialogFragment under
            // DIALOG_RC_FOLDER_SELECT and indexes the same folderList.
            showDialogFragment(
                MySpotModifyFolderSelectDialogFragment.newInstance(
                    requireContext(),
                    folderList,
                    index,
                    !AppPreferences(requireContext()).isMySpotSaveToPremiumPlus,
                    false
                ),
                DIALOG_RC_FOLDER_SELECT
            )
        }

        // 接頭辞の変更.
        binding.namePrefix.setText(mySpotPrefix)
        // 変更通知を受け取る.
        watchingTextChange(binding.namePrefix)

        // 中心座標が設定されていなかった場合は、現在地(未取得の場合はデフォルト値)を初期表示値とする.
        if(centerLat == -1 && centerLon == -1) {
            (MapFragmentHelper.find(activity)?.lastLocation ?: NaviSetting.getInstance(context).naviDefaultLocation)
                .let {
                    // Runs only when both coordinates still hold the -1 marker. It uses the map's
                    // last location, or the navigation default when there is none, in the same
                    // units stored in MySpot.
                    centerLat = it.latitudeMillSec
                    centerLon = it.longitudeMillSec
                }
        }
        // 中心座標の表示.
        String.format(context.getString(R.string.setting_navi_developer_creation_my_spot_area_center_latitude), JapanBoundary.toDegrees(centerLat))
            .let {
                // The stored value is converted with JapanBoundary.toDegrees only for display; the
                // field keeps its original units.
                binding.centerLatitude.text = it
            }
        String.format(context.getString(R.string.setting_navi_developer_creation_my_spot_area_center_longitude), JapanBoundary.toDegrees(centerLon))
            .let {
                binding.centerLongitude.text = it
            }
        // 中心座標の変更ボタン押下で、編集状況を受け渡して座標編集画面へ移動する.
        binding.centerCoordinateChangeButton.setOnClickListener {
            // Every edited value is passed along with the center, so the caller receives the
            // complete editing state at once.
            mapActivity?.settingActionHandler?.showCreationMySpotEditCoordinateDevelopOption(
                areaRadius,
                numberToGenerate,
                saveFolderName,
                saveFolderId,
                isExtensionMyFolder,
                mySpotPrefix,
                centerLat,
                centerLon
            )
        }

        // 登録ボタン押下.
        binding.submitButton.setOnClickListener {
            // My地点自動生成.
            if (generateMySpots()) {
                // 成功時のみデータ同期.
                UserDataSynchronizedService.enqueueTypes(activity, UserDataSearchType.MY_SPOT)
                // Set after the sync is enqueued; from then on the receiver treats the next sync
                // completion as the end of this registration.
                isRegistringMySpotList = true
                // ロード表示開始
                binding.syncLoadingView.changeState(LoadingLayout.State.LOADING)
            } else {
                // 失敗時はエラーメッセージを出す.
                TruckToast.show(
                    activity,
                    R.string.setting_navi_developer_creation_failure_message,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
        }

        // Registered as not exported, so only broadcasts from inside the app with this action
        // reach the handler. It runs on each onViewCreated and is paired with the unregister in
        // onRemoveView.
        activity?.let {
            ContextCompat.registerReceiver(
                it,
                syncCompleteMsgReceiver,
                IntentFilter("action_my_data_event_intent"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Returns the Japanese screen label defined in the companion.
     */
    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    /**
     * Returns the English class-name tag.
     */
    override fun getScreenName(): String {
        return TAG
    }

    /**
     * My地点の自動生成をし、登録する.
     *
     * @return 登録処理の成否
     */
    private fun generateMySpots(): Boolean {
        // A detached fragment saves nothing and reports failure, so the caller shows the failure
        // toast.
        val context = context ?: return false
        // The loop keeps going after a failed save. One FAILED result makes the whole call return
        // false, while the spots that were saved remain. A count of 0 or below gives an empty
        // range and returns true.
        var isSuccess = true
        // 登録ループ
        for (i in 1..numberToGenerate) {
            // ランダムな座標情報の生成
            val randomLocation = randomCoordinateInRadius()
            // My地点データを保存
            val mySpot = MySpot().apply {
                // Names are numbered from 1, so prefix "test" with count 3 gives test1, test2 and
                // test3.
                name = "$mySpotPrefix$i"
                lat = randomLocation.latitudeMillSec
                lon = randomLocation.longitudeMillSec
                folderId = saveFolderId
                extensionMyFolder = isExtensionMyFolder
                // Evaluated again for each spot rather than once before the loop.
                extensionMySpot = isSpotLimitReached(context)
            }

            UserDataDBAccessor.getInstance(context)
                .saveMySpot(mySpot)
                .let {
                    // Only FAILED counts as an error; any other result is treated as success.
                    if (it == UserDataDBAccessor.Result.FAILED) {
                        isSuccess = false
                    }
                }
        }
        // Reports whether every save succeeded.
        return isSuccess
    }

    /**
     * ランダムな座標を生成する.
     *
     * @return ランダムな座標情報
     */
    private fun randomCoordinateInRadius(): NTGeoLocation {
        // 中心座標をランダムな位置に変換.
        val randomAngle = 2.0 * Math.PI * Math.random()
        // The square root spreads points evenly over the disc's area rather than bunching them at
        // the center. With radius 5000 and a random value of 0.25, sqrt gives 0.5, so the distance
        // is 2500 m.
        val randomRadius = Math.sqrt(Math.random()) * areaRadius
        // Cosine gives the north-south part, converted from meters to degrees. At angle 0 and 2500
        // m this adds 2500 × 8.983e-6 ≈ 0.0225°.
        val randomLatitude = JapanBoundary.toDegrees(centerLat) + Math.cos(randomAngle) * randomRadius * LAT_PER_METER
        // Sine gives the east-west part, scaled by a single constant that does not change with the
        // center's latitude.
        val randomLongitude = JapanBoundary.toDegrees(centerLon) + randomRadius * Math.sin(randomAngle) * LON_PER_METER
        // Built from degrees; generateMySpots reads the result back through latitudeMillSec and
        // longitudeMillSec.
        return NTGeoLocation(randomLatitude, randomLongitude)
    }

    /**
     * 値の変更を検知する.
     *
     * @param editText 検知したいEditText
     */
    private fun watchingTextChange(editText: EditText) {
        // One shared watcher body routes each change by view ID, so a new field also needs a case
        // in the when below.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //何も入力されていないと無処理
                if (s.isEmpty()) {
                    // Clearing a field keeps the previous value, so an empty box still submits the
                    // old number or prefix.
                    return
                }
                when (editText.id) {
                    R.id.creation_my_spot_area_radius -> {
                        // Text that does not parse, such as "-", keeps the old radius, while "0"
                        // or a negative number is accepted as is.
                        areaRadius = s.toString().toIntOrNull() ?: areaRadius
                    }
                    R.id.creation_my_spot_count -> {
                        // Same parsing rule as the radius: a count of 0 typed here makes
                        // generateMySpots save nothing.
                        numberToGenerate = s.toString().toIntOrNull() ?: numberToGenerate
                    }
                    R.id.creation_my_spot_name_prefix -> {
                        // Any non-empty text is accepted unchanged as the prefix.
                        mySpotPrefix = s.toString()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
        // Hides the soft keyboard once the field loses focus.
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                AppUtils.setSoftInputVisible(
                    view,
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?,
                    false
                )
            }
        }
    }

    // フォルダー選択ダイアログ制御.
    override fun onClickDialogFragment(dialog: BaseDialogFragment, id: Int, which: Int) {
        // A negative which is ignored; otherwise it is a position in folderList, the same list the
        // dialog was given.
        if (id == DIALOG_RC_FOLDER_SELECT && which >= 0) {
            val folder = folderList[which]
            saveFolderName = folder.folderName ?: saveFolderName
            saveFolderId = folder.folderId ?: saveFolderId
            // A null extension flag is read as a normal folder.
            isExtensionMyFolder = folder.extensionMyFolder ?: false
            // 保存フォルダ名表示変更.
            binding.saveMyFolderName.text = saveFolderName
        }
    }

    /**
     * Holds the constants and the two factory methods.
     */
    companion object {

        /** 日本語表記タグ. */
        private const val JAPANESE_TAG = "My地点生成開発者オプション画面"
        /** タグ. */
        private const val TAG = "CreationMySpotDevelopOptionFragment"

        /** 1メートルあたりの緯度(度)の概算値 */
        private const val LAT_PER_METER = 8.983148616E-6
        /** 1メートルあたりの経度(度)の概算値 */
        private const val LON_PER_METER = 1.0966382364E-5

        // ダイアログのリクエストコード(フォルダ選択).
        private const val DIALOG_RC_FOLDER_SELECT = 1

        // My地点自動生成時のデフォルトエリア半径(m).
        private const val DEFAULT_RADIUS = 5000
        // My地点自動生成時のデフォルト登録件数.
        private const val DEFAULT_MY_SPOT_COUNT = 100
        // My地点自動生成時のデフォルト接頭辞.
        private const val DEFAULT_MY_SPOT_PREFIX = "自動生成My地点"

        // Bundle key.
        private const val MY_FOLDER_LIST_KEY = "my_folder_list_key"
        /**
         * These keys are written in newInstance and read in onCreate, so both sides must use the
         * same strings.
         */
        private const val AREA_RADIUS_KEY = "area_radius_key"
        private const val NUMBER_TO_GENERATE_KEY = "number_to_generate_key"
        private const val FOLDER_NAME_KEY = "folder_name_key"
        private const val FOLDER_ID_KEY = "folder_id_key"
        private const val IS_EXTENSION_MY_FOLDER_KEY = "is_extension_my_folder_key"
        private const val MY_SPOT_PREFIX_KEY = "my_spot_prefix_key"
        private const val CENTER_LAT_KEY = "center_lat_key"
        private const val CENTER_LON_KEY = "center_lon_key"

        /**
         * 新しいインスタンスを生成する.
         *
         * @return 生成されたインスタンス.
         */
        fun newInstance() = CreationMySpotDevelopOptionFragment()

        /**
         * 開発者向けオプションの設定を格納した新しいインスタンスを生成する.
         *
         * @param areaRadius MY地点生成値のエリア半径
         * @param numberToGenerate MY地点生成値の生成数
         * @param folderName 選択されたフォルダの名前
         * @param folderId 選択されたフォルダのID
         * @param isExtensionMyFolder 選択されたフォルダが拡張フォルダかどうか
         * @param prefix MY地点の接頭辞
         * @param centerLat 中心座標の緯度
         * @param centerLon 中心座標の経度
         *
         * @return 生成されたインスタンス.
         */
        fun newInstance(
            areaRadius: Int,
            numberToGenerate: Int,
            folderName: String,
            folderId: String,
            isExtensionMyFolder: Boolean,
            prefix: String,
            centerLat: Int,
            centerLon: Int
        ): CreationMySpotDevelopOptionFragment {
            // Creates the fragment with empty fields; the values below only take effect when
            // onCreate reads the arguments.
            val fragment = CreationMySpotDevelopOptionFragment()
            val bundle = Bundle().apply {
                putInt(AREA_RADIUS_KEY, areaRadius)
                putInt(NUMBER_TO_GENERATE_KEY, numberToGenerate)
                putString(FOLDER_NAME_KEY, folderName)
                putString(FOLDER_ID_KEY, folderId)
                putBoolean(IS_EXTENSION_MY_FOLDER_KEY, isExtensionMyFolder)
                putString(MY_SPOT_PREFIX_KEY, prefix)
                putInt(CENTER_LAT_KEY, centerLat)
                putInt(CENTER_LON_KEY, centerLon)
            }
            // Arguments are attached before the fragment is added, so onCreate can read them.
            fragment.arguments = bundle
            return fragment
        }
    }
}
