/*
 * Exercises the protect screen: each permission row's label before and after the device grants,
 * the settings intent each row opens, the update check against a stubbed backend, feedback, about,
 * agreement pages and the flows that close the app. open() stores the built ProtectMKActivity in
 * controller, which protect reads, so open() must run before any helper that touches protect.
 * click() steps the shadowed clock before each tap, and waitFor() polls the main looper until work
 * done off it, such as backend replies, has shown its result. row() is the shared pattern for one
 * permission: check the label, tap, check the intent and any guide overlay, grant, return, then
 * check the label and the disabled state.
 */
package com.xw.clear.everymoment.protect

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.settings.AcmkManager
import app.settings.AgreementPrefs
import app.ui.dialog.PermissionDeniedDialog
import app.ui.dialog.VersionDialog
import com.xw.clear.everymoment.AppTestRunner
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.app.MyMKApplication
import com.xw.clear.everymoment.ui.mine.AboutMKUsActivity
import com.xw.clear.everymoment.ui.mine.FeedbackMKActivity
import com.xw.clear.everymoment.ui.mine.ProtectMKActivity
import com.xw.clear.everymoment.ui.mine.UsageMKDialogActivity
import com.xw.clear.everymoment.ui.wb.WebMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import java.time.Duration

@RunWith(AppTestRunner::class)
class ProtectTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var controller: ActivityController<ProtectMKActivity>
    /**
     * Reads whichever activity the last open() built.
     */
    private val protect get() = controller.get()

    private fun open(): ProtectMKActivity {
        controller = Robolectric.buildActivity(ProtectMKActivity::class.java).setup()
        return protect
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        // Each tap is preceded by a 600 ms step of the shadowed clock, so consecutive taps never
        // share a timestamp.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Consumes the next started activity; the non-null return type makes the call fail if nothing
     * was started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Polls for up to ten seconds of real time, sleeping 20 ms and idling the looper between
     * checks; the assertion fails the test once time runs out. A condition that already holds
     * returns at once.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idle()
        }
    }

    /** Row [row] shows [before]; a tap opens [action]; the device grants; back on the screen it shows [after]. */
    private fun row(row: Int, state: Int, before: String, after: String, action: String, guide: Boolean,
                    grant: () -> Unit, back: (Intent) -> Unit): Intent? {
        assertEquals(before, protect.text(state))
        // The row is tappable until its permission is granted.
        assertTrue(protect.findViewById<View>(row).isEnabled)
        click(protect, row)
        val intent = started()
        assertEquals(action, intent.action)
        // The guide overlay starts half a second after the settings screen, so the looper must run
        // that long before the second start can be read.
        looper.idleFor(Duration.ofMillis(500))
        val overlay = if (guide) started() else null
        if (guide) assertEquals(UsageMKDialogActivity::class.java.name, overlay!!.component!!.className)
        grant()
        // back either answers the settings request with RESULT_OK or cycles pause and resume; both
        // make the screen check the permission again.
        back(intent)
        assertEquals(after, protect.text(state))
        // Once granted, the row is disabled and its label selected.
        assertFalse(protect.findViewById<View>(row).isEnabled)
        assertTrue(protect.findViewById<View>(state).isSelected)
        return overlay
    }

    /**
     * Answers the settings request as if the user came back with RESULT_OK.
     */
    private fun result(intent: Intent) = shadowOf(protect).receiveResult(intent, Activity.RESULT_OK, null)

    private fun resume(intent: Intent) {
        // The intent is ignored; the parameter only lets this stand in for row()'s back callback.
        controller.pause().resume()
    }

    @Test
    fun permissionRowsShowTheirStateAndOpenTheirSettings() {
        val nm = app.getSystemService(NotificationManager::class.java)
        // Notifications start off, so that row needs fixing.
        shadowOf(nm).setNotificationsEnabled(false)
        // The device has a usage-access settings screen.
        val settings = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Usage" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings)
        val ops = app.getSystemService(AppOpsManager::class.java)
        // Usage access starts refused.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        open()
        // tv_num shows 4 here, and 6 in the manufacturer test, where pro_sp and pro_nitifa also
        // show.
        assertEquals("4", protect.text(R.id.tv_num))
        assertEquals(View.GONE, protect.findViewById<View>(R.id.pro_sp).visibility)
        assertEquals(View.GONE, protect.findViewById<View>(R.id.pro_nitifa).visibility)

        val overlay = row(R.id.pro_safe_notifa, R.id.tv_safe_nit, "去修复", "已修复", Settings.ACTION_APP_NOTIFICATION_SETTINGS, true,
            { shadowOf(nm).setNotificationsEnabled(true) }, ::result)
        // The usage guide over the settings screen plays its frame animation.
        val guide = Robolectric.buildActivity(UsageMKDialogActivity::class.java, overlay).setup()
        assertTrue((guide.get().findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
        guide.pause().stop().destroy()
        // From SDK 26 a blocked "Notifa" channel needs fixing too.
        nm.createNotificationChannel(NotificationChannel("Notifa", "Notifa", NotificationManager.IMPORTANCE_NONE))
        // After the blocked channel is created, a resume sends the notification row back to "去修复".
        resume(Intent())
        assertEquals("去修复", protect.text(R.id.tv_safe_nit))

        row(R.id.pro_xfc, R.id.tv_xfc, "去修复", "已修复", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true,
            { ShadowSettings.setCanDrawOverlays(true) }, ::resume)
        // The battery row opens no guide overlay.
        row(R.id.pro_battery, R.id.tv_bat_whit, "去开启", "已开启", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, false,
            { shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true) }, ::result)
        row(R.id.pro_usage, R.id.tv_bat_usage, "去开启", "已开启", Settings.ACTION_USAGE_ACCESS_SETTINGS, true,
            { shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED) }, ::result)

        // The storage row asks for the permission; the user allows it in the system dialog.
        assertEquals("去开启", protect.text(R.id.tv_bz))
        // Taps the storage row, checks that exactly READ_EXTERNAL_STORAGE was requested,
        // optionally grants it, then delivers the answer by calling the fragment tagged
        // PermissionFragment directly.
        val answer = { granted: Boolean ->
            click(protect, R.id.pro_bz)
            val asked = shadowOf(protect).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            protect.supportFragmentManager.findFragmentByTag("PermissionFragment")!!.onRequestPermissionsResult(asked.requestCode,
                asked.requestedPermissions, intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        }
        answer(false)
        // A refusal opens PermissionDeniedDialog.
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDeniedDialog)
        answer(true)
        // The label updates only after the screen resumes.
        resume(Intent())
        assertEquals("已开启", protect.text(R.id.tv_bz))
        assertTrue(protect.findViewById<View>(R.id.tv_bz).isSelected)
    }

    @Test
    fun xiaomiRowsOpenItsPermissionEditor() {
        ShadowBuild.setManufacturer("Xiaomi")
        // MIUI's background-start op (10021), refused until the user allows it in MIUI's editor.
        val miOp = { mode: Int -> shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(10021, Process.myUid(), app.packageName, mode) }
        miOp(AppOpsManager.MODE_IGNORED)
        open()
        // With this manufacturer two more rows show, and the count reads 6.
        assertEquals("6", protect.text(R.id.tv_num))
        assertEquals(View.VISIBLE, protect.findViewById<View>(R.id.pro_sp).visibility)
        row(R.id.pro_nitifa, R.id.tv_ht, "去开启", "已开启", "miui.intent.action.APP_PERM_EDITOR", true,
            { miOp(AppOpsManager.MODE_ALLOWED) }, ::resume)
    }

    @Test
    fun updateDialogForANewerVersionElseTheToast() {
        // Saved so the finally block can restore it for other tests.
        val config = BackendStub.configs["version_message_info"]!!
        try {
            open()
            click(protect, R.id.rl_update1)
            // The version reply arrives off the main thread, so the test polls until the dialog
            // appears.
            waitFor { ShadowDialog.getLatestDialog() is VersionDialog }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("1. 修复已知问题\n2. 优化清理速度", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
            // A normal update can be dismissed.
            assertTrue(shadowOf(dialog).isCancelable)
            // Confirming opens the download link in a browser and closes the dialog.
            dialog.findViewById<View>(R.id.tv_sure).performClick()
            val browser = started()
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals("http://api.app.example/download/everymoment.apk", browser.dataString)
            assertFalse(dialog.isShowing)

            // Replacing "false" with "true" in the stored reply makes the screen show a dialog
            // that cannot be cancelled.
            BackendStub.configs["version_message_info"] = config.replace("false", "true")
            click(protect, R.id.rl_update1)
            // Waits for a new dialog instance, not the one already closed.
            waitFor { ShadowDialog.getLatestDialog() !== dialog }
            val forced = ShadowDialog.getLatestDialog()
            assertFalse(shadowOf(forced).isCancelable)
            forced.findViewById<View>(R.id.tv_sure).performClick()
            // Confirming the forced update leaves its dialog open.
            assertTrue(forced.isShowing)

            // A reply carrying version 1.0.0, the same as the app's "V 1.0.0", and no reply at all
            // both end in the up-to-date toast.
            for (answer in listOf(config.replace("1.0.1", "1.0.0"), null)) {
                if (answer == null) BackendStub.configs.remove("version_message_info")
                else BackendStub.configs["version_message_info"] = answer
                // Toasts are counted so the wait sees a new one, not the earlier toast.
                val toasts = ShadowToast.shownToastCount()
                click(protect, R.id.rl_update1)
                waitFor { ShadowToast.shownToastCount() > toasts }
                assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
            }
        } finally {
            BackendStub.configs["version_message_info"] = config
        }
    }

    @Test
    fun feedbackIsKeptByTheBackendAndAnEmptyFormRefused() {
        click(open(), R.id.rl_yjfk)
        val form = Robolectric.buildActivity(FeedbackMKActivity::class.java, started()).setup().get()
        // Counts requests whose path ends with the feedback endpoint.
        val sent = { BackendStub.requests.count { it.path!!.endsWith("feedback/add.json") } }
        val before = sent()
        val kept = BackendStub.feedbacks.size
        // Whitespace-only content is refused with a toast and sends nothing.
        form.findViewById<TextView>(R.id.et_content).text = "  "
        form.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        form.findViewById<TextView>(R.id.et_content).text = "清理后仍然卡顿"
        form.findViewById<TextView>(R.id.et_contact).text = "13812345678"
        form.findViewById<View>(R.id.tv_submit).performClick()
        // Submission finishes the form once the backend replies.
        waitFor { form.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, sent())
        assertEquals(kept + 1, BackendStub.feedbacks.size)
        // The stored body is JSON carrying both content and contact.
        assertTrue(BackendStub.feedbacks.last().contains("\"content\":\"清理后仍然卡顿\""))
        assertTrue(BackendStub.feedbacks.last().contains("\"contact\":\"13812345678\""))
    }

    @Test
    fun aboutShowsTheAppNameAndVersion() {
        click(open(), R.id.rl_gywm)
        val about = Robolectric.buildActivity(AboutMKUsActivity::class.java, started()).setup().get()
        assertEquals("每刻清理", about.text(R.id.tv_app_name))
        assertEquals("V 1.0.0", about.text(R.id.tv_version))
    }

    @Test
    fun agreementRowsOpenTheirStoredPages() {
        val pages = listOf(
            Triple(R.id.rl_invite1, "user_agreement", "用户协议"), Triple(R.id.rl_ys, "privacy_agreement", "隐私协议"),
            Triple(R.id.rl_sdk, "sdk_list_agreement", "第三方SDK列表"), Triple(R.id.rl_detailed, "detailed_list_agreement", "收集个人信息明示清单"))
        // URLs are stored under each page's key before the screen opens, so the rows can read
        // them.
        for ((_, key, _) in pages) MmkvUtil.set(key, "http://api.app.example/pages/$key.html")
        open()
        for ((id, key, title) in pages) {
            click(protect, id)
            val intent = started()
            // Each row opens WebMKActivity with the stored URL and the page title as extras.
            assertEquals(WebMKActivity::class.java.name, intent.component!!.className)
            assertEquals("http://api.app.example/pages/$key.html", intent.getStringExtra("url"))
            assertEquals(title, intent.getStringExtra("title"))
        }
    }

    /** A consented user with another screen under the protect screen. */
    private fun consented(): Activity {
        // Consent, SDK init and the check flag are set first, so endsTheApp can see all of them
        // cleared.
        AgreementPrefs.setAgreementStatus(true)
        (app as MyMKApplication).initSDK()
        AcmkManager.getInstance().setChecked(true)
        // Built before open(), so this screen sits under the protect screen and must close with
        // it.
        val under = Robolectric.buildActivity(AboutMKUsActivity::class.java).setup().get()
        open()
        return under
    }

    /**
     * Taps tv_sure on the newest dialog and returns that dialog.
     */
    private fun sure(): Dialog = ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.tv_sure).performClick() }

    private fun endsTheApp(under: Activity, toast: String) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // The toast's three seconds are checked on both sides: still open at 2.9 s, both screens
        // finishing by 3.0 s.
        looper.idleFor(Duration.ofMillis(2900))
        assertFalse(protect.isFinishing)
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(protect.isFinishing && under.isFinishing)
        // Ending the app also clears the check flag and the stored consent.
        assertFalse(AcmkManager.getInstance().isChecked())
        assertFalse(AgreementPrefs.getAgreementStatus())
    }

    @Test
    fun accountCancellationEndsTheApp() {
        val under = consented()
        click(protect, R.id.rl_account_unregist)
        val first = sure()
        // Cancelling an account takes two confirmations: "注销账号", then "确认注销".
        assertEquals("注销账号", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("确认注销", sure().findViewById<TextView>(R.id.tv_title).text.toString())
        endsTheApp(under, "已注销，3s后将自动退出应用")
    }

    @Test
    fun revokingConsentEndsTheApp() {
        val under = consented()
        click(protect, R.id.rl_delete_user)
        // Revoking consent needs only one confirmation.
        sure()
        endsTheApp(under, "已撤销协议，3s后将自动退出应用")
    }

    @Test
    fun checkToggleFlipsAndIsKept() {
        open()
        val check = protect.findViewById<View>(R.id.iv_check)
        assertFalse(check.isSelected)
        // The toggle updates both the view's selected state and the stored flag.
        check.performClick()
        assertTrue(check.isSelected && AcmkManager.getInstance().isChecked())
        // A freshly built protect screen reads the stored flag and shows it selected.
        assertTrue(Robolectric.buildActivity(ProtectMKActivity::class.java).setup().get().findViewById<View>(R.id.iv_check).isSelected)
        check.performClick()
        assertFalse(check.isSelected || AcmkManager.getInstance().isChecked())
    }
}
