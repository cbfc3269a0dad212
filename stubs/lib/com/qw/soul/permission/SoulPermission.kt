// Stand-in for SoulPermission: checks the permissions and, where missing, requests them from the
// resumed activity (found among the ActivityThread's activities), then reports the user's answer.
package com.qw.soul.permission

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tbruyelle.rxpermissions2.PermissionFragment

class SoulPermission private constructor() {

    fun checkAndRequestPermissions(permissions: Permissions, listener: CheckRequestPermissionsListener) {
        val names = permissions.names
        // With no resumed FragmentActivity, this stub reports every permission as refused, even
        // ones already granted; SoulPermission itself checks the grants first and reports all
        // granted without asking.
        val activity = topActivity()
            ?: return listener.onPermissionDenied(names.map { Permission(it, false) }.toTypedArray())
        PermissionFragment.request(activity, names) { refused ->
            if (refused.isEmpty()) listener.onAllPermissionOk(names.map { Permission(it, true) }.toTypedArray())
            else listener.onPermissionDenied(refused.map { Permission(it, false) }.toTypedArray())
        }
    }

    private fun topActivity(): FragmentActivity? {
        val thread = Class.forName("android.app.ActivityThread")
        val records = thread.getDeclaredField("mActivities").apply { isAccessible = true }
            .get(thread.getMethod("currentActivityThread").invoke(null)) as Map<*, *>
        return records.values.mapNotNull { r ->
            r!!.javaClass.getDeclaredField("activity").apply { isAccessible = true }.get(r) as? FragmentActivity
        }.firstOrNull { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
    }

    companion object {
        private val instance = SoulPermission()

        @JvmStatic
        fun getInstance() = instance
    }
}
