/*
 * Shows a screen of permission rows (notifications, floating window, background start, lock
 * screen, battery-optimization exemption, storage, usage access) and app-info rows, then keeps
 * each row's label and clickability in step with the device's current state. initView fills in the
 * static text and wires the info rows through RxUtils.doubleClick. initData wires the permission
 * rows to listener objects that receive this activity. onResume picks which rows to show from the
 * manufacturer string and refreshes them, and onActivityResult refreshes only the row whose
 * request code came back. Each refresh method follows one pattern: a granted state gets the done
 * label, a selected label and a disabled row, while a missing state gets the opposite so the user
 * can tap to fix it. manufacturer is set in initView and read in onResume, and the notification
 * flags cached by getStatu are read by getNotification.
 */
package com.xw.clear.everymoment.ui.mine

import app.settings.AcmkManager
import app.settings.AgreementPrefs
import app.ui.dialog.AccountCancelDialog
import app.ui.dialog.PrivacyRevokeDialog
import app.ui.dialog.VersionDialog
import app.common.setClickAction

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.ActivityUtil
import com.xw.clear.everymoment.util.AppUtils
import com.xw.clear.everymoment.util.ApphRomutils
import com.xw.clear.everymoment.util.DeviceUtils
import com.xw.clear.everymoment.util.LockUtil
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.NotificationsUtils
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.SpanUtils
import com.xw.clear.everymoment.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_pro_mk.*
import kotlinx.coroutines.Job

class ProtectMKActivity : BaseMKActivity() {

