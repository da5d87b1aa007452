/*
 * Dialog fragment that shows a message in a custom layout; newInstance stores the message in the
 * arguments and onCreateDialog reads it back, so the text survives fragment recreation.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.sysazo.local.navitimetruck.R

class TruckProgressDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument shows empty text.
        val message = arguments?.getString("message") ?: ""
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        // No parent is passed, since the AlertDialog supplies the container.
        val view = inflater.inflate(R.layout.truck_progress_dialog_layout, null)
        view.findViewById<TextView>(R.id.truck_progress_dialog_message).text = message
        builder.setView(view)
        return builder.create()
    }

    companion object {
        fun newInstance(message: String) = TruckProgressDialog().apply {
            arguments = Bundle().apply {
                putString("message", message)
            }
        }
    }
}
