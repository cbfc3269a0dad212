// Shared by the RxPermissions and SoulPermission stand-ins: a headless fragment (tag "PermissionFragment")
// that asks the system for the missing permissions and answers from onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class PermissionFragment : Fragment() {
    private var asked: List<String> = emptyList()
    private var answer: ((List<String>) -> Unit)? = null

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val a = answer ?: return
        answer = null
        a(asked.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        /** Calls [answer] with the refused permissions (empty when all are granted). */
        fun request(activity: FragmentActivity, permissions: Array<out String>, answer: (List<String>) -> Unit) {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) return answer(missing)
            val fm = activity.supportFragmentManager
            val f = fm.findFragmentByTag("PermissionFragment") as? PermissionFragment
                ?: PermissionFragment().also { fm.beginTransaction().add(it, "PermissionFragment").commitNowAllowingStateLoss() }
            f.asked = missing
            f.answer = answer
            @Suppress("DEPRECATION")
            f.requestPermissions(missing.toTypedArray(), 42)
        }
    }
}
