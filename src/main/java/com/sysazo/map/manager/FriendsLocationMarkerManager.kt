/*
 * Keeps one pair of map markers for each friend who is sharing a location: a rotatable arrow
 * marker and a tappable image marker with a callout balloon. updateLocationMarkers removes every
 * marker, then rebuilds them from the share and friend lists and records each user's last update
 * time. updateLocationMarkersState later refreshes those times and marks each set valid or invalid
 * by comparing the elapsed time with a timeout. The balloon's side and background follow the angle
 * between the friend's heading and the phone's heading. The query methods and click callbacks all
 * use positions in friendLocationMarkers as the marker index.
 */
package com.sysazo.map.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.CalloutLocationMarker
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.share.UserImageUtils
import com.sysazo.share.data.ShareData
import com.sysazo.util.BitmapUtils

import java.io.Serializable
import java.util.LinkedList

/**
 * マップにフレンドユーザの位置情報を表示するためのマネージャクラス.
 */
class FriendsLocationMarkerManager(mapContext: MapContext) : AbstractManager(mapContext) {

    /**
     * Changes only inside addMarkerSet and removeMarkerSet, which run under this instance's lock,
     * and only when a map manager exists.
     */
    private val mLocationMarkerList = LinkedList<FriendsLocationMarkerSet>()
    /**
     * Passed as the Context to createLocationMarker, and its resources are used to decode the
     * shared bitmaps in init.
     */
    var mapContext: MapContext = mapContext
    /**
     * Null means no markers have been built. After a rebuild with non-null lists it holds a list,
     * possibly empty, and an index into it is the marker index given to the click callback and
     * accepted by getLocationMarkerUser.
     */
    private var friendLocationMarkers: ArrayList<FriendsLocationMarkerSet>? = null
    /**
     * Times are kept in milliseconds: the seconds in ShareData.updateTime are multiplied by 1000
     * before they are stored.
     */
    private var lastUpdateSuccessTimeMap = HashMap<String, Long>()//ユーザID、最終更新時間

    /**
     * The two bitmaps are companion-level lateinit fields, so each new manager decodes them again
     * for all instances, and setUserImageToMarker needs them set before any marker image is built.
     */
    init {
        sFrameBitmap = BitmapFactory.decodeResource(this.mapContext.resources, R.drawable.user_image_frame)
        sInvalidMaskBitmap = BitmapFactory.decodeResource(this.mapContext.resources, R.drawable.user_image_invarid_mask)
    }

    /**
     * 各フレンドに対して生成されたマーカーセット.
     */
    data class FriendsLocationMarkerSet(var arrowMarker: CalloutLocationMarker,
                                        val imageMarker: InteractiveMarker,
                                        var userId: String,
                                        val direction: Float = 0f,
                                        var isValid: Boolean = true) : Serializable

    /**
     * マーカーセット[markers]をマップに追加し[mLocationMarkerList]にも追加.
     */
    @Synchronized private fun addMarkerSet(markers: FriendsLocationMarkerSet) {
        // Without a map manager the set is neither shown nor put in mLocationMarkerList, but
        // updateLocationMarkers has already added it to friendLocationMarkers.
        val mapManager = mMapContext.mapManager
        if (mapManager != null) {
            mapManager.addMarker(markers.imageMarker)
            mapManager.addLocationMarker(markers.arrowMarker)
            mLocationMarkerList.add(markers)
        }
    }

    /**
     * マーカーセット[markers]値をマップから削除し[mLocationMarkerList]からも削除。
     */
    @Synchronized private fun removeMarkerSet(markers: FriendsLocationMarkerSet) {
        val mapManager = mMapContext.mapManager
        if (mapManager != null) {
            mapManager.removeMarker(markers.imageMarker)
            mapManager.removeLocationMarker(markers.arrowMarker)
            // LinkedList.remove drops the first element equal by data-class equality, which
            // compares all five constructor properties.
            mLocationMarkerList.remove(markers)
        }
    }

