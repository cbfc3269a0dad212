/*
 * Checks the launch flow and the main screen. It covers the splash's consent dialog and what
 * agreeing, refusing or following its links does, and how the splash fills the agreement URLs from
 * the backend stub or from fixed values. It also covers tab switching in MainActivity and the web
 * screen loading a stored URL. Activities are built with Robolectric and the main looper is
 * advanced by hand, so timing is simulated. The outcomes the assertions read are kept in
 * AgreementPrefs and MmkvUtil.
 */
package com.xw.clear.everymoment

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.view.KeyEvent
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.settings.AgreementPrefs
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.ui.account.AccountFragment
import com.xw.clear.everymoment.ui.home.HomeFragment
import com.xw.clear.everymoment.ui.mulcall.MulCallFragment
import com.xw.clear.everymoment.ui.splash.SplashActivityZs
import com.xw.clear.everymoment.ui.translation.MKTranslationFragment
import com.xw.clear.everymoment.ui.wb.WebMKActivity
import com.xw.clear.everymoment.ui.wb.WebMKelper
import com.xw.clear.everymoment.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import java.time.Duration

@RunWith(AppTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the main-looper tasks that fall due within millis of simulated time; later delayed
     * posts stay queued.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * setup() takes the splash through create, start and resume, so a dialog it shows on start can
     * be read from ShadowDialog as soon as this returns.
     */
    private fun startSplash() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    @Test
    fun agreeingStoresConsentStartsAnalyticsAndOpensMainFiveSecondsLater() {
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("欢迎使用每刻清理", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementPrefs.getAgreementStatus())
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isNotEmpty())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ll_splash_ani).visibility)
        // Idling 4900 ms and then 100 more brackets the splash's delay: nothing has started just
        // before five seconds, and MainActivity starts at exactly five.
        idle(4900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(100)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("splash", intent.getStringExtra("tag"))
        assertEquals(1, intent.getIntExtra("fromTag", 0))
        assertTrue(splash.isFinishing)
        // Back returns true, so the splash consumes the key instead of leaving it to the default
        // handling.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // The values stored under "ak" and "sk" must equal the baidu.ak and baidu.sk system
        // properties supplied to the test run.
        assertEquals(System.getProperty("baidu.ak"), MmkvUtil.getString("ak"))
        assertEquals(System.getProperty("baidu.sk"), MmkvUtil.getString("sk"))
    }

    @Test
    fun disagreeingClosesTheAppAndTheNextStartAsksAgain() {
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Refusing leaves the agreement unset, so the second startSplash shows a new dialog
        // instead of the first one.
        assertFalse(AgreementPrefs.getAgreementStatus())
        startSplash()
        assertNotSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theDialogsLinksOpenThePrivacyAndUserAgreementPages() {
        startSplash()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        assertTrue(text.movementMethod is LinkMovementMethod)
        // The spans are taken in text order, and zip pairs them with the two expected titles,
        // stopping at the shorter list.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        for ((link, title) in links.zip(listOf("隐私协议", "用户协议"))) {
            link.onClick(text)
            // The web page is started through the application, so its intent is read from the
            // app's shadow rather than from the splash.
            val page = shadowOf(app).nextStartedActivity
            assertEquals(WebMKActivity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra("title"))
        }
        // Following a link also sets the agreementDialogIsClick flag.
        assertTrue(MmkvUtil.getBoolean("agreementDialogIsClick"))
    }

    @Test
    fun theSplashStoresTheAgreementUrlsTheBackendAnswers() {
        AgreementPrefs.setAgreementStatus(true)
        startSplash()
        // The backend answer arrives off the main thread, so the test polls in real time, up to 50
        // × 100 ms = 5 s, until the last URL is stored.
        for (i in 0 until 50) {
            if (MmkvUtil.getString("detailed_list_agreement") != null) break
            Thread.sleep(100)
        }
        assertEquals("http://api.app.example/pages/privacy.html", MmkvUtil.getString("privacy_agreement"))
        assertEquals("http://api.app.example/pages/user_agreement.html", MmkvUtil.getString("user_agreement"))
        assertEquals("http://api.app.example/pages/sdk_list.html", MmkvUtil.getString("sdk_list_agreement"))
        assertEquals("http://api.app.example/pages/personal_info.html", MmkvUtil.getString("detailed_list_agreement"))
    }

    @Test
    fun aBaiduChannelGetsTheFixedUrlsWithoutAsking() {
        // Replacing the package metadata gives the splash the baidu_app value for UMENG_CHANNEL
        // before it starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("UMENG_CHANNEL", "baidu_app") }
        AgreementPrefs.setAgreementStatus(true)
        // Counting the stub's requests before the start and again 300 ms after shows the splash
        // made no backend call for this channel.
        val asked = BackendStub.requests.size
        startSplash()
        assertTrue(MmkvUtil.getString("privacy_agreement")!!.startsWith("https://h5.protocol.example/"))
        Thread.sleep(300)
        assertEquals(asked, BackendStub.requests.size)
    }

    @Test
    fun tabsSwitchKeepTheirFragmentsAndBackTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val selected = app.getColor(R.color.tab_text_selected)
        // The single visible fragment in main_content is the current tab; single() fails if none
        // or more than one is shown.
        fun shown() = main.supportFragmentManager.fragments.single { !it.isHidden && it.id == R.id.main_content }
        val home = shown()
        assertTrue(home is HomeFragment)
        assertEquals(selected, main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        // The resource id the home icon was decoded from, compared exactly as written.
        assertEquals(2131493060, shadowOf(main.findViewById<ImageView>(R.id.iv_one).drawable).createdFromResId)
        for ((tab, type) in listOf(R.id.ll_three to MulCallFragment::class, R.id.ll_five to MKTranslationFragment::class,
                R.id.ll_four to AccountFragment::class)) {
            main.findViewById<View>(tab).performClick()
            // idle(0) runs only the tasks already due, such as the fragment transaction the click
            // committed.
            idle(0)
            assertTrue(type.isInstance(shown()))
            assertTrue(main.findViewById<View>(tab).isSelected)
        }
        assertEquals(2131493056, shadowOf(main.findViewById<ImageView>(R.id.iv_four).drawable).createdFromResId)
        assertEquals(app.getColor(R.color.tab_text_normal), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        main.findViewById<View>(R.id.ll_one).performClick()
        idle(0)
        // Returning to home shows the same instance. Four fragments in main_content show that each
        // tab's fragment is added once and then hidden, not replaced.
        assertSame(home, shown())
        assertEquals(4, main.supportFragmentManager.fragments.count { it.id == R.id.main_content })
        // The first back press only shows a toast and keeps the activity; a second press straight
        // after finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theWebScreenShowsTheStoredPage() {
        MmkvUtil.set("sdk_list_agreement", "http://api.app.example/pages/sdk_list.html")
        val host = Robolectric.setupActivity(Activity::class.java)
        // showWeb1 takes the MMKV key, not the URL. The web screen is then built from the intent
        // the host started.
        WebMKelper.showWeb1(host, "sdk_list_agreement", "第三方SDK列表")
        val web = Robolectric.buildActivity(WebMKActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("第三方SDK列表", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://api.app.example/pages/sdk_list.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
