/*
 * Base for dialogs whose subclasses supply the layout, width share, optional animators and view
 * binding. onCreate sets the content before calling init(), so init() can already find the views.
 * show() and dismiss() run the subclass animators on the window's decor view when they are not
 * null.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * Sets getContentViewId() as the content, sizes the window to the screen width times
 * setWidthScale(), then calls init() to bind the views.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is a share of the screen width, for example 1080 px × 0.8 = 864 px, and height
        // wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.apply { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        setExitAnim()?.apply { setTarget(window?.decorView); start() }
        super.dismiss()
    }
}