    /**
     * ロケーションマーカーの状態を更新.
     * @param set            マーカーセット
     * @param phoneDirection 端末の向き[0-360]
     * @param timeout        通信タイムアウト時間[ms]
     */
    private fun updateLocationMarkerState(set: FriendsLocationMarkerSet, phoneDirection: Float, timeout: Int) {
        // A user with no recorded time is left untouched, so the marker keeps the valid state it
        // was created with.
        val lastUpdateSuccessTime: Long = lastUpdateSuccessTimeMap[set.userId] ?: return
        val currentTime = System.currentTimeMillis()

        //最新更新から規定時間過ぎているかチェックしてマーカーの状態を更新する.
        if (currentTime - lastUpdateSuccessTime > timeout) {
            //無効にする
            set.isValid = false
            set.arrowMarker.setIconId(R.drawable.friend_location_fail)
            // Selecting the marker shows the selected bitmap, which setUserImageToMarker builds
            // with the invalid mask over it, so a stale friend appears masked.
            set.imageMarker.isSelected = true
            updateBalloonPosition(set.imageMarker, set.direction, phoneDirection, false)
        } else {
            //有効にする
            set.isValid = true
            set.arrowMarker.setIconId(R.drawable.friend_location_success)
            set.imageMarker.isSelected = false
            updateBalloonPosition(set.imageMarker, set.direction, phoneDirection, true)
        }
    }

    /**
     * マップからロケーションマーカーを全て削除.
     */
    fun clearLocationMarkers() {
        // Each set is removed from the map before the list is cleared, so no marker stays on the
        // map without an entry in the list.
        if (friendLocationMarkers != null) {
            for (set in friendLocationMarkers!!) {
                removeMarkerSet(set)
            }
            friendLocationMarkers!!.clear()
        }
        // Leaving the field null is what lets updateLocationMarkers enter its rebuild branch.
        friendLocationMarkers = null
    }

    /**
     * マーカーの所持数を取得.
     * @return マーカー所持数
     */
    fun getLocationMarkerCount(): Int = if (friendLocationMarkers != null) friendLocationMarkers!!.size else 0

    /**
     * 指定されたユーザが表示されているマーカーのインデックスを返す.
     * @param userId 対象ユーザID
     * @return マーカーインデックス、-1:該当無し
     */
    fun getLocationMarkerIndex(userId: String?): Int {
        if (userId == null) return -1
        if (friendLocationMarkers != null) {
            for (set in friendLocationMarkers!!) {
                // indexOf uses data-class equality, so it returns the position of the first set
                // equal to this one.
                if (set.userId == userId) return friendLocationMarkers!!.indexOf(set)
            }
        }

        return -1
    }

    /**
     * 指定されたインデックスのマーカーに表示されているユーザIDを取得.
     * @param markerIndex インデックス
     * @return 該当したユーザId、null:該当無し
     */
    fun getLocationMarkerUser(markerIndex: Int): String? {
        // Returns null when the index is at or past the end of the list or when there is no list.
        return if (friendLocationMarkers != null && friendLocationMarkers!!.size > markerIndex) friendLocationMarkers!![markerIndex].userId else null
    }

    /**
     * マーカーの位置リストを取得.
     * @return 現在のマーカーの位置リスト
     */
    fun getMarkerLocations(): List<NTGeoLocation> {
        // The order follows friendLocationMarkers, so entry i is the location of marker index i.
        val locatonList = ArrayList<NTGeoLocation>()
        if (friendLocationMarkers != null) {
            friendLocationMarkers!!.forEach { set -> locatonList.add(set.imageMarker.location) }
        }
        return locatonList
    }

    /**
     * 指定したユーザのロケーションマーカーが存在するかを返す.
     * @param userId ユーザId
     * @return マーカーが存在すれば true
     */
    fun isExistsLocationMarker(userId: String): Boolean {
        var isExists = false
        // An empty or null list returns false without looping.
        if (friendLocationMarkers != null && !friendLocationMarkers!!.isEmpty()) {
            for (set in friendLocationMarkers!!) {
                if (set.userId.equals(userId)) {
                    isExists = true
                    // 一致しているので抜ける
                    break
                }
            }
        }
        return isExists
    }

