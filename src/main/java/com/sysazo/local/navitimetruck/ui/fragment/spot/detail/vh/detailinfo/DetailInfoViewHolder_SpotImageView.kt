/*
 * Builds the horizontal image strip for a spot's detail section. It picks one detail record, adds
 * an image row to the list container, and starts one asynchronous load per large image through the
 * shared image loader. Each load inserts a gray placeholder, then replaces it with a clickable
 * ImageView in the same slot. Slots are offset by one because a leading Space takes index 0. A
 * local timeout flag is shared between the load callbacks and a delayed main-thread task, which
 * after ten seconds stops loading, clears leftover placeholders and shows an error text if no
 * image arrived.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SpotDetailDialogCode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SpotImageViewerDialog
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SpotDetailDataUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.DetailInfoViewHolder
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

/**
 * Returns early with no row added when no preferred detail exists.
 */
internal fun DetailInfoViewHolder.setSpotImageView(spot: Spot) {
    val detailInfo = SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return
    val largeImages = SpotDetailDataUtils.getLargeImages(detailInfo)

    // The row is attached to listContainer before the emptiness check, so an empty or null image
    // list must hide it with GONE rather than just return.
    val itemView = createSpotImageViewItem(inflater, listContainer)
    if (largeImages.isNullOrEmpty()) {
        itemView.root?.visibility = View.GONE
        return
    }

    itemView.root?.visibility = View.VISIBLE

    // 画像リストの先頭に余白を置く
    itemView.run {
        // This Space becomes child 0, so image i always goes to index i + 1, and the timeout pass
        // treats a single remaining child as "no images".
        val space = Space(spotPage.context).apply {
            val width = spotPage.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
            layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        imageContainer?.addView(space)
    }

    // Once the delayed task sets this to true, any load callback that arrives later returns
    // without touching the views.
    var timeout = false

    val imageLoader = ImageLoader.getInstance().apply {
        // Loads start in list order, each with slot index + 1: onLoadingStarted puts a placeholder
        // there, and the completion lambda below replaces it.
        largeImages.forEachIndexed { index, image ->
            loadImage(image?.getPath(), createImageLoadingListener(index + 1, itemView) { loadedBitmap ->
                if (timeout) return@createImageLoadingListener

                // The detail screen may have finished, or its view been destroyed, while loading,
                // so the bitmap is dropped instead of being added to a dead hierarchy.
                if (spotPage.spotDetailContext.isFinished || !spotPage.isViewCreated) {
                    return@createImageLoadingListener
                }

                // Removes whatever child currently sits at index + 1, the slot where this image's
                // placeholder was inserted, then adds the ImageView at that same index.
                itemView.imageContainer?.getChildAt(index + 1)?.let {
                    itemView.imageContainer?.removeView(it)
                }
                itemView.imageContainer?.addView(createImageView(loadedBitmap) {
                    // The dialog gets the tapped position and the whole list; for example, tapping
                    // the third image passes index 2.
                    val action = SpotImageViewerDialog.newInstance(index, largeImages)
                    spotPage.spotDetailContext.fragment?.showDialog(action, SpotDetailDialogCode.IMAGE_VIEWER)

                    TruckAnalytics.SpotDetailAnalytics.logImagePopup(spot.name)
                }, index + 1)
            })
        }
    }

    Handler(Looper.getMainLooper()).postDelayed({
        timeout = true

        // stop() is called on the singleton from ImageLoader.getInstance(), so it acts on that
        // shared instance, not only on these loads.
        imageLoader.stop()

        if (spotPage.spotDetailContext.isFinished || !spotPage.isViewCreated) return@postDelayed

        itemView.run {
            // Walking from the last child down to 0 keeps removals from shifting indices still to
            // be visited. Only views that are neither Space nor ImageView are removed, which are
            // the placeholders from createReservedView. A failed load keeps its placeholder until
            // this pass, because onLoadingFailed does nothing.
            imageContainer?.apply {
                // 読み込み中のプレースホルダーViewを削除
                for (index in childCount - 1 downTo 0) {
                    imageContainer?.getChildAt(index)?.let { view ->
                        if (view !is Space && view !is ImageView) {
                            imageContainer?.removeView(view)
                        }
                    }
                }

                // スペースのみの場合はエラーViewを設置
                if (childCount == 1) {
                    // Example: with three images that all failed, the children are the Space and
                    // three placeholders, so after removal only the Space remains and the text is
                    // added. If one image loaded, the count is 2 and no error appears.
                    addView(createLoadingErrorText())
                }
            }
        }
    }, 10000)
}

/**
 * Inflates without attaching, then adds the root to group explicitly. imageContainer stays null if
 * the id is missing or is not a LinearLayout, and later safe calls on it then do nothing.
 */
private fun createSpotImageViewItem(inflater: LayoutInflater, group: ViewGroup): SpotImageViewHolder {
    val holder = SpotImageViewHolder()
    val root = inflater.inflate(R.layout.spot_detail_vh_info_item_image, group, false)
    holder.apply {
        this.root = root
        this.imageContainer = root?.findViewById<View>(R.id.spot_detail_image_container) as? LinearLayout
    }
    group.addView(holder.root)
    return holder
}

/**
 * Square of spot_detail_image_height on each side, with top, right and bottom margins but no left
 * margin, matching the ImageView that replaces it.
 */
private fun DetailInfoViewHolder.createReservedView(): View {
    val view = View(spotPage.context)
    val size = spotPage.context.resources.getDimensionPixelSize(R.dimen.spot_detail_image_height)
    val lp = LinearLayout.LayoutParams(size, size).apply {
        val margin = spotPage.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
        setMargins(0, margin, margin, margin)
    }
    view.layoutParams = lp
    view.background = ContextCompat.getDrawable(spotPage.context, R.color.gray_item_highlight)
    return view
}

/**
 * Width is WRAP_CONTENT with a fixed height and adjustViewBounds on, so the width follows the
 * bitmap's aspect ratio at that height.
 */
private fun DetailInfoViewHolder.createImageView(
    loadedBitmap: Bitmap,
    listener: View.OnClickListener
): ImageView {
    val imageView = ImageView(spotPage.context).apply {
        setImageBitmap(loadedBitmap)
        setOnClickListener(listener)
    }
    val res = spotPage.context.resources
    val height = res.getDimensionPixelOffset(R.dimen.spot_detail_image_height)
    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height).apply {
        val margin = res.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
        setMargins(0, margin, margin, margin)
        gravity = Gravity.CENTER

        imageView.run {
            layoutParams = this@apply
            adjustViewBounds = true
        }
    }
    return imageView
}

