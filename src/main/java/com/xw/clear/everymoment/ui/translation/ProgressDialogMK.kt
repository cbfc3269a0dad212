/*
 * Shows a scan progress dialog in one of two modes chosen by type: by default a horizontal bar
 * with a "progress/max" counter and a close button, and for type 1 only a circular indicator.
 * Callers drive the bar through updateProgress, which looks each view up through requireView on
 * every call, so it may only run once the dialog's view exists.
 */
package com.xw.clear.everymoment.ui.translation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.dialog.MKCommonDialog

class ProgressDialogMK(var tcontext: Context, var type: Int = 0) : MKCommonDialog() {

    fun updateProgress(progress: Int, max: Int) {
        if (requireView().findViewById<ProgressBar>(R.id.scan_progressbar) != null) {
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).progress = progress
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).max = max
            // Counter text reads as progress over max, for example "3/10".
            requireView().findViewById<TextView>(R.id.tv_current_progress).text = "$progress/$max"
        }
    }

    override fun getLayoutId(): Int = 2131427387

    override fun viewCreated(view: View, bundle: Bundle?) {
        super.onCreate(bundle)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Type 1 shows only the circular loading indicator
        if (type == 1) {
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_current_progress).visibility = View.GONE
            // The close button is hidden too, so this mode offers no button that dismisses the
            // dialog.
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE

        }

    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