    /**
     * 指定したユーザのロケーションマーカーが更新されているかを返す。
     *  - 最後のユーザロケーションマーカー更新から時間がタイムアウト規定値を超
     *    えているか.
     *
     * @param userId ユーザID
     * @return ロケーションマーカーが更新されていれば true、見つからなければ false
     */
    fun isValidLocationMarker(userId: String): Boolean {
        // Returns false when the list is null or the user has no set; otherwise it returns the
        // state from the last updateLocationMarkerState, or true if none has run.
        var valid = false
        if (friendLocationMarkers != null) {
            var set: FriendsLocationMarkerSet? = null
            for (tmpSet in friendLocationMarkers!!) {
                if (tmpSet.userId.equals(userId)) {
                    set = tmpSet
                    break
                }
            }

            if (set != null) {
                valid = set.isValid
            }
        }

        return valid
    }

    /**
     * ロケーションマーカーを再構築.
     * @param shareList         共有ユーザリスト
     * @param friendList        フレンドユーザリスト
     * @param phoneDirection    端末の向き[0-360]
     * @param timeout           通信タイムアウト時間[ms]
     * @param onMarkerClick     マーカーのクリック時コールバック(マーカーのインデックス)
     * @return リスト更新の結果 true:成功、false:失敗
     */
    fun updateLocationMarkers(shareList: List<ShareData>?, friendList: List<FriendData>?,
                              phoneDirection: Float, timeout: Int, onMarkerClick: (locationIndex: Int) -> Unit): Boolean {
        //全ロケーションマーカーを削除.
        clearLocationMarkers()

        //共有ユーザリストがNULLの場合、一つも更新されていないのでfalseを返す.
        if (shareList == null) return false

        //フレンドユーザリストがNULLの場合、一つも更新されていないのでfalseを返す.
        if (friendList == null) return false

        //ロケーションマーカーリストの再構築
        if (friendLocationMarkers == null) {
            // clearLocationMarkers has just set the field to null, so a rebuild happens here
            // whenever both lists are non-null.
            friendLocationMarkers = ArrayList()

            //最終更新情報をクリア
            lastUpdateSuccessTimeMap.clear()

            //フレンドのユーザ毎にマーカーを作成し、マップに追加する.
            val locationList = ArrayList<NTGeoLocation>()

            // A time is recorded for every share entry with an id and update time, even if it is
            // skipped below for not being a friend or lacking coordinates.
            for (share in shareList) {
                //最終更新情報を更新
                if (share.userId != null && share.updateTime != null) lastUpdateSuccessTimeMap[share.userId!!] = share.updateTime!! * 1000L

                //フレンドユーザ情報取得
                val applicationNameList = friendList.filter { it.friendUserId == share.userId }
                // Only share entries that match a friend get markers, and the first matching
                // friend supplies the display name.
                if (applicationNameList.isEmpty()) continue

                //ユーザ座標を取得
                if (share.lat == null || share.lon == null || share.userId == null || share.dir == null) continue

                val geoLocation = NTGeoLocation(share.lat!!, share.lon!!)
                locationList.add(geoLocation)

                //統合マーカーを作成
                val markerSet = createLocationMarker(
                    mapContext,
                    share.userId!!,
                    geoLocation,
                    share.dir!!.toFloat(),
                    phoneDirection,
                    R.drawable.friend_location_success,
                    applicationNameList[0].displayName,
                    share.statusMessage
                )
                // The set is listed before it is added to the map, so it gets an index even when
                // no map manager exists.
                friendLocationMarkers?.add(markerSet)
                addMarkerSet(markerSet)

                markerSet.imageMarker.setOnMarkerClickListener(object : InteractiveMarker.ClickListener {
                    override fun onMarkerClick(marker: InteractiveMarker) {
                        // The index is looked up at click time, so it gives the set's current
                        // position in the list.
                        val locationIndex = friendLocationMarkers!!.indexOf(markerSet)
                        onMarkerClick.invoke(locationIndex)
                    }

                    override fun onMarkerDragStart(marker: InteractiveMarker) = Unit

                    override fun onMarkerDrag(marker: InteractiveMarker, dx: Float, dy: Float) = Unit

                    override fun onMarkerDragEnd(marker: InteractiveMarker) = Unit

                    override fun onMarkerDragCancel(marker: InteractiveMarker) = Unit
                })
                // Applies the timeout check straight away, so a friend whose recorded time is
                // already stale first appears invalid.
                updateLocationMarkerState(markerSet, phoneDirection, timeout)
            }
            return true
        }

        return false
    }