/**
 * Completion only forwards the bitmap to onAddView. Failure and cancellation do nothing, so any
 * placeholder stays until the timeout pass.
 */
private fun DetailInfoViewHolder.createImageLoadingListener(
    insertIndex: Int,
    itemView: SpotImageViewHolder,
    onAddView: (bitmap: Bitmap) -> Unit
) = object : SimpleImageLoadingListener() {
    override fun onLoadingStarted(imageUri: String, view: View?) {
        if (spotPage.spotDetailContext.isFinished
            || !spotPage.isViewCreated
        ) {
            return // 詳細画面が終了済み、またはViewが破棄されている
        }

        itemView.imageContainer?.addView(createReservedView(), insertIndex)
    }

    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
        onAddView(loadedImage)
    }

    override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
    }

    override fun onLoadingCancelled(imageUri: String, view: View?) {
    }
}

/**
 * setTextSize(float) takes sp, so the pixel dimension is divided by scaledDensity; for example, 24
 * px at a scaledDensity of 2.0 becomes 12 sp, which renders back as 24 px.
 */
private fun DetailInfoViewHolder.createLoadingErrorText(): TextView {
    val res = spotPage.context.resources

    val errorTextView = TextView(spotPage.context).apply {
        val height = res.getDimensionPixelSize(R.dimen.spot_detail_image_height)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height)
        val margin = res.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
        lp.setMargins(0, margin, margin, margin)
        layoutParams = lp
        text = res.getString(R.string.common_connection_error_image)
        setTextSize(
            res.getDimensionPixelSize(R.dimen.considered_tablet_design_text_size_xsmall)
                .toFloat() / res.displayMetrics.scaledDensity
        )
    }
    errorTextView.setTextColor(ContextCompat.getColor(spotPage.context, R.color.secondary_text_light))
    errorTextView.gravity = Gravity.CENTER_VERTICAL
    return errorTextView
}
