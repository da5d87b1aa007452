/*
 * Shows a dialog with one text field for editing a short location-share message. On OK, the
 * field's text is trimmed with StringUtils.trimSpace, stored in the public `message` property, and
 * only then reported through clickDialogFragment. Cancel only dismisses and leaves `message`
 * unchanged. `message` is written to the saved-state bundle in onSaveInstanceState and read back
 * in onCreate. It also pre-fills the field when onSetView builds the view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.StringUtils

/**
 * 位置共有一言編集ダイアログ
 */
class ShareMessageEditDialogFragment : BaseDialogFragment() {

    override fun getDialogFragmentTag() = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    private var inputTextView: EditText? = null

    /**
     * Serves two roles: a non-empty value set before showing pre-fills the field, and after OK it
     * holds the trimmed input.
     */
    var message: String = ""

    companion object {
        private const val JAPANESE_TAG = "位置共有一言編集ダイアログ"

        const val KEY_BUNDLE_SAVED_MASSAGE: String = "key_bundle_saved_massage"

        fun newInstance(): ShareMessageEditDialogFragment {
            return object : DialogFragmentBuilder() {

                override fun createDialog(): BaseDialogFragment {
                    return ShareMessageEditDialogFragment()
                }
            }
                    .disableCancelOnTouchOutside()
                    .create() as ShareMessageEditDialogFragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            // A missing key yields an empty string, which leaves the field blank in onSetView.
            this@ShareMessageEditDialogFragment.message = it.getString(KEY_BUNDLE_SAVED_MASSAGE, "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(KEY_BUNDLE_SAVED_MASSAGE, this.message)
        AnyBundleSink.accept(this, outState)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        val view = LayoutInflater.from(this.activity).inflate(R.layout.share_message_edit_dialog_fragment, null)
        this.inputTextView = view.findViewById(R.id.share_message_edit_text)

        // An empty message skips pre-filling. Otherwise the cursor is put at the end, e.g. "abc"
        // gives selection index 3.
        if (this.message.isNotEmpty()) {
            this.inputTextView?.setText(this.message)
            this.inputTextView?.setSelection(this.message.length)
        }

        builder.setTitle(R.string.share_my_location_message_title)
                .setPositiveButton(R.string.common_text_ok) { _, which ->
                    this.inputTextView?.apply {
                        // `message` is assigned and trimmed before clickDialogFragment, so
                        // anything reacting to the click reads the final value.
                        this@ShareMessageEditDialogFragment.message = this.text.toString()
                        this@ShareMessageEditDialogFragment.message = StringUtils.trimSpace(this@ShareMessageEditDialogFragment.message)
                        clickDialogFragment(which)
                    }
                }
        // Cancelling dismisses without copying the field's text into `message`.
        builder.setNegativeButton(R.string.common_text_cancel) { _, _ ->
            this.dismiss()
        }

        builder.setView(view)
    }

}