    /**
     * ロケーションマーカーの吹き出し位置を全て更新.
     */
    fun updateLocationMarkersBalloonPosition(phoneDirection: Float) {
        if (friendLocationMarkers != null) {
            // Reuses each set's stored isValid, so a change in the phone's heading only moves
            // balloons and keeps their enabled or disabled style.
            friendLocationMarkers!!.forEach { set -> updateBalloonPosition(set.imageMarker, set.direction, phoneDirection, set.isValid) }
        }
    }

    /**
     * ロケーションマーカーの状態を更新
     * ユーザの位置更新が一定時間されない場合は、無効状態のマーカーに更新.
     * 位置が更新されれば、有効なマーカーに更新する.
     * @param shareList 共有ユーザリスト
     * @param phoneDirection 端末の向き[0-360]
     * @param timeout 通信タイムアウト時間[ms]
     */
    fun updateLocationMarkersState(shareList: List<ShareData>?, phoneDirection: Float, timeout: Int) {
        // Does nothing before a rebuild, or when no share list is given.
        if (friendLocationMarkers == null) return
        if (shareList == null) return

        //全フレンドのマーカーを更新
        for (set in friendLocationMarkers!!) {
            //対象のユーザ位置情報更新があった場合、更新されてなかった場合は次へ.
            var shareInfo: ShareData? = null
            for (share in shareList) {
                if (set.userId.equals(share.userId)) {
                    shareInfo = share
                    break
                }
            }
            // Friends missing from this share list keep their stored time and current state.
            if (shareInfo == null) {
                continue
            }

            // The stored time is refreshed from shareList before the comparison. A share entry
            // with no update time keeps the time recorded earlier.
            if (shareInfo.updateTime != null) lastUpdateSuccessTimeMap[set.userId] = shareInfo.updateTime!! * 1000L
            // Only the valid state and balloon are updated here; marker positions and stored
            // directions change only through updateLocationMarkers.
            updateLocationMarkerState(set, phoneDirection, timeout)
        }
    }

    /**
     * Setup is done in the init block and by updateLocationMarkers, so this override has nothing
     * to do.
     */
    override fun init() {}

