/*
 * Binds the spot-detail row that shows a live camera near the spot. onUpdate reads the
 * aroundLiveCamera state from the page data and switches between the loading view, the hidden row
 * and the filled row. On the first success, showInfoView fills in the name, road and address,
 * starts an asynchronous thumbnail load and sets up a button that opens the live camera area.
 * create inflates the row layout and builds the holder. The image callbacks check that the page
 * still exists before they touch any view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfoImages
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.widget.MatchedImageView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class AroundLiveCameraViewHolder(page: SpotDetailBasePage<*>, itemView: View) :
    SpotDetailViewHolder(page, itemView) {

    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
    private val title: View = itemView.findViewById(R.id.spot_detail_around_livecam_subtitle)
    private val loading: View = itemView.findViewById(R.id.spot_detail_around_livecam_loading)
    private val error: View = itemView.findViewById(R.id.spot_detail_around_livecam_error)
    private val itemContainer = itemView.findViewById<View>(R.id.spot_detail_around_livecamera_item_container) as LinearLayout

    private val itemName = itemView.findViewById<View>(R.id.spot_detail_around_livecam_item_name) as TextView
    private val itemRoad = itemView.findViewById<View>(R.id.spot_detail_around_livecam_item_road) as TextView
    private val itemAddress = itemView.findViewById<View>(R.id.spot_detail_around_livecam_item_address) as TextView
    internal val itemImg = itemView.findViewById<View>(R.id.spot_detail_around_livecam_item_img) as MatchedImageView
    private val itemMore = itemView.findViewById<View>(R.id.spot_detail_around_livecam_item_more) as TextView

    // The successful result is drawn only once
    private var isDrewSuccess: Boolean = false

    /**
     * Runs on each update of the page data. When the data or its state is null, the empty else
     * branch runs and the views stay as they were.
     */
    override fun onUpdate() {
        val additionalData = spotPage.data
        val stateData = additionalData?.aroundLiveCamera
        when (stateData?.state) {
            AdditionalDataState.UNKNOWN -> {
                title.setVisibility(View.GONE)
                loading.setVisibility(View.VISIBLE)
                error.setVisibility(View.GONE)
                itemContainer.setVisibility(View.GONE)
            }

            // Once the flag is set, later SUCCESS updates do nothing, so the image load and the
            // click listener are not set up again. Nothing in this class resets the flag.
            AdditionalDataState.SUCCESS -> if (!isDrewSuccess) {
                isDrewSuccess = true
                loading.setVisibility(View.GONE)
                error.setVisibility(View.GONE)
                // The generic state data is cast to a nullable list type. A null value makes
                // showInfoView return false, and the row is then hidden.
                val data = stateData!!.data as LiveCameraAreaDataList?
                if (showInfoView(data)) {
                    title.setVisibility(View.VISIBLE)
                    itemContainer.setVisibility(View.VISIBLE)
                } else {
                    hideItem()
                }
            }

            // No results and an error are handled the same way: the row is hidden.
            AdditionalDataState.SEARCH_NONE,
            AdditionalDataState.SEARCH_ERROR -> hideItem()

            else -> {}
        }
    }

    private fun showInfoView(data: LiveCameraAreaDataList?): Boolean {
        // Needs both items and a count, and returns false otherwise so that the caller hides the
        // row. Only the first item is displayed, while the more button shows the total count.
        if (data != null && data.getItems() != null && data.getCount() != null) {
            val context = this.context
            val detailContext = spotPage.spotDetailContext
            val imageLoader = spotPage.spotDetailContext.imageLoader
            val spotData = spotPage.data
            val item = data.getItems()[0] as LiveCameraSpotInfo
            val count = data.getCount()
            val totalCnt = count.getTotalCount()

            itemName.setText(item.getSpotName())
            itemRoad.setText(item.getRoadName())
            itemAddress.setText(item.getLocation())

            if (!item.getImageList().isNullOrEmpty()) {
                val iteImg = item.getImageList()[0] as LiveCameraSpotInfoImages
                // The thumbnail is loaded only when the first image has a non-empty thumbnail path
                // and the page supplies an image loader. Otherwise itemImg keeps its current
                // state.
                if (!TextUtils.isEmpty(iteImg.getThumbnailPath()) && imageLoader != null) {
                    imageLoader.loadImage(iteImg.getThumbnailPath(), object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String, view: View?) {}

                        override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                            // The load finishes asynchronously, so views are changed only while
                            // the detail context is not finished and the page view still exists.
                            if (!detailContext.isFinished && spotPage.isViewCreated()) {
                                itemImg.setVisibility(View.INVISIBLE)
                            }
                        }

                        override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                            if (!detailContext.isFinished && spotPage.isViewCreated()) {
                                itemImg.setImage(loadedImage)
                                itemImg.setVisibility(View.VISIBLE)
                            }
                        }

                        override fun onLoadingCancelled(imageUri: String, view: View?) {}
                    })
                }
            }

            // The total count is converted to a string for the format resource; for example, a
            // total of 12 is passed as "12".
            itemMore.setText(context.getString(R.string.spot_detail_around_livecam_more_fmt, totalCnt.toString()))
            itemMore.setOnClickListener {
                // spotData is captured when the row is filled, so if it was null then, the click
                // does nothing. Otherwise the click opens the live camera area selection for the
                // spot's position, passing longitude before latitude, and logs the spot name.
                spotData?.let { spotData ->
                    val subTitle = context.getString(R.string.spot_detail_around_livecam_subtitle)
                    val latitude = spotData.latitude
                    val longitude = spotData.longitude
                    detailContext.fragment.mapActivity?.trafficActionHandler?.showLiveCameraSelectArea(subTitle, longitude, latitude)
                    TruckAnalytics.SpotDetailAnalytics.instance.logLiveCamera(spotData.name)
                }
            }
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, root: ViewGroup?): AroundLiveCameraViewHolder {
            val itemView = inflater.inflate(R.layout.spot_detail_vh_around_livecam, root, false)
            return AroundLiveCameraViewHolder(page, itemView)
        }
    }
}
