// Stand-in for RxPermissions under the method names the app calls: OooOOO(permissions) asks for them,
// OooOo0o(consumer) receives one combined Permission.
package com.tbruyelle.rxpermissions2

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.functions.Consumer

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun OooOOO(vararg permissions: String) = Request(permissions)

    inner class Request(private val permissions: Array<out String>) {
        fun OooOo0o(consumer: Consumer<Permission>) {
            val a = activity()
            PermissionFragment.request(a, permissions) { refused ->
                val rationale = refused.any { ActivityCompat.shouldShowRequestPermissionRationale(a, it) }
                consumer.accept(Permission(permissions.joinToString(", "), refused.isEmpty(), rationale))
            }
        }
    }
}
