/*
 * Gathers activity and view helpers: a mainland phone-number check, permission checks and
 * requests, a delete confirmation, and click and color shortcuts. Permission checks run from
 * checkPermission to hasPermissions to isPermissionGranted, and a request is made only after an
 * explanation dialog is agreed to. The loadGg calls just run their callback, so any flow chained
 * through them continues at once. ActivityUtils repeats the helpers as plain calls that take the
 * activity or view as an argument.
 */
package app.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.PermissionDeniedDialog
import app.ui.dialog.PermissionDialog
import app.ui.dialog.SelectedFilesDeleteDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.clear.everymoment.app.MyMKApplication
import java.util.regex.Pattern

/**
 * Write and read storage, passed together to checkPermission, so both must be granted for the
 * callback to run without a prompt.
 */
val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * 是否是大陆手机号
 */
fun isValidPhone(phone: String?) =  try {
    // Matches eleven digits: a leading 1, a second digit from 3 to 9, then nine more. For example
    // 13812345678 matches and 12812345678 fails; a null phone throws in matcher, and the catch
    // returns false.
    val p = Pattern.compile("^1[3-9]\\d{9}$")
    val m = p.matcher(phone)
    m.matches()
} catch (e: Exception) { false }

/**
 * Invokes the callback synchronously and does nothing else; a null callback makes the call a
 * no-op.
 */
fun Activity.loadGgDialog(callback: (() -> Unit)?) {
    callback?.invoke()
    return
}

/**
 * Same as loadGgDialog: the callback runs at once.
 */
fun Activity.loadGgInterstitial(callback: (() -> Unit)?) {
    callback?.invoke()
    return
}

fun Activity.loadGgVideo(callback: (() -> Unit)?) {
  callback?.invoke()
    return
}

/**
 * Here the callback is reached only from the dialog's agree listener, through loadGgVideo, which
 * calls it straight away.
 */
fun Activity.showDeleteFileDialog(deleteFileSize: Int, callback: (() -> Unit)?) {
    val dialog = SelectedFilesDeleteDialog(this, deleteFileSize)
    dialog.setOnAgreeListener { loadGgVideo { callback?.invoke() } }
    dialog.show()
}

/**
 * 检查权限，未授予时先弹出说明对话框再申请，授予后执行回调
 */
fun FragmentActivity.checkPermission(permissions: Array<String>, callback: (() -> Unit)?) {
    // When everything is already granted, no dialog appears and the callback runs synchronously.
    if (hasPermissions(*permissions)) {
        callback?.invoke()
        return
    }
    val dialog = PermissionDialog(this)
    dialog.setOnClickAgreeListener {
        // The request is made only after the explanation dialog is agreed to. The callback runs
        // when it.granted is true; otherwise the denied dialog shows.
        RxPermissions(this).requestEachCombined(*permissions).subscribe {
            if (it.granted) callback?.invoke()
            else PermissionDeniedDialog(this, 0).show()
        }

    }
    dialog.show()
}

/**
 * Stops at the first permission that is not granted; an empty list returns true.
 */
fun hasPermissions(vararg permissions: String): Boolean {
    for (permission in permissions)
        if (!isPermissionGranted(permission)) return false

    return true
}

fun isPermissionGranted(permission: String): Boolean {
    // Before API 23 permissions are granted at install, so every one counts as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
    // Checks against the application context, so no Activity is needed.
    val result = ContextCompat.checkSelfPermission(MyMKApplication.CONTEXT, permission)
    return  (result == PackageManager.PERMISSION_GRANTED)
}

@Suppress("UNCHECKED_CAST")
fun <T : View> T.setClickAction(block: (T) -> Unit) {
    // The listener receives the clicked view typed as View; it is this same receiver, so casting
    // back to T gives block the concrete type.
    setOnClickListener { block(it as T) }
}

fun Context.color(id: Int) = ContextCompat.getColor(this, id)
fun View.getViewColor(id: Int) = context.color(id)
/**
 * Writes the resolved attribute into this TypedValue, following references, and returns its
 * resourceId.
 */
fun TypedValue.resolveResourceId(id: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(id, this, true)
    return resourceId
}

/**
 * The same helpers under the name the screens call them by.
 */
object ActivityUtils {
    /**
     * The same array instance as storagePermissions, not a copy.
     */
    val STORAGE_PER = storagePermissions

    fun <T : View> setClickAction(view: T, block: (T) -> Unit) = view.setClickAction(block)

    fun loadGgDialog(activity: Activity, callback: (() -> Unit)?) = activity.loadGgDialog(callback)

    fun loadGgInterstitial(activity: Activity, callback: (() -> Unit)?) = activity.loadGgInterstitial(callback)

    fun loadGgVideo(activity: Activity, callback: (() -> Unit)?) = activity.loadGgVideo(callback)

    fun showDeleteFileDialog(activity: Activity, deleteFileSize: Int, callback: (() -> Unit)?) =
        activity.showDeleteFileDialog(deleteFileSize, callback)

    /**
     * Repacks the varargs into an array for the extension; after the varargs, callback must be
     * named or passed as a trailing lambda.
     */
    fun checkPermission(activity: FragmentActivity, vararg permissions: String, callback: (() -> Unit)?) =
        activity.checkPermission(arrayOf(*permissions), callback)
}
