/*
 * Builds a dialog with a title, a vertical list and a close button: subclasses supply the title
 * text and the list adapter, and may hook the close press. onSetView inflates the shared layout,
 * wires the RecyclerView with a linear layout manager and the subclass adapter, then hands the
 * root view to the AlertDialog builder.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle.dialog

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DialogRecyclerCloseButtonBinding
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment

/**
 * 車両設定の選択ダイアログ共通クラス
 */
abstract class AbstractVehicleSettingSelectDialogFragment<VH: RecyclerView.ViewHolder> : BaseDialogFragment() {

    /**
     * アイテムのViewType
     */
    enum class ItemViewType {
        END,
        OTHER,
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        // With no attached activity the builder gets no custom view.
        val activity = activity ?: return
        // ダイアログ生成
        val inflater = LayoutInflater.from(activity)
        val binding = DialogRecyclerCloseButtonBinding.inflate(inflater)
        binding.componentDialogTitle.text = getTitle()
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            setAdapter(getCustomAdapter())
        }
        // onClose runs before dismiss, so a subclass override still sees the dialog attached.
        binding.componentDialogCloseButton.setOnClickListener {
            onClose()
            dismiss()
        }

        builder.setView(binding.root)
    }

    /** タイトル取得 */
    abstract fun getTitle() : String

    /** 独自アダプタ取得 */
    abstract fun getCustomAdapter(): RecyclerView.Adapter<VH>

    /** 閉じるボタン押下時のイベント */
    open fun onClose() {}
}
