// Stand-in for RxPermissions: requestEachCombined(permissions) asks for them and emits one combined Permission.
package com.tbruyelle.rxpermissions2

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    /**
     * This uses the fragment's activity, whereas RxPermissions attaches its own fragment to this
     * fragment's child manager.
     */
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val a = activity()
        PermissionFragment.request(a, permissions) { refused ->
            val rationale = refused.any { ActivityCompat.shouldShowRequestPermissionRationale(a, it) }
            emitter.onNext(Permission(permissions.joinToString(", "), refused.isEmpty(), rationale))
            emitter.onComplete()
        }
    }
}
