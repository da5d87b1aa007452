/*
 * Shows a dialog that describes a community spot folder: its name, spot count, tag, like count and
 * description, plus a show button and a close button. newInstance stores the folder in the
 * arguments bundle. onCreate reads it back into folderDetail, and onSetView then uses folderDetail
 * to fill the views, so onCreate must run before onSetView. Either button reports its constant
 * through clickDialogFragment and then dismisses the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class CommunitySpotFolderDetailDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        private const val JAPANESE_TAG = "みんなの地点フォルダ詳細ダイアログ"
        private const val BUNDLE_KEY_FOLDER_DETAIL = "bundle_key_folder_item"
        /**
         * These values go to clickDialogFragment so the receiver can tell which button closed the
         * dialog.
         */
        const val BUTTON_SHOW_FOLDER = 1
        const val BUTTON_CLOSE = 2

        fun newInstance(folderItem: CommunitySpotGroupResult): CommunitySpotFolderDetailDialogFragment {
            val fragment = object :
                DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return CommunitySpotFolderDetailDialogFragment()
                }
            }.create() as CommunitySpotFolderDetailDialogFragment
            // The folder is stored only when create() has already set an arguments bundle, because
            // a null bundle skips the put.
            fragment.arguments?.apply {
                putSerializable(BUNDLE_KEY_FOLDER_DETAIL, folderItem)
            }
            return fragment
        }
    }

    override fun getDialogFragmentTag(): String =
        this::class.java.simpleName
    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG

    private val TAG: String = CommunitySpotFolderDetailDialogFragment::class.java.simpleName
    private lateinit var folderDetail: CommunitySpotGroupResult // フォルダの詳細情報

    private lateinit var titleText: TextView    // タイトルテキスト
    private lateinit var spotCountText: TextView    // スポット件数テキスト
    private lateinit var tagText: TextView  // タグテキスト
    private lateinit var likeCountText: TextView    // いいね数テキスト
    private lateinit var detailText: TextView   // 概要内容テキスト
    private lateinit var showButton: Button // 地点フォルダを表示ボタン
    private lateinit var closeButton: View  // クローズボタン

    /**
     * 各ボタンクリック
     */
    override fun onClick(v: View?) {
        // A null view returns at once, with no report and no dismiss.
        v ?: run {
            return
        }
        // A matched button reports first and dismisses second. An id that matches neither branch
        // does nothing.
        when (v.id) {
            R.id.community_spot_folder_detail_dialog_folder_show_button -> {
                clickDialogFragment(BUTTON_SHOW_FOLDER)
                dismiss()
            }

            R.id.community_spot_folder_detail_dialog_close_button -> {
                clickDialogFragment(BUTTON_CLOSE)
                dismiss()
            }
        }
    }

    /**
     * データの受け取り
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // folderDetail is lateinit, and onSetView reads it. If it is not assigned here, reading it
        // throws UninitializedPropertyAccessException.
        arguments?.apply {
            // フォルダの詳細情報を受け取る
            folderDetail =
                getSerializable(BUNDLE_KEY_FOLDER_DETAIL) as CommunitySpotGroupResult
        }

    }

    /**
     * ダイアログ生成
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val inflater = LayoutInflater.from(activity)
        // The view is inflated with no parent because builder.setView attaches it to the dialog at
        // the end.
        val view = inflater.inflate(R.layout.community_spot_folder_detail_dialog_fragment_layout, null)

        titleText = view.findViewById(R.id.community_spot_folder_detail_dialog_title)
        titleText.text = folderDetail.groupName

        spotCountText = view.findViewById(R.id.community_spot_folder_detail_dialog_spot_count)
        // The format gets two arguments, the folder's spotCount and the fixed number 100. For
        // example, a spotCount of 5 formats with 5 and 100.
        spotCountText.text = getString(
            R.string.community_spot_folder_detail_spot_count_format,
            folderDetail.spotCount, 100
        )

        tagText = view.findViewById(R.id.community_spot_folder_detail_dialog_tag)
        tagText.text = folderDetail.groupTag

        likeCountText = view.findViewById(R.id.community_spot_folder_detail_dialog_like_count)
        // Unlike the spot count, this format takes only the like count.
        likeCountText.text = getString(
            R.string.community_spot_folder_detail_like_count_format, folderDetail.likeCount
        )

        detailText = view.findViewById(R.id.community_spot_folder_detail_dialog_detail_text)
        detailText.text = folderDetail.groupDescription

        showButton = view.findViewById(R.id.community_spot_folder_detail_dialog_folder_show_button)
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        showButton.setOnClickListener(this)

        closeButton = view.findViewById(R.id.community_spot_folder_detail_dialog_close_button)
        closeButton.setOnClickListener(this)

        // Only the views found above are filled, and the rest of the layout keeps its inflated
        // defaults.
        builder.setView(view)
    }
}
