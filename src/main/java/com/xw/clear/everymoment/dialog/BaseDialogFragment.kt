/*
 * Base for dialog fragments that subclasses configure through abstract hooks for layout, width,
 * title, cancelability and entry animation. onCreateView captures the screen metrics and inflates
 * the hooked layout. onStart sizes the window from those metrics, and onViewCreated runs the
 * subclass hook and then the entry animation. show() and dismiss() share a per-instance lock and
 * the isShown flag, so repeated show() calls do nothing until the dialog is dismissed. After state
 * is saved, a reflective call to noteStateNotSaved on the host activity's mFragments object is
 * attempted, and any exception is ignored.
 */
package com.xw.clear.everymoment.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * 加载的根页面
     */
    lateinit var mRootView: View

    /**
     * 是否展示
     */
    private var isShown: Boolean = false

    /**
     * 线程锁存器
     */
    private val DIALOG_LOCK = Any()

    /**
     * x轴位置
     */
    abstract fun getX() : Int

    /**
     * y轴位置
     */
    abstract fun getY(): Int

    /**
     * 设置宽度
     */
    abstract fun setWidthScale(): Float
    /**
     * Holds the last result of setWidthScale(), refreshed on every onStart; 0 means wrap content,
     * any other value is a fraction of the screen width.
     */
    var widthScale: Float = 1.0f

    /**
     * 设置布局文件
     */
    abstract fun getLayoutId(): Int

    /**
     * 是否显示title
     */
    abstract fun hasTitle(): Boolean

    /**
     * 弹窗根部是否可以取消
     */
    abstract override fun isCancelable(): Boolean

    /**
     * 进入动画
     */
    abstract fun animIn(): Int

    /**
     * 退出动画
     */
    abstract fun animOut(): Int

    /**
     * 获取dialog显示位置
     */
    abstract fun getGravity(): Int

    /**
     * 背景变暗还是透明
     */
    abstract fun dimAmountIsZero(): Boolean

    /**
     * onViewCreated后调用
     */
    abstract fun viewCreated(view: View, bundle: Bundle?)

    var mDialogListener: DialogListener? = null
    fun setOnDialogListener(mListener: DialogListener?) {
        this.mDialogListener = mListener
    }

    /**
     * 点击dialog上某个控件消失后的回调
     */
    abstract fun dismissDialog()

    /**
     * Assigned in onCreateView. onStart dereferences it whenever the width scale is non-zero.
     */
    var dm: DisplayMetrics? = null

    var width: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dm = activity!!.resources.displayMetrics
        if (!this.hasTitle() && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        // Subclasses must return a real layout id; 0 fails here, when the view is created.
        if (this.getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(this.getLayoutId(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        invokeFragmentManagerNoteStateNotSaved()
    }

    var fragmentMgr: Any? = null
    val activityClassName = arrayOf("Activity", "FragmentActivity")
    var noteStateNotSavedMethod: Method? = null
    @Throws(NoSuchFieldException::class)
    fun prepareField(c: Class<*>, fieldName: String) : Field {
        var f: Field
        try {
            f = c.getDeclaredField(fieldName)
            f.isAccessible = true
        } finally {
            c.superclass
        }
        return f
    }
    /**
     * Walks from the object's runtime class up through its superclasses, stopping before Object,
     * and returns the first declared method with this name and these parameter types, non-public
     * ones included. Each miss throws and is caught to move one level up; null if nothing matches.
     */
    fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var method: Method? = null

        var clazz: Class<*> = obj.javaClass
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
                clazz = clazz.superclass
            }

        }
        return null
    }
    fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        // Any Exception in the lookup or the call, such as a missing field or method, is swallowed
        // here. The cached field and method make later calls skip the lookup.
        try {
            if (noteStateNotSavedMethod == null || fragmentMgr == null) {
                var cls: Class<*> = requireActivity().javaClass
                // Climbs the host activity's superclasses until one is simply named Activity or
                // FragmentActivity.
                do {
                    cls = cls.superclass
                } while (activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName)
                // The field is read from the matched Activity or FragmentActivity class itself,
                // because prepareField ignores inherited fields.
                val fragmentMgrField = prepareField(cls, "mFragments")
                if (fragmentMgrField != null) {
                    val mgr = fragmentMgrField.get(requireActivity())
                    fragmentMgr = mgr
                    noteStateNotSavedMethod = if (mgr != null) getDeclaredMethod(mgr, "noteStateNotSaved") else null
                }
            }
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
            }
            return
        } catch (e: Exception) {
        }

    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                widthScale = setWidthScale()
                // Example: on a 1080-pixel-wide screen, a scale of 0.8 gives 864 pixels and 1f
                // gives 1080, while 0f leaves the width to the content; toInt() truncates any
                // fraction.
                width = if (widthScale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
                val params = window.attributes
                params.width = width
                window.attributes = params
            }
        }
    }

    fun show(mgr: FragmentManager) {
        isCancelable = this.isCancelable()
        synchronized(DIALOG_LOCK) {
            if (!isShown) {
                // 先移除自身，再重新添加
                mgr.beginTransaction().remove(this@BaseDialogFragment).commitAllowingStateLoss()
                try {
                    // commitAllowingStateLoss only schedules the removal above, so isAdded here
                    // still reflects the state before that removal runs; the add below happens
                    // only when isAdded reads false at this point.
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val transaction = mgr.beginTransaction()
                        transaction.add(this@BaseDialogFragment, "BaseDialogFragment")
                        transaction.commitAllowingStateLoss()
                        // Reset to false when the dialog is dismissed or closed, or by a failed
                        // add. While it stays true, further show() calls do nothing.
                        isShown = true
                    }
                } catch (ex: Exception) {
                    isShown = false
                }

            }
        }
    }

    fun showDialog(manager: FragmentManager){
        val transaction = manager.beginTransaction()
        val prev = manager.findFragmentByTag(tag)
        // This dialog itself, while shown, stays: show() leaves it as it is.
        if (prev != null && prev !== this) {
            transaction.remove(prev)
        }
        // This back stack entry records only the removal of another fragment with the same tag,
        // not this dialog's add, which show() commits in its own transaction.
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
        show(manager)
    }

    /**
     * 当弹窗消失后，回调监听
     */
    interface DialogListener

    /**
     * Overrides plain dismiss, so every dismissal, the one inside show() included, goes through
     * dismissAllowingStateLoss. If that throws, isShown stays true and show() does nothing until
     * onDismiss resets it.
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            isShown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closed by back or an outside touch too, so a later show() adds it again.
        isShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated(view, savedInstanceState)

        mRootView = view


        if (animIn() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
        }
    }


}
