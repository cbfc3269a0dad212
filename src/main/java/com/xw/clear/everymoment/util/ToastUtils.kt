/*
 * Shows short or long toasts on the application context, from any thread.
 */
package com.xw.clear.everymoment.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xw.clear.everymoment.app.MyMKApplication

object ToastUtils {
    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence, duration: Int) {
        // Off the main thread, the toast is posted to the main looper, so the call returns before
        // the toast shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyMKApplication.CONTEXT, text, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(MyMKApplication.CONTEXT, text, duration).show() }
        }
    }
}
