/*
 * Exercises the home tab's tools: the dashboard figures from AcmkManager, one-tap optimise,
 * rubbish cleaning, speed-up, battery, deep clean, picture and video cleaning, and the chat-cache
 * cleaner. Files are written under the external storage root and registered in a TestMediaStore
 * that serves as the media provider. This lets scanning screens find them, and lets deletes be
 * checked against both the files and the store's rows. Each flow taps a home view, builds the
 * screen the host started, and advances time until that screen finishes. It then checks the
 * FinishActivity it opens, whose from_statu says which tool ran.
 */
package com.xw.clear.everymoment.home

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityUtils
import app.settings.AcmkManager
import app.ui.dialog.PermissionDeniedDialog
import app.ui.dialog.SingleConfirmDialog
import com.xw.clear.everymoment.AppTestRunner
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.TestMediaStore
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.home.BatteryMKOptActivity
import com.xw.clear.everymoment.ui.home.ClearOptActivity
import com.xw.clear.everymoment.ui.home.ClearRubbishActivity
import com.xw.clear.everymoment.ui.home.DeepMKClearActivity
import com.xw.clear.everymoment.ui.home.FinishActivity
import com.xw.clear.everymoment.ui.home.HomeFragment
import com.xw.clear.everymoment.ui.home.PhoneMKSpeedActivity
import com.xw.clear.everymoment.ui.home.VideoPhotoActivity
import com.xw.clear.everymoment.ui.home.WeMKChatAnimActivity
import com.xw.clear.everymoment.ui.home.WeMKChatClearActivity
import com.xw.clear.everymoment.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Registered under the "media" authority, so the app's MediaStore inserts, queries and deletes
     * land in this provider's rows.
     */
    private val store = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")

    @Suppress("DEPRECATION")
    private val root = Environment.getExternalStorageDirectory()
    private lateinit var host: AppCompatActivity
    private lateinit var home: View

    /** The home tab, the first MainActivity shows. */
    private fun openHome() {
        host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = host.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Scans run on other threads, so each of up to 400 rounds idles 20 ms of looper time and
     * sleeps 20 ms of real time. That is about 8 s of real time before it fails.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            idle(20)
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private fun click(v: View) {
        // Each click comes 600 ms of simulated time after the previous one, and whatever it posted
        // is then run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        v.performClick()
        idle()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    private fun text(id: Int) = text(home, id)
    private fun dialogClick(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Taps a home view; the screen it opened (for result), if any. */
    private fun tap(id: Int): Intent? {
        click(home.findViewById(id))
        // Returns null when the tap started nothing, as when a tool declines to run and shows a
        // toast instead.
        return shadowOf(host).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * fromStatu is the value FinishActivity receives under from_statu: 1 optimise, 2 rubbish, 3
     * speed-up, 4 battery and 5 chat clean in these tests.
     */
    private fun finishedWith(a: Activity, fromStatu: Int): FinishActivity {
        assertTrue(a.isFinishing)
        val intent = started(a)
        assertEquals(fromStatu, intent.getIntExtra("from_statu", 0))
        return open(intent)
    }

    /** The opened screen closes and the home tab gets its result. */
    private fun back(intent: Intent) {
        // A RESULT_CANCELED with no data is enough for the home tab to refresh its figures.
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
        idle()
    }

    private fun file(name: String, bytes: Int = 2048) =
        File(root, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    private fun media(uri: Uri, name: String, duration: Long = 0) = file(name).also {
        app.contentResolver.insert(uri, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, it.path)
            // The duration column is in milliseconds and the list rows show it as mm:ss, so 65_000
            // shows as 01:05 and 5_000 as 00:05.
            put("duration", duration)
        })
    }

    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun battery(level: Int) =
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)

    private fun answerStoragePermission(grant: Boolean) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).nextStartedActivity.action)
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(ActivityUtils.STORAGE_PER.toList(), asked.requestedPermissions.toList())
        if (grant) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Two results, both granted or both denied, are sent back in the permission-request result
        // format.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(2) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        // Dispatching under the permission-request key delivers the answer to the host's
        // permission callback with the original request code.
        shadowOf(host).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer)
        idle()
    }

    @Test
    fun dashboardShowsScoreRubbishMemoryAndBattery() {
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(battery(80))
        openHome()
        val acmk = AcmkManager.getInstance()
        assertEquals("80%", text(R.id.tv_percent))
        // The rubbish size, memory and score are asserted only within ranges, while the text must
        // match the manager's exact values.
        assertTrue(acmk.rubbishSize in 270.0..430.0)
        assertEquals("${acmk.rubbishSize}MB", text(R.id.tv_rubbish_size))
        assertTrue(acmk.memory in 35..59)
        assertEquals("${acmk.memory}%已占用", text(R.id.tv_speedup))
        assertTrue(text(R.id.tv_safe_score).toInt() in 65..79)
        app.sendBroadcast(battery(45))
        idle()
        assertEquals("45%", text(R.id.tv_percent))
    }

    @Test
    fun oneTapOptimiseCleansAndKeepsItsScoreForTenMinutes() {
        openHome()
        val memory = AcmkManager.getInstance().memory
        val intent = tap(R.id.iv_lijql)!!
        val opt = open<ClearOptActivity>(intent)
        // 3100 ms of simulated time is enough for the screen to finish and start FinishActivity.
        idle(3100)
        assertEquals("一键优化完成，垃圾已清理，内存已释放", text(finishedWith(opt, 1), R.id.tv_content))
        back(intent)
        assertEquals("100", text(R.id.tv_safe_score))
        assertEquals("0.0MB", text(R.id.tv_rubbish_size))
        // Optimising lowers memory by 3 to 11 points, so 50 becomes somewhere from 39 to 47.
        assertTrue(AcmkManager.getInstance().memory in memory - 11..memory - 3)
        openHome()
        assertEquals("100", text(R.id.tv_safe_score))
        // Backdating the stored clear_opt_time by 11 minutes moves it past the ten-minute window,
        // so the score falls back into 65 to 79.
        MmkvUtil.set("clear_opt_time", MmkvUtil.getLong("clear_opt_time") - 11 * 60_000)
        openHome()
        assertTrue(text(R.id.tv_safe_score).toInt() in 65..79)
    }

    @Test
    fun rubbishCleanBringsTheSizeToZeroThenThereIsNoneToClean() {
        openHome()
        val size = AcmkManager.getInstance().rubbishSize
        // The activity is only created, with no start or resume. Clicking rl_waste in this state
        // starts nothing and leaves the size unchanged.
        val left = Robolectric.buildActivity(ClearRubbishActivity::class.java, tap(R.id.rl_rubbish)).create().get()
        left.findViewById<View>(R.id.rl_waste).performClick()
        idle(3100)
        assertNull(shadowOf(left).nextStartedActivity)
        assertEquals(size, AcmkManager.getInstance().rubbishSize, 0.0)

        val intent = tap(R.id.rl_rubbish)!!
        val clean = open<ClearRubbishActivity>(intent)
        idle(3100)
        // The counter ends at either 0.0MB or 0.00MB.
        assertTrue(text(clean, R.id.natv).matches(Regex("0\\.00?MB")))
        assertEquals("垃圾清理完成", text(finishedWith(clean, 2), R.id.tv_content))
        back(intent)
        assertEquals("0.0MB", text(R.id.tv_rubbish_size))
        // With the size at zero, the tap starts nothing and shows a toast instead.
        assertNull(tap(R.id.rl_rubbish))
        assertEquals("暂无垃圾可清理", toast())
    }

    @Test
    fun speedUpLowersMemoryThenRestsTenMinutes() {
        openHome()
        val memory = AcmkManager.getInstance().memory
        val intent = tap(R.id.rl_speedup)!!
        val speed = open<PhoneMKSpeedActivity>(intent)
        // Speed-up finishes on its own after work off the main thread, so the test waits for it
        // rather than idling a fixed time.
        waitUntil { speed.isFinishing }
        assertEquals(View.GONE, speed.findViewById<View>(R.id.tv_stop).visibility)
        assertEquals("手机加速完成", text(finishedWith(speed, 3), R.id.tv_content))
        back(intent)
        assertTrue(AcmkManager.getInstance().memory in memory - 11..memory - 3)
        assertEquals("${AcmkManager.getInstance().memory}%已占用", text(R.id.tv_speedup))
        assertNull(tap(R.id.rl_speedup))
        assertEquals("您的手机状态已经很好了待会再来加速吧", toast())
        // One millisecond past ten minutes makes speed-up available again, and memory returns to
        // the 35 to 59 range.
        MmkvUtil.set("speed_time", MmkvUtil.getLong("speed_time") - 10 * 60_000 - 1)
        assertEquals(PhoneMKSpeedActivity::class.java.name, tap(R.id.rl_speedup)!!.component!!.className)
        assertTrue(AcmkManager.getInstance().memory in 35..59)
    }

    @Test
    fun batteryOptimiseCountsThenShowsItDone() {
        openHome()
        val opt = open<BatteryMKOptActivity>(tap(R.id.rl_dcxf)!!)
        idle(3100)
        assertEquals("100%", text(opt, R.id.natv))
        assertEquals("电池优化完成", text(finishedWith(opt, 4), R.id.tv_content))
    }

    @Test
    fun deepCleanAsksForStorageThenDeletesThePickedFiles() {
        val song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/a.mp3", 65_000)
        val apks = listOf(file("Download/a.apk"), file("b.apk"))
        openHome()
        // Without storage permission the tap shows a confirm dialog first, and tv_sure on it
        // starts the system permission request.
        assertNull(tap(R.id.rl_sdql))
        dialogClick(R.id.tv_sure)
        answerStoragePermission(false)
        // A denial shows PermissionDeniedDialog and opens no screen. The second attempt, granted,
        // opens DeepMKClearActivity.
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDeniedDialog)
        assertNull(shadowOf(host).nextStartedActivity)

        assertNull(tap(R.id.rl_sdql))
        dialogClick(R.id.tv_sure)
        answerStoragePermission(true)
        val deep = open<DeepMKClearActivity>(started(host))
        val audios = deep.findViewById<RecyclerView>(R.id.rv_audio)
        val pkgs = deep.findViewById<RecyclerView>(R.id.rv_pkg)
        // Scanning is asynchronous and should list one audio row from the media store and both APK
        // files found on storage.
        waitUntil { audios.adapter!!.itemCount == 1 && pkgs.adapter!!.itemCount == 2 }
        idle(100)
        assertEquals("01:05", text(row(audios, 0), R.id.tv_duration))
        assertEquals(Formatter.formatFileSize(deep, 2048), text(row(pkgs, 0), R.id.tv_duration))
        val picked = apks.first { it.name == text(row(pkgs, 0), R.id.tv_file_name) }
        // Clearing stays disabled until something is picked.
        assertFalse(deep.findViewById<View>(R.id.tv_clear).isEnabled)
        click(row(audios, 0))
        click(row(pkgs, 0))
        assertEquals("已选择2个", text(deep, R.id.tv_select_count))
        click(deep.findViewById(R.id.tv_clear))
        assertEquals("您勾选了2个文件，是否确认删除？", text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_content))
        dialogClick(R.id.tv_sure)
        // The picked audio and the picked APK are removed from disk and the audio's media row is
        // deleted. The other APK stays listed, and a SingleConfirmDialog reports completion.
        assertFalse(song.exists() || picked.exists())
        assertEquals(1, apks.count { it.exists() })
        assertTrue(store.rows.isEmpty())
        assertEquals(1, pkgs.adapter!!.itemCount + audios.adapter!!.itemCount)
        assertTrue(ShadowDialog.getLatestDialog() is SingleConfirmDialog)
    }

    @Test
    fun pictureCleanPicksAtMostTenAndDeletesThem() {
        shadowOf(app).grantPermissions(*ActivityUtils.STORAGE_PER)
        // Eleven photos and one video are registered, and the picture screen lists only the 11
        // images.
        val photos = (1..11).map { media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/p$it.jpg") }
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v.mp4", 5_000)
        openHome()
        val screen = open<VideoPhotoActivity>(tap(R.id.ll_tpzq)!!)
        assertEquals("图片专清", text(screen, R.id.tv_title))
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { grid.adapter != null }
        idle(100)
        assertEquals(11, grid.adapter!!.itemCount)
        for (i in 0..9) click(row(grid, i))
        assertEquals("已选择10张", text(screen, R.id.tv_select_count))
        // The eleventh pick is refused with a toast, and the count stays at 10.
        click(row(grid, 10))
        assertEquals("一次最多删除10个文件", toast())
        assertEquals("已选择10张", text(screen, R.id.tv_select_count))
        click(screen.findViewById(R.id.tv_clear))
        dialogClick(R.id.tv_sure)
        assertEquals(listOf(photos[10]), photos.filter { it.exists() })
        assertEquals(1, grid.adapter!!.itemCount)
        // After ten are deleted, the store holds the remaining photo and the video.
        assertEquals(2, store.rows.size)
        assertTrue(ShadowDialog.getLatestDialog() is SingleConfirmDialog)

        val videos = open<VideoPhotoActivity>(tap(R.id.ll_dspzq)!!)
        assertEquals("短视频专清", text(videos, R.id.tv_title))
        val list = videos.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.adapter != null }
        idle(100)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("00:05", text(row(list, 0), R.id.tv_duration))
    }

    @Test
    fun weChatCleanMeasuresItsJunkThenCountsItDown() {
        // 1 MiB plus 0.5 MiB across the two cache directories gives a junkSize of 1.5, counted in
        // MB.
        file("Android/data/com.tencent.mm/cache/a", 1_048_576)
        file("tencent/MicroMsg/b/c", 524_288)
        openHome()
        val clear = open<WeMKChatClearActivity>(tap(R.id.ll_wxzq)!!)
        waitUntil { clear.isFinishing }
        assertEquals(1.5, AcmkManager.getInstance().junkSize, 0.0)
        val anim = open<WeMKChatAnimActivity>(started(clear))
        idle(3100)
        // The animation counts the measured size down to 0.0.
        assertEquals("0.0", text(anim, R.id.natv))
        assertEquals("微信垃圾清理完成", text(finishedWith(anim, 5), R.id.tv_content))
    }
}
