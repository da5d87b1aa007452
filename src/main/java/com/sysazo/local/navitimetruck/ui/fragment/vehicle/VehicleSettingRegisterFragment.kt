/*
 * Drives a form for registering a new truck or editing a stored one. Setup reads the mode, car id,
 * image URI and any draft MyTruck from arguments or saved state, loading the truck from
 * UserDataDBAccessor in EDIT mode. It then copies the truck into plain fields that the form edits.
 * Saving rebuilds a MyTruck through setupRegisterData, stores an optional new bitmap in
 * QuameRioCache, writes the truck to the database, then either closes the screen or waits for a
 * background sync broadcast before navigating back. Image picking runs through ImageChooserHelper
 * callbacks and camera-permission dialogs, and the first registration starts with a tutorial
 * dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu

import app.databinding.VehicleSettingRegisterFragmentBinding
import app.databinding.VehicleSettingRegisterHeaderBinding
import app.quamerio.QuameRioCache

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.sysazo.consts.vehicle.ChargeDivision
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.ImageChooserHelper
import com.sysazo.util.StringUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import imagechooser.ChosenImage
import permission.PermissionChecker

import java.io.File

/**
 * Receives ImageChooserHelper results through the listener callbacks and back presses through
 * OnBackPressedListener. Many fields are internal and so are visible throughout the module.
 */
