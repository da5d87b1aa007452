/*
 * Fills a horizontal strip with spot cards in batches. setItem clears the strip and shows the
 * first batch, and each scroll that hits an edge makes onOverScrolled show another batch. While
 * more spots remain, a dimmed empty card follows the last shown card. init must run before
 * setItem: it finds the inner LinearLayout and inflates the empty card, and until then
 * updateImageView returns at once. Tapping a card reports its index and the full spot list to the
 * listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.area

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.local.navitimetruck.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class LiveCameraSpotListScrollView(context: Context?, attrs: AttributeSet?)
    : HorizontalScrollView(context, attrs) {

    private var spotListLayout: LinearLayout? = null
    private var inflater: LayoutInflater? = null
    private var imageLoader: ImageLoader? = null
    private var listener: LiveCameraSelectSpotListener? = null
    private var emptyCardView: CardView? = null
    private var dataItemList: ArrayList<LiveCameraSpotInfo> = arrayListOf()
    private var initViewSize = DEFAULT_INIT_VIEW_SIZE
    private var addViewSize = DEFAULT_ADD_VIEW_SIZE

    companion object {
        /**
         * Shared by all instances; each constructed view overwrites both from integer resources.
         */
        private var DEFAULT_INIT_VIEW_SIZE = 5
        private var DEFAULT_ADD_VIEW_SIZE = 5
    }

    /**
     * The fields above are initialised before this block, so they start with the earlier companion
     * values; init's default arguments read the resource values.
     */
    init {
        DEFAULT_INIT_VIEW_SIZE = resources.getInteger(R.integer.livecamera_select_area_init_view_size)
        DEFAULT_ADD_VIEW_SIZE = resources.getInteger(R.integer.livecamera_select_area_add_view_size)
    }

    interface LiveCameraSelectSpotListener {
        fun onSelectSpot(position: Int, data: ArrayList<LiveCameraSpotInfo>)
    }

    /**
     * Callers that omit the sizes get the resource-backed defaults.
     */
    fun init(imageLoader: ImageLoader?, listener: LiveCameraSelectSpotListener?, initViewSize: Int = DEFAULT_INIT_VIEW_SIZE, addViewSize: Int = DEFAULT_ADD_VIEW_SIZE) {
        this.initViewSize = initViewSize
        this.addViewSize = addViewSize
        inflater = LayoutInflater.from(context)
        this.imageLoader = imageLoader
        this.listener = listener
        spotListLayout = findViewById<View>(R.id.livecamera_select_area_spot_list_layout) as LinearLayout
        emptyCardView = inflater?.inflate(R.layout.livecamera_select_area_empty_spot_layout, this, false) as CardView
        emptyCardView?.alpha = 0.4f
    }

    private fun setSpotInfo(targetView: View, position: Int, itemList: ArrayList<LiveCameraSpotInfo>) {
        val info = itemList[position]
        loadImage(info, targetView)
        val spotNameView = targetView.findViewById<TextView>(R.id.livecamera_select_area_spot_name)
        spotNameView.text = info.spotName
        // The lambda captures position and itemList from this call, so a later setItem with a new
        // list does not change what an existing card reports.
        targetView.setOnClickListener {
            listener?.onSelectSpot(position, itemList)
        }
    }

    // Shows spot views up to index viewSize; the dimmed empty card marks that more items remain
    private fun updateImageView(viewSize: Int) {
        val layout = spotListLayout ?: return
        emptyCardView?.let {
            // Taking the empty card out first means childCount counts only spot cards, and the
            // card can be re-added at the new end.
            layout.removeView(emptyCardView)
        }
        // Example: 12 spots, empty layout, viewSize 4: cards are built for indices 0 to 4. At i =
        // 5, viewSize < i, so the empty card is appended and the loop stops. If no spot lies
        // beyond viewSize, the loop ends without the card.
        var i = layout.childCount
        while (i < dataItemList.size) {
            if (viewSize < i) {
                layout.addView(emptyCardView)
                break
            }
            if (layout.childCount <= i) {
                // Inflating against this view with attach false keeps the card's layout params
                // without adding it here.
                val view = inflater?.inflate(R.layout.livecamera_select_area_spot_layout, this, false) as FrameLayout
                setSpotInfo(view, i, dataItemList)
                layout.addView(view, i)
            } else {
                val view = layout.getChildAt(i)
                setSpotInfo(view, i, dataItemList)
            }
            i++
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // clampedX is true at either horizontal edge, so reaching the left end also grows the
        // strip.
        if (clampedX) {
            // This count includes the empty card. With 5 cards plus the card, it is 6, so
            // addViewSize 5 gives updateImageView(11), which builds cards for indices 5 to 11
            // where they exist.
            val childItemSize = spotListLayout?.childCount ?: 0
            if (childItemSize <= dataItemList.size) {
                updateImageView(childItemSize + addViewSize)
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    fun setItem(items: ArrayList<LiveCameraSpotInfo>) {
        dataItemList = items
        if (spotListLayout?.childCount != 0) {
            spotListLayout?.removeAllViews()
        }
        // viewSize is the last index shown, so initViewSize 5 gives indices 0 to 4, five cards.
        updateImageView(initViewSize - 1)
    }

    private fun loadImage(info: LiveCameraSpotInfo, targetView: View) {
        val imageView = targetView.findViewById<View>(R.id.livecamera_select_area_spot_image) as ImageView
        // Both views stay hidden while loading. Success shows the image, failure shows the
        // no-image view, and a cancel leaves both hidden.
        imageView.visibility = View.GONE
        val noImageView = targetView.findViewById<View>(R.id.livecamera_select_area_spot_no_image)
        noImageView.visibility = View.GONE
        val images = info.imageList
        // Uses the thumbnail of the last entry, so imageList must not be empty.
        val imagePath = images[images.size-1].thumbnailPath
        imageLoader?.loadImage(imagePath, object: ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View?) { }
            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                imageView.setImageBitmap(loadedImage)
                imageView.visibility = View.VISIBLE
            }
            override fun onLoadingCancelled(imageUri: String, view: View?) { }
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                noImageView.visibility = View.VISIBLE
            }
        })
    }

}