    var updateJob: Job? = null
    /**
     * Request codes for startActivityForResult. onActivityResult maps each back to its row: 1 to
     * notifications, 2 to battery, 3 to storage and 4 to usage access.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN: Int = 2
    private val REQUEST_CODE_STORAGE: Int = 3
    internal val REQUEST_USAGE_ACCESS: Int = 4
    internal var unRegistAccountDialog: AccountCancelDialog? = null
    /**
     * Built on the first call to showUnRegistAccoutTwo and reused on later calls.
     */
    private var unRegistAccountDialogTwo: AccountCancelDialog? = null
    internal var deleteUserDialog: PrivacyRevokeDialog? = null
    internal var versionDialog: VersionDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_pro_mk
    }
    /**
     * Main-thread handler that runs the delayed UsageMKDialogActivity launches from
     * getNotification.
     */
    internal val mHandler: Handler = Handler(Looper.getMainLooper())
    internal var mExitHandler: Handler = Handler(Looper.getMainLooper())
    // Order matters: pending work on mExitHandler is cleared and both stored flags are set to false
    // before every activity is finished, so a later start sees the reset state.
    internal val mExitTask = Runnable {
        mExitHandler.removeCallbacksAndMessages(null)
        AcmkManager.getInstance().setChecked(false)
        AgreementPrefs.setAgreementStatus(false)
        ActivityUtil.getInstance().finishAllActivity()
    }

    /**
     * Opens the system prompt that exempts this package from battery optimizations. The result
     * returns under REQUEST_BACKRUN, so getWhite runs again. Any exception while starting the
     * prompt is only printed, and the row is left unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is set again on every call before show, so the agree click always goes to the
     * listener from the latest call. Agreeing does not exit at once; it shows a toast and
     * schedules mExitTask.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = AccountCancelDialog(this@ProtectMKActivity, 1)
        }
        unRegistAccountDialogTwo!!.setListener(object : AccountCancelDialog.AgreeListener {
            override fun onClickAgree() {
                Toast.makeText(this@ProtectMKActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

                // The 3000 ms delay gives the short toast time to show before mExitTask closes
                // all activities. This posts to mExitHandler, which onDestroy does not clear.
                mExitHandler.postDelayed(mExitTask, 3000)

            }
        })
        unRegistAccountDialogTwo!!.show()
    }
    /**
     * Battery row: if the package is not exempt, the row stays clickable to request the exemption.
     * Once it is exempt, the row is disabled and its label selected, so it cannot be tapped again.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getWhite() {
        if (!ApphRomutils.isIgnoringBatteryOptimizations(this)) {
            tv_bat_whit.setText("去开启")
            pro_battery.setEnabled(true)
            tv_bat_whit.setSelected(false)
        } else {
            tv_bat_whit.setText("已开启")
            pro_battery.setEnabled(false)
            tv_bat_whit.setSelected(true)
        }
    }

    /**
     * Storage row, with the same pattern as getWhite but with the granted branch tested first.
     */
    private fun getStorageStatu(){
        if (ApphRomutils.checkStoragePermission(this)) {
            tv_bz.setText("已开启")
            pro_bz.setEnabled(false)
            tv_bz.setSelected(true)
        } else {
            tv_bz.setText("去开启")
            pro_bz.setEnabled(true)
            tv_bz.setSelected(false)
        }
    }
    /**
     * Float status is read as an int: 1 means the row needs fixing and 0 means it is fixed. Any
     * other value leaves the row as it was last set. When the first result is not 1, the status is
     * queried a second time.
     */
    private fun getVivo(){
        if (ApphRomutils.getFloatPermissionStatus(this) == 1) {
            tv_xfc.setText("去修复")
            pro_xfc.setEnabled(true)
            tv_xfc.setSelected(false)
        } else if (ApphRomutils.getFloatPermissionStatus(this) == 0) {
            tv_xfc.setText("已修复")
            pro_xfc.setEnabled(false)
            tv_xfc.setSelected(true)
        }

    }
    /**
     * Only status 1 counts as not granted here; any other value shows the lock-screen row as done.
     */
    private fun getVivoSp(){
        if (ApphRomutils.getVivoLockStatus(this) == 1) {
            tv_sp.setText("去开启")
            pro_sp.setEnabled(true)
            tv_sp.setSelected(false)
        } else {
            tv_sp.setText("已开启")
            pro_sp.setEnabled(false)
            tv_sp.setSelected(true)
        }
    }
    /**
     * Writes the same tv_ht and pro_nitifa views as getMiStatu. onResume calls at most one of the
     * two, depending on the manufacturer string.
     */
    private fun getVivoHt(){
        if (ApphRomutils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            tv_ht.setText("去开启")
            pro_nitifa.setEnabled(true)
            tv_ht.setSelected(false)
        } else {
            tv_ht.setText("已开启")
            pro_nitifa.setEnabled(false)
            tv_ht.setSelected(true)
        }
    }

    /**
     * Cached by getStatu and read by getNotification. A tap on the notification row therefore acts
     * on the state from the last refresh, such as the one in onResume.
     */
    private var notificationEnabled = false
    private var notificationChannelEnabled = false

    private fun getStatu() {
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the notification channel must be enabled too
            notificationChannelEnabled =
                NotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
            // Example: on Android 8.0 or later, with app notifications on but the "Notifa" channel
            // off, this check fails, so the row shows the fix label and stays clickable.
            if (notificationEnabled && notificationChannelEnabled) {
                tv_safe_nit.text = "已修复"
                pro_safe_notifa.isEnabled = false
                tv_safe_nit.isSelected = true
            } else {

                tv_safe_nit.text = "去修复"
                pro_safe_notifa.isEnabled = true
                tv_safe_nit.isSelected = false
            }
        } else {
            // Any exception while updating the row is swallowed, and the row keeps its previous
            // state.
            try {
                if (notificationEnabled) {
                    tv_safe_nit.text = "已修复"
                    pro_safe_notifa.isEnabled = false
                    tv_safe_nit.isSelected = true
                } else {
                    tv_safe_nit.text = "去修复"
                    pro_safe_notifa.isEnabled = true
                    tv_safe_nit.isSelected = false
                }
            } catch (e: Exception) {


            }


        }


    }

    /**
     * Set once in initView from DeviceUtils and compared in onResume as exact, case-sensitive
     * strings. A null value or an unlisted name falls into the default four-row layout.
     */
    internal var manufacturer: String? = null

    /**
     * Opens the app notification settings only while a cached flag shows notifications are off.
     * 500 ms later it starts UsageMKDialogActivity on top of that screen. If both flags are on
     * (or, before 8.0, if notifications are on), the call does nothing.
     */
    internal fun getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed({
                    startActivity(
                       Intent(
                          this,
                          UsageMKDialogActivity::class.java
                       )
                    )
                }, 500)
            }
        } else {
            // Before Android 8.0 the settings screen takes package name and uid extras
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)

                mHandler.postDelayed({
                    startActivity(Intent(this, UsageMKDialogActivity::class.java))
                }, 500)
            }

        }
    }

    /**
     * Usage access counts as on only when both LockUtil checks pass. This row is refreshed in
     * initData and after the REQUEST_USAGE_ACCESS result, not in onResume.
     */
    private fun getUsage() {
        if (LockUtil.isNoOption(this) && LockUtil.isStatAccessPermissionSet(this)) {
            tv_bat_usage.text = "已开启"
            tv_bat_usage.isSelected = true
            pro_usage.isEnabled = false
        } else {
            tv_bat_usage.text = "去开启"
            tv_bat_usage.isSelected = false
            pro_usage.isEnabled = true
        }
    }

    /**
     * Float row for every manufacturer string except the one handled by getVivo. Its boolean check
     * always sets one of the two states.
     */
    private fun getFloat() {
        if (ApphRomutils.checkFloatPermission(this)) {
            tv_xfc.text = "已修复"
            pro_xfc.isEnabled = false
            tv_xfc.isSelected = true
        } else {
            tv_xfc.text = "去修复"
            pro_xfc.isEnabled = true
            tv_xfc.isSelected = false
        }
    }

    /**
     * Background-start row, with the clickable state while background start is not allowed.
     */
    private fun getMiStatu() {
        if (!ApphRomutils.canBackgroundStart(this)) {
            tv_ht.text = "去开启"
            pro_nitifa.isEnabled = true
            tv_ht.isSelected = false
        } else {
            tv_ht.text = "已开启"
            pro_nitifa.isEnabled = false
            tv_ht.isSelected = true
        }
    }


    /**
     * Lock-screen row, clickable while the lock view cannot be shown.
     */
    private fun getMiSp() {

        if (!ApphRomutils.canShowLockView(this)) {
            tv_sp.text = "去开启"
            pro_sp.isEnabled = true
            tv_sp.isSelected = false
        } else {
            tv_sp.text = "已开启"
            pro_sp.isEnabled = false
            tv_sp.isSelected = true
        }
    }
    /**
     * Permission rows get listener objects built with this activity. The usage row is wired
     * through RxUtils.doubleClick like the rows in initView, and the others use plain click
     * listeners.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {

        iv_pro_back.setOnClickListener { finish() }
        pro_bz.setOnClickListener(StoragePermissionClickListener(this@ProtectMKActivity))

        pro_safe_notifa.setOnClickListener(NotificationClickListener(this))


        pro_xfc.setOnClickListener(FloatWindowClickListener(this))

        pro_nitifa.setOnClickListener(RomManagerClickListener(this))

        pro_sp.setOnClickListener(RomManagerClickListener2(this))

        pro_battery.setOnClickListener(BatteryClickListener(this))

        RxUtils.doubleClick(pro_usage, UsageAccessEventListener(this))

        // Gives the usage row its first state, because onResume does not refresh it.
        getUsage()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Written every time this screen is created, not only on the first time.
        MmkvUtil.set("isFirst", true)
        manufacturer = DeviceUtils.getManufacturer()
        // Builds the hint from three spans: grey text, then "20%" in red, then grey text.
        SpanUtils.with(tv_xf_hint).append("修复后预计提升").setForegroundColor(
            resources.getColor(R.color
                                   .color_65727c)
        ).append("20%").setForegroundColor(Color.parseColor("#F4422E")).append("不卡慢").setForegroundColor(
            resources.getColor(R.color
                                   .color_65727c)
        ).create()
        StatusBarUtil.setPaddingSmart(this, rl_pro_top)
        StatusBarUtil.darkMode(this, false)
        tv_version.text = "V " + AppUtils.getAppVersionName()
        // The check icon starts from AcmkManager's stored value, which mExitTask resets to false.
        iv_check.isSelected = AcmkManager.getInstance().isChecked()
        iv_check.setClickAction(CheckButtonClickHandler(this))
        RxUtils.doubleClick(rl_update1, CheckUpdateClick(this))
        RxUtils.doubleClick(rl_invite1, UserAgreementClick(this))
        RxUtils.doubleClick(rl_gywm, AboutUsClick(this))
        RxUtils.doubleClick(rl_yjfk, FeedbackClick(this))
        RxUtils.doubleClick(rl_ys, PrivacyPolicyClick(this))

        RxUtils.doubleClick(rl_account_unregist, CancelAccountClick(this))

        RxUtils.doubleClick(rl_sdk, SdkListClick(this))

        RxUtils.doubleClick(rl_detailed, PersonalInfoListClick(this))


        RxUtils.doubleClick(rl_delete_user, DeleteUserEventListener(this))

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        // The first two manufacturer strings show six rows, with the lock-screen and
        // background-start rows visible. The third string and any other value show four rows, with
        // both of those rows hidden.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            tv_num.text = "6"
            pro_sp.visibility = View.VISIBLE
            pro_nitifa.visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            tv_num.text = "4"
            pro_nitifa.visibility = View.GONE
            pro_sp.visibility = View.GONE
        } else {


            tv_num.text = "4"
            pro_sp.visibility = View.GONE
            pro_nitifa.visibility = View.GONE
        }
        getStatu()
        // The float row uses the int status check for one manufacturer string and the boolean
        // check for all others.
        if ("vivo" == manufacturer){
            getVivo()
        }else{
            getFloat()
        }
        if ("Xiaomi" == manufacturer) {
            getMiStatu()
            getMiSp()
        }
        if ("vivo" == manufacturer) {
            getVivoHt()
            getVivoSp()
        }

        // The battery and storage rows are refreshed on every resume, whatever the manufacturer.
        getWhite()
        getStorageStatu()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first. An exception from it or from any refresh is swallowed, and request
        // codes not listed here refresh nothing.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getStatu()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            }else if(requestCode == REQUEST_CODE_STORAGE){
                getStorageStatu()

            }else if (requestCode == REQUEST_USAGE_ACCESS) {
                getUsage()
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any UsageMKDialogActivity launch still pending from getNotification, so it does
        // not start after this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }



}
