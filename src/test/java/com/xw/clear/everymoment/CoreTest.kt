/*
 * Exercises the app's core pieces on a fresh Robolectric application for each test. Plain helpers
 * are called directly, and stored values and timer states are written and read back. One request
 * goes through the real Retrofit client to the shared backend stub, so that its recorded headers
 * can be checked. UI checks drive a real activity on the main looper.
 */
package com.xw.clear.everymoment

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.common.isValidPhone
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.xw.clear.everymoment.api.ApiMKException
import com.xw.clear.everymoment.api.ApiMKResult
import com.xw.clear.everymoment.api.MKRetrofitClient
import com.xw.clear.everymoment.api.NEW_URL
import com.xw.clear.everymoment.api.getHost
import com.xw.clear.everymoment.ui.account.AppendBillActivity
import com.xw.clear.everymoment.ui.mulcall.Config
import com.xw.clear.everymoment.ui.mulcall.TimerState
import com.xw.clear.everymoment.util.AppSizeUtils
import com.xw.clear.everymoment.util.MmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(AppTestRunner::class)
class CoreTest {
    /**
     * The application Robolectric built for the current test. It is read when the test instance is
     * constructed, and JUnit makes a new instance for every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun apiDataGivesDataOnlyForCode200() {
        // Code 200 unwraps the data. Any other code throws ApiMKException carrying the response's
        // code and message, which the catch below checks.
        assertEquals("ok", ApiMKResult(200, "success", "ok").apiData())
        try {
            ApiMKResult(500, "busy", "ok").apiData()
            fail()
        } catch (e: ApiMKException) {
            assertEquals(500, e.code)
            assertEquals("busy", e.message)
        }
    }

    @Test
    fun hostIsKnownOnlyForItsTokens() {
        assertEquals("https://api.app.example/", getHost(NEW_URL))
        try {
            // An unknown token must fail with UninitializedPropertyAccessException; a different
            // failure type breaks this test.
            getHost(99)
            fail()
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    @Test
    fun phoneNumbersAreMainlandMobiles() {
        assertTrue(isValidPhone("13812345678"))
        // A 13 prefix passes, while a 12 prefix, ten digits or null are rejected.
        assertFalse(isValidPhone("12812345678"))
        assertFalse(isValidPhone("1381234567"))
        assertFalse(isValidPhone(null))
    }

    @Test
    fun updateOnlyForANewerVersion() {
        assertTrue(AppSizeUtils.isUpdata("1.0.0", "1.0.1"))
        // The parts must compare as numbers: compared as text, "1.10.0" would sort before "1.9.0".
        assertTrue(AppSizeUtils.isUpdata("1.9.0", "1.10.0"))
        assertFalse(AppSizeUtils.isUpdata("1.0.1", "1.0.1"))
        assertFalse(AppSizeUtils.isUpdata("2.0.0", "1.9.9"))
    }

    @Test
    fun storeDefaultsAndTimerStatesRoundTrip() {
        // Absent keys must read as MmkvUtil's null, 0, 0L and false defaults.
        assertNull(MmkvUtil.getString("never_set"))
        assertEquals(0, MmkvUtil.getInt("never_set"))
        assertEquals(0L, MmkvUtil.getLong("never_set"))
        assertFalse(MmkvUtil.getBoolean("never_set"))
        // A fresh app must start with the timer Idle.
        assertEquals(TimerState.Idle, Config.timerState)
        val states = listOf(
            TimerState.Idle, TimerState.Finished,
            TimerState.Start(5, "a", "13812345678", true, false, 1),
            TimerState.Running(4, "a", "13812345678", true, false, 2),
            TimerState.Pause(3, "a", "13812345678", false, true, 3),
            TimerState.Paused(3, "a", "13812345678", false, true, 3),
            TimerState.Finish(0, "a", "13812345678", true, true, 1)
        )
        for (state in states) {
            Config.timerState = state
            // Each state must read back equal to what was written, so the storage behind
            // Config.timerState must keep every constructor value of every state.
            assertEquals(state, Config.timerState)
        }
    }

    @Test
    fun backendRequestCarriesTheHeadParams() = runBlocking {
        // Blocks on a real call to the local stub. apiData throws unless the code is 200, and !!
        // fails the test on null data.
        val configs = MKRetrofitClient(NEW_URL).getService().getAgreementConfig().apiData()!!
        // The protocol types must come back in exactly the order the stub serves them.
        assertEquals(listOf(1, 2, 7, 8), configs.map { it.protocolType })
        // last is the request just made, because the shared stub records every request from every
        // test.
        val request = BackendStub.requests.last()
        assertEquals("mkql", request.getHeader("appSource"))
        assertEquals("100", request.getHeader("appver"))
        // The channel header must equal whatever value is stored under dst_chl.
        assertEquals(MmkvUtil.getString("dst_chl"), request.getHeader("channel"))
        assertTrue(request.getHeader("reqtime")!!.toLong() > 0)
    }

    @Test
    fun aProgressDialogDismissedRightAfterItIsShownGoes() {
        val screen = Robolectric.buildActivity(AppendBillActivity::class.java).setup().get()
        screen.showProgressDialog(R.string.app_name)
        screen.dismissProgressDialog()
        // Idling the main looper runs the pending fragment work of both show and dismiss, so the
        // check sees their final effect: a dismiss right after a show must still remove the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.supportFragmentManager.findFragmentByTag("progress"))
    }

    @Test
    fun glideTakesTheAppModulesOptions() {
        // Only the module sets these two; Glide's own defaults leave the options empty.
        val options = Glide.with(app).load("x").options
        assertEquals(false, options.get(Downsampler.ALLOW_HARDWARE_CONFIG))
        // Options.get returns the option's default when it is unset, so this string check confirms
        // that the key is actually present.
        assertTrue(options.toString().contains("AllowHardwareDecode"))
    }
}