class VehicleSettingRegisterFragment : BaseFragment(),
    ImageChooserHelper.ImageChooserListener,
    OnBackPressedListener {

    enum class ValueType {
        DISPLAY_NAME,
        LENGTH,
        WIDTH,
        HEIGHT,
        MAX_CAPACITY,
        WEIGHT,
        MAKER_NAME,
        CAR_MAKE_NAME,
    }

    /**
     * newInstance and onSaveInstanceState write the same keys. This lets a fresh start and a
     * restored start be read the same way.
     */
    companion object {
        private const val KEY_REGISTER_MODE = "key_register_mode"
        private const val KEY_IS_DIALOG_STYLE = "key_is_dialog_style"
        private const val KEY_USER_CAR_ID = "key_user_car_id"
        const val KEY_IMAGE_URI = "key_image_uri"
        private const val KEY_MY_TRUCK_DATA = "key_my_truck_data"
        private const val KEY_SHOULD_WAIT_SYNCHRONIZED = "key_should_wait_synchronized"

        const val PREF_KEY_VEHICLE_REGISTRATION_TUTORIAL_PV_COUNT =
            "pref_key_vehicle_registration_tutorial_pv_count"
        const val PREF_KEY_VEHICLE_REGISTRATION_FIRST_PV_COUNT =
            "pref_key_vehicle_registration_first_pv_count"

        private const val JAPANESE_TAG = "車両設定登録画面"

        /**
         * DIALOG_CAMERA_PERMISSION_REQUEST also serves as the runtime permission request code, and
         * onRequestPermissionsResult checks for it.
         */
        const val DIALOG_IMAGE_CHOOSER = 2000
        const val DIALOG_CAMERA_PERMISSION_SETTING = 2001
        const val DIALOG_CAMERA_PERMISSION_REQUEST = 2002
        const val DIALOG_DELETE_ALERT = 3000
        const val DIALOG_SPECIAL_LARGE_TRUCK_ALERT = 4000
        const val DIALOG_TUTORIAL = 5000

        fun newInstance(
            mode: VehicleSettingRegisterMode,
            isDialogStyle: Boolean,
            userCarId: Int?,
            imageUri: Uri?,
            myTruckData: MyTruck?,
            shouldWaitSynchronized: Boolean
        ): VehicleSettingRegisterFragment {
            val fragment = VehicleSettingRegisterFragment()

            val bundle = Bundle()
            bundle.putSerializable(KEY_REGISTER_MODE, mode)
            bundle.putBoolean(KEY_IS_DIALOG_STYLE, isDialogStyle)
            // A null id leaves the key out entirely, so readers must handle its absence.
            userCarId?.let { bundle.putInt(KEY_USER_CAR_ID, it) }
            bundle.putParcelable(KEY_IMAGE_URI, imageUri)
            bundle.putSerializable(KEY_MY_TRUCK_DATA, myTruckData)
            bundle.putBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED, shouldWaitSynchronized)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Both lists are in the same order: length, width, height, capacity, weight. They are filled
     * in onViewCreated before setupVehicleValuesLayout iterates them, so they must exist before
     * any layout pass.
     */
    private lateinit var editTextList: ArrayList<EditText>
    private lateinit var editTextEndSpaceList: ArrayList<View>

    internal lateinit var binding: VehicleSettingRegisterFragmentBinding
    internal lateinit var headerBinding: VehicleSettingRegisterHeaderBinding

    internal lateinit var registerMode: VehicleSettingRegisterMode

    private var userCarId: Int? = null
    internal var isDialogStyle = false
    /**
     * Set when backPage is asked to navigate while the fragment is not resumed. onResume then
     * replays the navigation.
     */
    private var shouldBackPage = false
    /**
     * When true, a successful save or delete starts a sync and waits for its broadcast instead of
     * leaving right away.
     */
    private var shouldWaitSynchronized = false
    /**
     * True from syncVehicleData until a sync receiver callback fires. onBackPressed uses it to
     * keep the screen open meanwhile.
     */
    internal var isSynchronizing = false

    private var syncCompleteMsgReceiver: BroadcastReceiver? = null

    internal var vehicleSettingPopupMenu: PopupMenu? = null
    internal lateinit var popupMenuContext: ContextThemeWrapper

    internal var displayName = ""
    /**
     * The charge division falls back to the LARGE code when no truck data supplies one.
     */
    internal var chargeDivisionCode = ChargeDivision.LARGE.code
    internal var makerCode = ""
    internal var makerName = ""
    internal var carMakeId = 0
    internal var carMakeName = ""
    internal var modelName = ""
    private var carImagePath = ""
    internal var hasDangerousGoods = false

    /**
     * Null means the value was not entered; setupRegisterData stores such values as 0.
     */
    internal var length: Int? = null
    internal var width: Int? = null
    internal var height: Int? = null
    internal var maxCapacity: Int? = null
    internal var weight: Int? = null

    internal var imageUri: Uri? = null
    /**
     * When true, updateMyTruck writes vehicleImageBitmap to QuameRioCache before saving the truck.
     */
    internal var isNewVehicleBitmap = false
    internal var vehicleImageBitmap: Bitmap? = null

    /**
     * Source truck from the arguments, saved state or database. It is null for a brand-new entry.
     */
    internal var myTruckData: MyTruck? = null
    /**
     * Snapshot that setupRegisterData builds from the form fields. updateMyTruck persists this
     * object.
     */
    internal var registerData: MyTruck = MyTruck()

    override fun getScreenName(): String = VehicleSettingRegisterFragment::class.java.simpleName

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage(): Boolean = true

    /**
     * Restored state wins over the arguments, so a recreated fragment keeps the mode and draft it
     * had rather than its launch values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        popupMenuContext = ContextThemeWrapper(context, 0)

        if (savedInstanceState != null) {
            refreshState(savedInstanceState)
        } else {
            val bundle = arguments
            // A missing or null mode falls back to NEW.
            val tmpRegisterMode = bundle?.getSerializable(KEY_REGISTER_MODE) as VehicleSettingRegisterMode?
            registerMode = tmpRegisterMode ?: VehicleSettingRegisterMode.NEW

            isDialogStyle = bundle?.getBoolean(KEY_IS_DIALOG_STYLE) ?: false

            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so on this path an absent id becomes
                // 0 rather than null.
                userCarId = bundle.getInt(KEY_USER_CAR_ID)
            }

            // The URI is assigned only when present, leaving the field's current value otherwise.
            bundle?.getParcelable<Uri?>(KEY_IMAGE_URI)?.let {
                imageUri = it
            }

            myTruckData = bundle?.getSerializable(KEY_MY_TRUCK_DATA) as MyTruck?

            shouldWaitSynchronized = bundle?.getBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED) ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VehicleSettingRegisterFragmentBinding.inflate(inflater)
        // The header is inflated straight into vehicleHeaderLayout. onConfigurationChanged can
        // then clear that container and inflate a fresh header.
        headerBinding = VehicleSettingRegisterHeaderBinding.inflate(
            inflater, binding.vehicleHeaderLayout, true
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These lists must be built before setupVehicleValuesLayout, which would otherwise touch
        // uninitialized lateinit properties.
        editTextList = arrayListOf(
            binding.vehicleValues.lengthInput,
            binding.vehicleValues.widthInput,
            binding.vehicleValues.heightInput,
            binding.vehicleValues.capacityInput,
            binding.vehicleValues.weightInput
        )
        editTextEndSpaceList = arrayListOf(
            binding.vehicleValues.lengthEndSpace,
            binding.vehicleValues.widthEndSpace,
            binding.vehicleValues.heightEndSpace,
            binding.vehicleValues.capacityEndSpace,
            binding.vehicleValues.weightEndSpace,
        )

        setupVehicleValuesLayout(resources.configuration)

        // Saved state is applied again here after onCreate. This keeps the mode, id and draft
        // consistent with the restored bundle.
        if (savedInstanceState != null) {
            refreshState(savedInstanceState)
        } else if (myTruckData == null && userCarId != null) {
            myTruckData =
                if (registerMode == VehicleSettingRegisterMode.EDIT) {
                    UserDataDBAccessor.getInstance(activity).getTruckByUserCarId(userCarId!!)
                } else {
                    null
                }
        }

        // Copies myTruckData into the editable fields. It also overwrites userCarId, making it
        // null when there is no truck.
        setupMyTruckData()

        mapActivity?.actionHandler?.let {
            // 登録フォームを表示中はドロワーをロック
            it.drawerLock()
        }

        setupViews()

        // The stored truck count decides both the tutorial and the analytics parameters below.
        val trucks = UserDataDBAccessor.getInstance(context).trucks
        val truckCount = trucks?.size ?: 0

        // The tutorial appears only for a NEW registration with no stored trucks and no image URI
        // handed in. Example: zero trucks and a null imageUri shows the tutorial and skips the
        // page-view event for now.
        if (registerMode == VehicleSettingRegisterMode.NEW && truckCount == 0 && imageUri == null) {
            // チュートリアル表示
            if (isDialogStyle) {
                // The form stays hidden behind the tutorial. Confirming it makes the form visible
                // again, and dismissing it closes the fragment.
                binding.vehicleVisibleArea.visibility = View.GONE
            }

            showTutorialDialog()
        } else {
            // PV送信
            when (registerMode) {
                VehicleSettingRegisterMode.NEW -> {
                    sendNewPvFaEvent(truckCount)
                }
                VehicleSettingRegisterMode.EDIT -> {
                    TruckAnalytics.VehicleSettingAnalytics.editPv(truckCount)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The old header views are removed before super runs. The header is then inflated again so it
     * picks up resources for the new configuration, and headerBinding is replaced.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        binding.vehicleHeaderLayout.removeAllViews()
        super.onConfigurationChanged(newConfig)
        headerBinding = VehicleSettingRegisterHeaderBinding.inflate(
            LayoutInflater.from(context), binding.vehicleHeaderLayout, true
        )

        setupHeaderLayout()
        setupVehicleValuesLayout(newConfig)

        binding.vehicleScrollableLayout.run {
            // Side padding is read again because the dimension resource can differ per
            // orientation.
            val sidePadding = resources.getDimensionPixelSize(R.dimen.vehicle_base_padding_horizontal)
            setPadding(sidePadding, 0, sidePadding, 0)
        }

        setupDialogStyle()

        // ポップアップメニューを閉じる
        vehicleSettingPopupMenu?.dismiss()
    }

    /**
     * Only RESULT_OK results go to ImageChooserHelper, so a cancelled pick leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            ImageChooserHelper.getInstance()
                .handleActivityResult(this, requestCode, data)
        }
    }

    /**
     * userCarId and imageUri are written only when non-null. refreshState supplies a -1 default to
     * tell an absent id apart from a real one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_REGISTER_MODE, registerMode)
        outState.putBoolean(KEY_IS_DIALOG_STYLE, isDialogStyle)
        userCarId?.let { outState.putInt(KEY_USER_CAR_ID, it) }
        imageUri?.let { outState.putParcelable(KEY_IMAGE_URI, it) }
        outState.putSerializable(KEY_MY_TRUCK_DATA, myTruckData)
        outState.putBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED, shouldWaitSynchronized)
        AnyBundleSink.accept(this, outState)
    }

    override fun onResume() {
        super.onResume()
        // Completes a navigation that backPage deferred while the fragment was paused.
        if (shouldBackPage) {
            backPage(true)
        }
    }

    /**
     * In dialog style the press returns true and closes the fragment unless a sync is running. In
     * full-screen mode it returns true only while synchronizing.
     */
    override fun onBackPressed(): Boolean {
        if (isDialogStyle) {
            if (!isSynchronizing) {
                dismiss()
            }
            return true
        }

        return isSynchronizing
    }

    /**
     * Removes this fragment with its own transaction, then hides the keyboard using the window
     * token of the still-attached view.
     */
    fun dismiss() {
        activity?.supportFragmentManager?.beginTransaction()?.let {
            it.remove(this)
            it.commit()
        }
        view?.let {
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogId: Int, which: Int) {
        super.onClickDialogFragment(dialog, dialogId, which)

        // Dialog callbacks can arrive after detaching; in that case nothing is handled.
        context ?: return

        when (dialogId) {
            DIALOG_IMAGE_CHOOSER -> {
                // Item 0 needs the CAMERA permission before calling the helper, while any other
                // item calls chooseFromCache with no permission check.
                if (which == 0) {
                    if (PermissionChecker.hasPermission(context, Manifest.permission.CAMERA)) {
                        ImageChooserHelper.getInstance().chooseFromFiles(
                            this,
                            this
                        )
                    } else {
                        // When Android reports that a rationale should be shown, the app opens its
                        // own settings prompt instead of asking again.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showCameraPermissionSettingDialog()
                        } else {
                            requestPermissions(
                                arrayOf(Manifest.permission.CAMERA),
                                DIALOG_CAMERA_PERMISSION_REQUEST
                            )
                        }
                    }
                } else {
                    ImageChooserHelper.getInstance().chooseFromCache(
                        this,
                        this
                    )
                }
            }

            DIALOG_CAMERA_PERMISSION_SETTING -> {
                // Only the positive button opens settings; any other button just closes the
                // dialog.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return
                }

                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI built from this app's package name makes the settings screen
                // open on this app's details page.
                intent.data = Uri.fromParts("package", activity?.packageName, null)
                activity?.startActivity(intent)
            }

            DIALOG_DELETE_ALERT -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteMyTruck()
                }
            }

            DIALOG_SPECIAL_LARGE_TRUCK_ALERT -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    updateMyTruck()
                }
            }

            // Confirming the tutorial reveals the hidden form and sends the page-view event that
            // onViewCreated skipped while the tutorial was showing.
            DIALOG_TUTORIAL -> {
                TruckAnalytics.VehicleSettingAnalytics.tutorialConfirm(requireContext())
                if (isDialogStyle) {
                    binding.vehicleVisibleArea.visibility = View.VISIBLE
                }

                val trucks = UserDataDBAccessor.getInstance(requireContext()).trucks
                val truckCount = trucks?.size ?: 0
                sendNewPvFaEvent(truckCount)
            }
        }
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, dialogId: Int) {
        super.onDismissDialogFragment(dialog, dialogId)

        context ?: return

        // Dismissing the tutorial closes the whole screen in dialog style. Full-screen mode stays
        // open and sends the deferred page-view event instead.
        if (dialogId == DIALOG_TUTORIAL) {
            TruckAnalytics.VehicleSettingAnalytics.tutorialDismiss(requireContext())
            if (isDialogStyle) {
                // ダイアログを閉じる
                dismiss()
            } else {
                val trucks =
                    UserDataDBAccessor.getInstance(requireContext()).trucks
                val truckCount = trucks?.size ?: 0
                sendNewPvFaEvent(truckCount)
            }
        }
    }

    override fun onImageChosen(chosenImage: ChosenImage?) {
        // Results that arrive while the fragment is not resumed are dropped.
        if (!isResumed) {
            return
        }

        // A null image or path becomes a file URI built from an empty path.
        val uri = Uri.fromFile(File(chosenImage?.filePath ?: ""))
        if (isDialogStyle) {
            // ダイアログを閉じる
            dismiss()
        }
        // The current form is captured into registerData and the arguments before handing off.
        // This lets the image editor receive the in-progress truck together with the chosen URI.
        setupRegisterData()

        mapActivity?.vehicleManageActionHandler?.showImageEditor(
            registerMode,
            isDialogStyle,
            registerData.userCarId,
            uri,
            registerData,
            shouldWaitSynchronized
        )
    }

    override fun onError(message: String?) {
        TruckToast.show(
            activity,
            R.string.vehicle_get_image_error_message,
            TruckToast.Duration.LENGTH_SHORT
        )
    }

    /**
     * Resets the shared ImageChooserHelper singleton when this fragment detaches.
     */
    override fun onDetach() {
        ImageChooserHelper.getInstance().reset()

        super.onDetach()
    }

    override fun onDestroy() {
        // Unregisters a sync receiver that is still pending if the fragment is destroyed before
        // the broadcast arrives.
        unregisterSyncVehicleDataCompleteEventReceiver()
        super.onDestroy()
    }

    /**
     * Hides the keyboard and unlocks the drawer that onViewCreated locked.
     */
    override fun onRemoveView() {
        super.onRemoveView()

        AppUtils.setSoftInputVisible(
            view,
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager,
            false
        )

        mapActivity?.actionHandler?.drawerUnLock()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode != DIALOG_CAMERA_PERMISSION_REQUEST) {
            return
        }
        // An interrupted request delivers empty results
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // Once granted, the flow continues as if the permission had been held when the chooser
        // item was tapped.
        ImageChooserHelper.getInstance().chooseFromFiles(
            this,
            this
        )
    }

    /**
     * Reads restored state. The mode cast assumes the key is present, and a missing id maps to
     * null via the -1 default; for example, state saved with a null id reads back as -1 and then
     * null.
     */
    private fun refreshState(bundle: Bundle) {
        val tmpRegisterMode = bundle.getSerializable(KEY_REGISTER_MODE) as VehicleSettingRegisterMode
        registerMode = tmpRegisterMode
        userCarId = bundle.getInt(KEY_USER_CAR_ID, -1).let {
            if (it == -1) {
                null
            } else {
                it
            }
        }
        bundle.getParcelable<Uri?>(KEY_IMAGE_URI)?.let { imageUri = it }
        myTruckData = bundle.getSerializable(KEY_MY_TRUCK_DATA) as MyTruck?
        shouldWaitSynchronized = bundle.getBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED)
        isDialogStyle = bundle.getBoolean(KEY_IS_DIALOG_STYLE)
    }

    /**
     * Landscape shows the spacer views after each input and portrait hides them. Input end padding
     * is the same dimension in both orientations.
     */
    private fun setupVehicleValuesLayout(newConfig: Configuration) {
        editTextEndSpaceList.forEach {
            it.visibility =
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        val endPadding = resources.getDimensionPixelSize(R.dimen.vehicle_values_edit_padding_horizontal)
        editTextList.forEach {
            it.setPadding(0, 0, endPadding, 0)
        }
    }

    /**
     * With null myTruckData every field resets to a default: empty strings, null dimensions, the
     * LARGE code, car id 0 and no dangerous goods.
     */
    private fun setupMyTruckData() {
        userCarId = myTruckData?.userCarId
        displayName = myTruckData?.displayName ?: ""
        length = myTruckData?.length
        width = myTruckData?.width
        height = myTruckData?.height
        maxCapacity = myTruckData?.maxCapacity
        weight = myTruckData?.weight
        hasDangerousGoods = myTruckData?.carryingDangerousGoods ?: false
        chargeDivisionCode = myTruckData?.chargeDivision ?: ChargeDivision.LARGE.code
        makerCode = myTruckData?.makerCode ?: ""
        makerName = myTruckData?.makerName ?: ""
        carMakeId = myTruckData?.carId ?: 0
        carMakeName = myTruckData?.name ?: ""
        modelName = myTruckData?.model ?: ""
        carImagePath = myTruckData?.carImagePath ?: ""

        // The cached bitmap is keyed by the truck's userCarId, or by 0 when there is no truck.
        context?.let {
            vehicleImageBitmap = QuameRioCache.loadMyQuameRio(
                it, myTruckData?.userCarId ?: 0
            )
        }
    }

    /**
     * Builds registerData from the form fields and must run before updateMyTruck so the saved
     * truck matches the screen. The dangerous-goods flag is read from the checkbox, not from
     * hasDangerousGoods.
     */
    internal fun setupRegisterData() {
        val truck = MyTruck()
        // A new truck without an id takes the lowest free slot from getUserCarId.
        truck.userCarId = userCarId ?: getUserCarId()
        truck.displayName = StringUtils.sanitize(displayName)
        truck.length = length ?: 0
        truck.width = width ?: 0
        truck.height = height ?: 0
        truck.maxCapacity = maxCapacity ?: 0
        truck.weight = weight ?: 0
        // carType needs both weight and capacity. Example: weight 8000 with capacity null gives
        // "", while both present are passed to CarTypeUtil.getCarType.
        truck.carType = if (weight == null || maxCapacity == null)
            ""
        else
            CarTypeUtil.getCarType(weight!!, maxCapacity!!)
        truck.carryingDangerousGoods = binding.vehicleOption.hasDangerousGoodsCheckbox.isChecked
        truck.chargeDivision = chargeDivisionCode
        truck.makerCode = makerCode
        truck.makerName = makerName
        truck.carId = carMakeId
        truck.name = carMakeName
        truck.model = StringUtils.sanitize(modelName)

        registerData = truck

        // 編集途中の情報を保存
        arguments?.putSerializable(KEY_MY_TRUCK_DATA, registerData)

        // 画像パスデータも保持
        registerData.carImagePath = carImagePath
    }

    /**
     * Returns the lowest truck slot from 1 to 5 not used by a stored truck, or 0 when all five are
     * taken. Example: stored ids 1 and 3 leave [2, 4, 5], so 2 is returned.
     */
    private fun getUserCarId(): Int {
        val unusedCarIds = mutableListOf(1, 2, 3, 4, 5)

        val trucks = UserDataDBAccessor.getInstance(context).trucks

        // 使用済の車種IDを未使用車種IDリストから削除
        trucks?.forEach {
            val id = unusedCarIds.indexOf(it.userCarId)
            unusedCarIds.removeAt(id)
        }

        return if (unusedCarIds.size > 0) unusedCarIds[0] else 0
    }

    /**
     * Loads myTruckData's image path through Universal Image Loader into targetView. A failure
     * shows the error drawable, while start and cancel events do nothing.
     */
    internal fun loadVehicleImage(targetView: ImageView) {
        ImageLoader.getInstance().loadImage(
            myTruckData?.carImagePath, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {}

                override fun onLoadingFailed(
                    imageUri: String?,
                    view: View?,
                    failReason: FailReason?
                ) {
                    targetView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.vehicle_registered_error_image, null
                        )
                    )
                }

                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap?
                ) {
                    targetView.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {}
            })
    }

    internal fun updateMyTruck() {
        // If a new bitmap is pending but there is no context or bitmap, the method returns before
        // touching the database. A successful image save clears carImagePath; a failed save only
        // shows a toast and the truck is still saved.
        if (isNewVehicleBitmap) {
            if (context == null || vehicleImageBitmap == null) {
                return
            }

            // 画像保存
            if (QuameRioCache.saveMyQuameRio(
                    requireContext(), vehicleImageBitmap!!, registerData.userCarId
                )
            ) {
                registerData.carImagePath = null
            } else {
                // エラートースト
                TruckToast.show(
                    activity,
                    R.string.vehicle_image_register_failure,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
        }

        // The chosen temporary file is deleted before the database write, whatever the image
        // outcome was.
        ImageChooserHelper.getInstance().deleteChosenFile()

        val result = UserDataDBAccessor.getInstance(context).saveTruck(registerData)

        // On success the member data and map parameters are refreshed first. The screen then
        // either waits for sync with the loading layout shown, or closes right away. On failure
        // the form stays open.
        if (result == UserDataDBAccessor.Result.SUCCESS) {
            updateDataWhenSaveMyTruck()

            TruckToast.show(
                activity,
                R.string.vehicle_register_submit_success,
                TruckToast.Duration.LENGTH_SHORT
            )

            if (shouldWaitSynchronized) {
                binding.vehicleLoadingLayout.visibility = View.VISIBLE
                syncVehicleData()
            } else {
                if (isDialogStyle) {
                    // ダイアログを閉じる
                    dismiss()
                } else {
                    backPage(true)
                }
            }
        } else {
            TruckToast.show(
                activity,
                R.string.vehicle_action_my_failure,
                TruckToast.Duration.LENGTH_SHORT
            )
        }
    }

    /**
     * Needs both a context and a car id. Analytics receives the truck count from before the
     * delete, and a result of 0 or less counts as failure, leaving the screen in place.
     */
    private fun deleteMyTruck() {
        context ?: return
        userCarId ?: return

        TruckAnalytics.VehicleSettingAnalytics.deletePv(
            UserDataDBAccessor.getInstance(context).trucks?.size ?: 0
        )

        val result = UserDataDBAccessor.getInstance(activity).deleteTruckById(userCarId!!)

        if (result <= 0) {
            TruckToast.show(
                activity, R.string.vehicle_action_delete_failure, TruckToast.Duration.LENGTH_SHORT
            )
            return
        }

        // The cached image is removed only when source truck data exists, using its userCarId.
        myTruckData?.let { QuameRioCache.deleteMyQuameRio(requireContext(), it.userCarId) }

        updateDataWhenSaveMyTruck()

        if (shouldWaitSynchronized) {
            binding.vehicleLoadingLayout.visibility = View.VISIBLE
            syncVehicleData()
        } else {
            mapActivity?.actionHandler?.backPage()
        }

        TruckToast.show(
            activity,
            R.string.vehicle_action_delete_success,
            TruckToast.Duration.LENGTH_SHORT
        )
    }

    /**
     * Reloads member data and pushes the new vehicle parameters to the map after any save or
     * delete.
     */
    private fun updateDataWhenSaveMyTruck() {
        // メンバーデータ更新
        mapActivity?.dataManager?.loadMemberData()

        MapFragmentHelper.find(activity)?.updateVehicleParam()
    }

    /**
     * The receiver is registered, not exported, before the sync is enqueued. This way the
     * completion broadcast cannot arrive before anything is listening. isSynchronizing is set even
     * when there is no activity to register with.
     */
    private fun syncVehicleData() {
        if (activity != null) {
            syncCompleteMsgReceiver = createSyncVehicleDataCompleteEventReceiver()

            val syncCompleteEventIntentFilter =
                IntentFilter("action_my_data_event_intent")

            activity?.let {
                ContextCompat.registerReceiver(
                    it, syncCompleteMsgReceiver, syncCompleteEventIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
        }

        UserDataSynchronizedService.enqueueTypes(activity, UserDataSearchType.MY_TRUCK)

        isSynchronizing = true
    }

    /**
     * onSyncComplete navigates back with success, and onSyncFailed navigates with failure, which
     * shows the connection error and the top screen. Both unregister first and clear
     * isSynchronizing.
     */
    private fun createSyncVehicleDataCompleteEventReceiver(): UserDataAllSyncCompleteEventReceiver =
        object : UserDataAllSyncCompleteEventReceiver() {
            override fun onSyncComplete(result: Boolean) {
                unregisterSyncVehicleDataCompleteEventReceiver()
                isSynchronizing = false

                backPage(true)
            }

            override fun onSyncFailed() {
                unregisterSyncVehicleDataCompleteEventReceiver()
                isSynchronizing = false

                backPage(false)
            }

            override fun onAllSyncComplete(result: Boolean) {}

            override fun onAllSyncFailed() {}
        }

    /**
     * The null checks make this safe to call from both sync callbacks and onDestroy. Clearing the
     * field prevents a second unregister.
     */
    private fun unregisterSyncVehicleDataCompleteEventReceiver() {
        if (activity == null || syncCompleteMsgReceiver == null) {
            return
        }

        activity?.unregisterReceiver(syncCompleteMsgReceiver)
        syncCompleteMsgReceiver = null
    }

    private fun backPage(result: Boolean) {
        // Navigation needs a resumed fragment, so a paused one records the request for onResume.
        if (!isResumed) {
            shouldBackPage = true
            return
        }

        if (!result) {
            val errorMsg = getString(R.string.common_connection_error)
            TruckToast.show(context, errorMsg, TruckToast.Duration.LENGTH_LONG)
            mapActivity?.run {
                actionHandler?.showTop()
            }
            return
        }

        mapActivity?.actionHandler?.backPage()
    }

    /**
     * firstPv is sent only when there are no trucks, and newPv is sent with the count in every
     * case.
     */
    private fun sendNewPvFaEvent(truckCount: Int) {
        if (truckCount == 0) {
            TruckAnalytics.VehicleSettingAnalytics.firstPv(requireContext())
        }
        TruckAnalytics.VehicleSettingAnalytics.newPv(truckCount)
    }
}
