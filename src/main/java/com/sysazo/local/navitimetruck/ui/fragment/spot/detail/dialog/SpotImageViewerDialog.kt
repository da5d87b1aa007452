package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.sysazo.contents.data.gson.spot.item.Image
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.util.DeviceInfo
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.util.ArrayList

/**
 *
 *
 * 地点詳細画像拡大用ダイアログ
 *
 */
class SpotImageViewerDialog : BaseDialogFragment() {

    /**
     * ビューの保持用
     */
    private var closeText: TextView? = null
    private var copyrightView: TextView? = null
    private var imageNumView: TextView? = null

    /**
     * 画像情報
     */
    private var imageList: ArrayList<Image>? = null

    /**
     * 画像描画部分
     *
     * @property imageLoader 画像読み込み用
     */
    private inner class ImagePage(
        context: Context?, tag: String?, val image: Image, val imageLoader: ImageLoader
    ) : Page(context, tag, tag) {

        /**
         * ビュー保持用
         */
        var imageView: ImageView? = null
        var loadingView: View? = null
        var errorView: View? = null

        /**
         * Inflates one pager item and keeps its image, loading and error views so the load
         * callbacks in onViewCreated can reach them.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
            val view = inflater.inflate(
                R.layout.spot_detail_dialog_image_viewer_item,
                container, false
            )
            imageView = view.findViewById<View>(R.id.spot_detail_dialog_image_viewer_item_image) as ImageView
            loadingView = view.findViewById(R.id.spot_detail_dialog_image_viewer_item_loading)
            errorView = view.findViewById(R.id.spot_detail_dialog_image_viewer_item_error)
            return view
        }

        /**
         * Resets the views before every load, so a page whose view is created again starts by
         * showing the loading view rather than a previous error.
         */
        override fun onViewCreated() {
            // ローディングビューを表示する
            loadingView?.visibility = View.VISIBLE
            // エラービューを非表示にする
            errorView?.visibility = View.GONE

            // イメージをロードする
            imageLoader.loadImage(
                image.getPath(),
                object : ImageLoadingListener {
                    // Nothing to do on start, because the loading view was already shown before
                    // loadImage was called.
                    override fun onLoadingStarted(imageUri: String, view: View?) {

                    }

                    // The loader calls back later, possibly after the dialog has been dismissed or
                    // the page view torn down; the guard keeps the callback from touching those
                    // views.
                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View?,
                        loadedImage: Bitmap
                    ) {
                        // ダイアログが消えていた場合処理を離脱する
                        if (isRemoving || isViewCreated.not()) {
                            return
                        }
                        // ロードが終了したらローディングビューを消す
                        loadingView?.visibility = View.GONE
                        // 画像を適用
                        imageView?.setImageBitmap(loadedImage)
                    }

                    // On failure the loading view is hidden and the error view shown, and the
                    // image view is left unchanged.
                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View?,
                        failReason: FailReason
                    ) {
                        // ダイアログが消えていた場合処理を離脱する
                        if (isRemoving || isViewCreated.not()) {
                            return
                        }
                        // 失敗したので各ビューの表示を変える
                        loadingView?.visibility = View.GONE
                        errorView?.visibility = View.VISIBLE
                    }

                    // A cancelled load changes nothing, so the loading view stays visible.
                    override fun onLoadingCancelled(imageUri: String, view: View?) {

                    }
                }
            )
        }
    }

    companion object {

        /**
         * 新しいインスタンスを作成する
         *
         * @return 画像表示ダイアログフラグメント
         */
        fun newInstance(selectIndex: Int, imageList: ArrayList<Image>?): SpotImageViewerDialog {
            // The anonymous builder supplies this subclass from createDialog, which is why the
            // result of create() can be cast to SpotImageViewerDialog.
            return (object : DialogFragmentBuilder() {
                /*
                 * (非 Javadoc)
                 *
                 * @see com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
                 */
                override fun createDialog(): SpotImageViewerDialog {
                    return SpotImageViewerDialog()
                }
            }
                .create() as SpotImageViewerDialog)
                .apply {
                    // If the builder left arguments null, nothing is stored, and onSetView then
                    // falls back to index 0 and builds no pages.
                    arguments?.apply {
                        putInt(BUNDLE_SELECT_INDEX, selectIndex)
                        // A null list can be stored; onSetView reads it back as null and creates
                        // no pages.
                        putSerializable(BUNDLE_SPOT_IMAGE_LIST, imageList)
                    }
                }

        }

        /**
         * ダイアログフラグメントタグ
         */
        private const val JAPANESE_TAG = "地点詳細画像表示ダイアログ"

        /**
         * These keys are shared by newInstance and onSetView and must match for the values to
         * round-trip.
         */
        private const val BUNDLE_SELECT_INDEX = "bundle_select_index"
        private const val BUNDLE_SPOT_IMAGE_LIST = "bundle_spot_image_list"
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return dialogFragmentJapaneseTag
    }

    private val dialogFragmentJapaneseTag = JAPANESE_TAG

    override fun getDialogFragmentTag(): String {
        return dialogFragmentTag
    }

    /**
     * The tag is the plain class name, "SpotImageViewerDialog".
     */
    private val dialogFragmentTag = SpotImageViewerDialog::class.java.simpleName

    /**
     * ダイアログサイズを調整する
     */
    private fun adjustDialogSize() {
        // Without an attached context the size is left unchanged.
        val c = context ?: return
        dialog?.window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Portrait screens and 10-inch tablets cap the height at a fixed dimension, while
            // landscape phones fill the available height; the width always wraps the content.
            it.height = if (DeviceInfo.isPortrait(c) || DeviceInfo.isTablet10(c)) {
                c.resources.getDimensionPixelSize(R.dimen.spot_detail_image_viewer_max_height)
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            // The modified attributes are assigned back so the window applies the new size.
            dialog?.window?.attributes = it
        }
    }

    /** @inheritDoc */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 画面回転時に、ダイアログの大きさを調整し直す
        adjustDialogSize()
    }


    /**
     * 画像の枚数を指定する
     */
    private fun setImageNum(index: Int) {
        imageList?.let { imageList ->
            val copyrightView = copyrightView ?: return
            val imageNumView = imageNumView ?: return
            copyrightView.text = imageList[index].copyright
            imageNumView.text = "${index + 1}/${imageList.size}"
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val inflater = LayoutInflater.from(activity)
        val arg = arguments

        // Reads back the list that newInstance stored; it is null when the arguments or the entry
        // are absent.
        imageList =
            arg?.getSerializable(BUNDLE_SPOT_IMAGE_LIST) as ArrayList<Image>?

        // ダイアログビューの作成
        val view = inflater.inflate(R.layout.spot_detail_dialog_image_viewer, null)

        // 閉じるボタンの作成
        closeText = view.findViewById(R.id.close_text)
        // The close text dismisses the whole dialog.
        closeText?.setOnClickListener { dismiss() }
        copyrightView = view.findViewById<View>(R.id.spot_detail_dialog_image_viewer_copyright) as TextView
        imageNumView = view.findViewById<View>(R.id.spot_detail_dialog_image_viewer_img_num) as TextView

        // イメージローダを取得
        val imageLoader = ImageLoader.getInstance()

        // ページリストの作成
        val pageList = arrayListOf<Page>()
        // Each page is tagged with its position as a string, "0", "1" and so on, so the tags
        // follow the list order.
        imageList?.forEachIndexed { index, image ->
            pageList.add(ImagePage(activity, index.toString(), image, imageLoader))
        }
        // ViewPagerの作成
        val pager = view.findViewById<View>(R.id.pager) as ViewPager
        // The listener is registered before the adapter and the start position are set, and it
        // only forwards the selected position to setImageNum.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // noop
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // noop
            }

            override fun onPageSelected(position: Int) {
                setImageNum(position)
            }
        })
        // ページアダプタの作成
        pager.adapter = PageAdapter(activity, pageList)
        // 初期表示ページの設定
        val selectIndex = arg?.getInt(BUNDLE_SELECT_INDEX) ?: 0
        // Passing false jumps straight to the chosen page without a scroll animation.
        pager.setCurrentItem(selectIndex, false)
        setImageNum(selectIndex)

        // ダイアログにビューを設定する
        builder.setView(view)
    }

    /**
     * The window exists by onStart, so the first size adjustment is made here; later ones come
     * from onConfigurationChanged.
     */
    override fun onStart() {
        super.onStart()
        adjustDialogSize()
    }
}
