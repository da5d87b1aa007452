/*
 * Builds the photo strip of a break-spot detail view from the large images of the spot's preferred
 * detail, and hides the strip when there are none. Each image is loaded asynchronously: when a
 * load starts, a gray placeholder goes into the container at index i + 1 (index 0 holds a leading
 * Space), and when it completes that placeholder is swapped for a clickable ImageView. Ten seconds
 * later, on the main looper, loading is stopped and every remaining placeholder is removed. If
 * only the Space is left at that point, an error text is appended.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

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
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SpotDetailDataUtils
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * Adapts one image load to the container: onLoadingStarted inserts a placeholder at position and
 * onLoadingComplete passes the bitmap to addView. Cancel and failure do nothing, so a failed
 * image's placeholder stays until the timeout pass removes it.
 */
private fun BreakSpotDetailInfoViewHolder.createImageLoadingListener(position: Int, vh: SpotImageViewHolder, addView: (Bitmap) -> Unit): ImageLoadingListener {
    return object : ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String, view: View?) {
            vh.imageContainer?.addView(createReservedView(), position)
        }

        override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
            addView(loadedImage)
        }

        override fun onLoadingCancelled(imageUri: String, view: View?) {

        }

        override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {

        }
    }
}

/**
 * Inflates the row with attachToRoot false and then adds it to parent itself; imageContainer stays
 * null if the inflated layout has no LinearLayout with that id.
 */
private fun createSpotImageViewItem(inflater: LayoutInflater, parent: ViewGroup): SpotImageViewHolder {
    val holder = SpotImageViewHolder()
    holder.root = inflater.inflate(R.layout.spot_detail_vh_info_item_image, parent, false)
    holder.imageContainer = holder.root?.findViewById(R.id.spot_detail_image_container) as? LinearLayout?
    parent.addView(holder.root)
    return holder
}

/**
 * The placeholder is a square as wide as the image height, with medium spacing on the top, right
 * and bottom only, so neighbouring items are separated by their right margins.
 */
private fun BreakSpotDetailInfoViewHolder.createReservedView(): View {
    val view = View(bsContext)

    val lp = LinearLayout.LayoutParams(
            view.context.resources.getDimensionPixelSize(R.dimen.spot_detail_image_height),
            view.context.resources.getDimensionPixelSize(R.dimen.spot_detail_image_height))

    lp.setMargins(
            0,
            view.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium),
            view.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium),
            view.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
    )

    view.layoutParams = lp
    view.background = ContextCompat.getDrawable(view.context, R.color.gray_item_highlight)
    return view
}

private fun BreakSpotDetailInfoViewHolder.createLoadingErrorText(): TextView {
    val text = TextView(bsContext)

    val res = text.context.resources
    val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            res.getDimensionPixelSize(R.dimen.spot_detail_image_height))

    val padding = res.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
    lp.setMargins(0, padding, padding, padding)
    text.layoutParams = lp
    text.text = res.getString(R.string.common_connection_error_image)

    // The textSize setter takes sp, so the pixel dimension is divided by scaledDensity; for
    // example 24 px at scaledDensity 2.0 gives 12 sp, which renders back to 24 px.
    val textSize = res.getDimensionPixelSize(R.dimen.considered_tablet_design_text_size_xsmall)
    val scaledDensity = res.displayMetrics.scaledDensity
    text.textSize = textSize / scaledDensity

    text.setTextColor(ContextCompat.getColor(text.context, R.color.secondary_text_light))
    text.gravity = Gravity.CENTER_VERTICAL
    return text
}

private fun BreakSpotDetailInfoViewHolder.createImageView(bitmap: Bitmap, listener: View.OnClickListener): ImageView {
    val imageView = ImageView(bsContext)
    imageView.setImageBitmap(bitmap)
    imageView.setOnClickListener(listener)

    // The height is fixed and the width wraps; with adjustViewBounds set, the width follows the
    // bitmap's aspect ratio.
    val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            imageView.context.resources.getDimensionPixelOffset(R.dimen.spot_detail_image_height))

    val padding = imageView.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium)
    lp.setMargins(0, padding, padding, padding)
    lp.gravity = Gravity.CENTER
    imageView.layoutParams = lp
    imageView.adjustViewBounds = true

    return imageView
}

fun BreakSpotDetailInfoViewHolder.setSpotImageView(spot: Spot) {
    // Returns without adding any view when no preferred detail exists.
    val spotDetail = SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return
    val list = SpotDetailDataUtils.getLargeImages(spotDetail)

    // The row is added before the empty check, so a spot without images still leaves a GONE row in
    // listContainer.
    val imgVh = createSpotImageViewItem(inflater, listContainer)
    if (list.isNullOrEmpty()) { // 画像が無ければ領域を非表示にして終了
        imgVh.root?.visibility = View.GONE
        return
    }

    imgVh.root?.visibility = View.VISIBLE

    // 画像コンテナに余白を追加する。
    imgVh.imageContainer?.let {
        val space = Space(bsContext)
        space.layoutParams = LinearLayout.LayoutParams(
                space.context.resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_medium),
                LinearLayout.LayoutParams.WRAP_CONTENT)

        it.addView(space)
    }

    // 取得・表示されていない画像は仮待機領域を表示しておく
    val imageLoader = ImageLoader.getInstance()
    // Children are offset by one because child 0 is the Space; for example the third image (i = 2)
    // lands at index 3.
    list.forEachIndexed { i, image ->
        imageLoader.loadImage(image?.getPath(), createImageLoadingListener(i + 1, imgVh, { bitmap ->
            // 仮待機領域の置換
            (imgVh.imageContainer?.getChildAt(i + 1))?.let { imgVh.imageContainer?.removeView(it) }
            imgVh.imageContainer?.addView(
                    createImageView(bitmap, View.OnClickListener {
                        // タッチイベントを自分に食わせて、タッチイベントはない意思表示。
                    }), i + 1)
        }))
    }

    // 追加した画像を取得して表示できなければタイムアウトとする
    Handler(Looper.getMainLooper()).postDelayed({
        // Stops the shared loader, so loads that are still pending never reach their listeners.
        imageLoader.stop()

        // タイムアウト時は非表示
       imgVh.imageContainer?.let {
           // Walking backwards keeps the indices still to be visited valid while removing; Spaces
           // and ImageViews are kept, and any other child, such as a placeholder, is removed.
           for (index in it.childCount-1 downTo 0) {
               val child = it.getChildAt(index)
               if (child == null || child is Space || child is ImageView) {
                   continue
               }

               imgVh.imageContainer?.removeView(child)
           }
       }

        // 表示された画像がなければタイムアウトとしてエラーメッセージ表示
        if ( imgVh.imageContainer?.childCount == 1) {
            imgVh.imageContainer?.addView(createLoadingErrorText())

        }

    }, 10000L) // 10秒
}
