/*
 * Answers the permission questions of a protect screen and opens the matching settings screens.
 * Checks use the standard Android APIs, vivo's permission content providers, or MIUI AppOps codes
 * read through reflection. Every probe swallows its errors and falls back to a fixed answer. Every
 * launcher goes through start, which tries each given intent in turn and ends at this app's system
 * details screen, so a device without the vendor screen still lands somewhere.
 */
package com.xw.clear.everymoment.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Permission probes and settings launchers for the protect screen, with the vivo and MIUI
 * specifics. vivo statuses: 0 = granted, 1 = needs action.
 */
object ApphRomutils {
    private const val VIVO_PERMISSION = "content://com.vivo.permissionmanager.provider.permission/"
    private const val MI_OP_SHOW_WHEN_LOCKED = 10020
    private const val MI_OP_BACKGROUND_START = 10021

    fun isIgnoringBatteryOptimizations(c: Context): Boolean {
        // Battery-optimization exemption exists only from API 23, so older devices report true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val pm = c.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(c.packageName)
    }

    /** Whether the read-storage permission is granted. */
    fun checkStoragePermission(c: Context): Boolean =
        ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Below API 23 this returns true without any check.
     */
    fun checkFloatPermission(c: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(c)

    /**
     * Tries the iqoo provider, then the vivo permission provider, then the standard overlay check
     * mapped to 0 or 1. A query with no provider, row or column yields null, which moves on to the
     * next source.
     */
    fun getFloatPermissionStatus(c: Context): Int =
        queryVivo(c, "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode")
            ?: queryVivo(c, VIVO_PERMISSION + "float_window_apps", "currentmode")
            ?: if (checkFloatPermission(c)) 0 else 1

    /**
     * Whenever the provider gives no value, the status is 1, needs action.
     */
    fun getVivoLockStatus(c: Context): Int =
        queryVivo(c, VIVO_PERMISSION + "control_locked_screen_action", "currentstate") ?: 1

    /**
     * Same fallback as the lock status: no provider value reads as 1.
     */
    fun getvivoBgStartActivityPermissionStatus(c: Context): Int =
        queryVivo(c, VIVO_PERMISSION + "start_bg_activity", "currentstate") ?: 1

    fun canBackgroundStart(c: Context): Boolean = checkMiOp(c, MI_OP_BACKGROUND_START)

    fun canShowLockView(c: Context): Boolean = checkMiOp(c, MI_OP_SHOW_WHEN_LOCKED)

    /**
     * Opens vivo's per-app permission screen. If that fails, the iqoo security app's screen is
     * tried, then the app details screen.
     */
    fun goVivoMainager(a: Activity) {
        start(a,
            Intent("permission.intent.action.softPermissionDetail")
                .setComponent(ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
                .putExtra("packagename", a.packageName),
            Intent().setComponent(ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"))
                .putExtra("packagename", a.packageName))
    }

    /**
     * Opens MIUI's permission editor for this app, or else the app details screen.
     */
    fun goMiMainager(a: Activity) {
        start(a,
            Intent("miui.intent.action.APP_PERM_EDITOR")
                .setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"))
                .putExtra("extra_pkgname", a.packageName))
    }

    fun requestFloatPermission(a: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start(a, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + a.packageName)))
        } else {
            // Below API 23 there is no overlay settings screen, so only the app details fallback
            // is tried.
            start(a)
        }
    }

    /** Starts the first intent the device can open, else this app's details screen. */
    private fun start(a: Activity, vararg intents: Intent) {
        // The details screen is appended last, so it is tried only after every given intent has
        // thrown. An empty vararg goes straight to it. If it throws too, nothing happens.
        for (intent in intents.toList() + Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + a.packageName))) {
            try {
                // startActivity throws when no activity matches the intent or the component cannot
                // be started; either case moves on to the next intent.
                a.startActivity(intent)
                return
            } catch (e: Exception) {
            }
        }
    }

    /** The vivo permission provider's value for this app, or null where there is none. */
    private fun queryVivo(c: Context, uri: String, column: String): Int? = try {
        // Selects the row whose pkgname is this package; use closes the cursor. A null cursor from
        // query also yields null.
        c.contentResolver.query(Uri.parse(uri), null, "pkgname = ?", arrayOf(c.packageName), null)?.use {
            val index = it.getColumnIndex(column)
            // A missing column (index -1) or an empty result gives null instead of a status, which
            // lets callers fall back.
            if (index >= 0 && it.moveToFirst()) it.getInt(index) else null
        }
    } catch (e: Exception) {
        null
    }

    /** A MIUI AppOps op, read through the hidden checkOpNoThrow(int, int, String). */
    private fun checkMiOp(c: Context, op: Int): Boolean = try {
        val ops = c.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow with this signature is not public API, so it is looked up at runtime. Any
        // failure to find or call it returns false, as does any mode other than MODE_ALLOWED.
        val method = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        method.invoke(ops, op, Process.myUid(), c.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }
}
