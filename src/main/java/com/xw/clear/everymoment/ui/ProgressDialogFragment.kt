/*
 * Shows a modal dialog fragment with a string-resource message. show() stores the message id and
 * cancelable flag, then adds the fragment. onCreateView then reads that id to fill the text.
 */
package com.xw.clear.everymoment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xw.clear.everymoment.R

/**
 * A modal progress indicator with a message.
 */
class ProgressDialogFragment : DialogFragment() {
    /**
     * Zero until show() sets it. onCreateView passes it to setText, so show() must run first.
     */
    private var messageId = 0

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_progress_dialog, container, false)
        view.findViewById<TextView>(R.id.tv_message).setText(messageId)
        return view
    }

    fun show(manager: FragmentManager, @StringRes messageId: Int, cancelable: Boolean) {
        this.messageId = messageId
        // Decides whether back or an outside touch can close the dialog.
        isCancelable = cancelable
        // Added at once, so a dismiss right after this finds it added.
        showNow(manager, "progress")
    }
}