    /**
     * Holds the frame and mask bitmaps shared by all instances, along with the stateless helpers
     * that build and style markers.
     */
    companion object {

        /** ユーザ画像用のフレームです。 */
        private lateinit var sFrameBitmap: Bitmap

        /** 無効状態を表すマスク画像. */
        private lateinit var sInvalidMaskBitmap: Bitmap

        /**
         * ユーザ向きと表示矢印のマーカー(統合マーカー)を作成.
         */
        private fun createLocationMarker(
            context: Context,
            userId: String,
            location: NTGeoLocation?,
            userDirection: Float,
            phoneDirection: Float,
            arrowResId: Int,
            displayName: String?, commentText: String?
        ): FriendsLocationMarkerSet {
            // The arrow marker carries the friend's location and heading and is drawn rotated with
            // the map projection.
            val arrowMarker = CalloutLocationMarker(context).apply {
                if (location != null) this.setLocation(location)
                this.setDirection(userDirection)
                priority = MapMarkerType.FRIENDS_LOCATION_ARROW.priority
                setIconId(arrowResId)
                isProjectionEnabled = true
                isRotateble = true
            }

            val imageMarker = InteractiveMarker(context).apply {
                // 先にデフォルト画像を設定しておき、その後にユーザ画像を取得して再度設定する。
                setUserImageToMarker(context, BitmapFactory.decodeResource(context.resources, R.drawable.user_image_default), this)
                // When the callback delivers a bitmap it replaces the default;
                // setUserImageToMarker ignores null, so the default image stays if none arrives.
                UserImageUtils.requestUserImageBitmap(context, userId, true) { userImage -> setUserImageToMarker(context, userImage, this) }
                // priority
                priority = MapMarkerType.FRIENDS_LOCATION_IMAGE.priority
                // location
                this.location = location
                // callout
                val callout = LayoutInflater.from(context).inflate(R.layout.map_layout_friends_location_balloon, null).apply {
                    val titleView = findViewById<TextView>(R.id.friends_location_balloon_title).apply {
                        text = displayName
                    }

                    val messageView = findViewById<TextView>(R.id.friends_location_balloon_message).apply {
                        // A comment that is null, or made only of characters at or below the space
                        // character, hides the message view, and the placeholder string is still
                        // set as its text.
                        val messageText = if (commentText == null || commentText.trim { it <= ' ' }.isEmpty()) {
                            visibility = View.GONE
                            context.getString(R.string.friends_location_empty_text_pattern)
                        } else {
                            visibility = View.VISIBLE
                            commentText
                        }
                        text = messageText
                    }
                }
                setCallout(callout)
                setCalloutEnable(true)
                // Starts with the valid balloon style; updateLocationMarkerState switches it if
                // the friend's time is already stale.
                updateBalloonPosition(this, userDirection, phoneDirection, true)
                showCallout()
            }
            // The user's heading is stored in the set, where later balloon updates read it.
            return FriendsLocationMarkerSet(arrowMarker, imageMarker, userId, userDirection, true)
        }

        /**
         * インタラクティブマーカーにアイコンと選択時画像をセットする.
         */
        private fun setUserImageToMarker(context: Context, userImage: Bitmap?, imageMarker: InteractiveMarker) {
            if (userImage != null) {
                // 画像をフレームに埋め込む
                val iconSize = context.resources.getDimensionPixelSize(R.dimen.friend_map_icon_size)
                val frameMargin = context.resources.getDimensionPixelSize(R.dimen.friend_map_icon_frame_width)
                // The user image is cropped to a circle of the icon size and placed inside the
                // frame with the frame margin.
                val circularUserImage = BitmapUtils.createCircularBitmap(userImage, iconSize, iconSize)
                val bitmap = BitmapUtils.createFramedBitmap(sFrameBitmap, circularUserImage, iconSize, iconSize, frameMargin)
                // The selected variant puts the invalid mask over the framed image with no margin,
                // and the marker shows it while isSelected is true.
                val selectedBitmap = BitmapUtils.createFramedBitmap(sInvalidMaskBitmap, bitmap, iconSize, iconSize, 0)
                imageMarker.setIconBitmap(bitmap, null, selectedBitmap, null)
            }
        }

        /**
         * ユーザと端末の向きを引数に吹き出しの位置を調節する.
         * @param imageMarker   該当のインタラクティブマーカー
         * @param userDirection ユーザの向き
         * @param phoneDirection 端末の向き
         * @param isValid 有効かどうか
         */
        private fun updateBalloonPosition(imageMarker:InteractiveMarker, userDirection: Float, phoneDirection: Float, isValid: Boolean) {
            // A negative phone heading is first shifted by 360, e.g. user 30 with phone -30 gives
            // 330 and an angle of -300.
            val angle = userDirection - if (phoneDirection >= 0) phoneDirection else 360 + phoneDirection
            val callout = imageMarker.callout
            // Adds 360 once, so -300 becomes 60 and the balloon goes below; user 200 with phone 10
            // gives 190, which goes above.
            val displayDirection = if (angle < 0) angle + 360 else angle
            //90度未満または270度超の場合は下向きに表示
            if (displayDirection < 90 || displayDirection > 270) {
                //位置を変更
                imageMarker.setCalloutPosition(NTMapDataType.NTPosition.BELOW)
                // Below the marker, the enabled or disabled background is chosen from the set's
                // valid state.
                if (isValid)
                    callout.setBackgroundResource(R.drawable.map_friends_location_callout_blow)
                else
                    callout.setBackgroundResource(R.drawable.map_friends_location_callout_blow_disable)
            } else {
                // From 90 to 270 degrees inclusive, the balloon goes above, with the matching
                // enabled or disabled background.
                imageMarker.setCalloutPosition(NTMapDataType.NTPosition.ABOVE)
                if (isValid)
                    callout.setBackgroundResource(R.drawable.map_friends_location_callout)
                else
                    callout.setBackgroundResource(R.drawable.map_friends_location_callout_disable)
            }
        }
    }
}
