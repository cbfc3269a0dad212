/*
 * Robolectric tests of the picture-translation flow. They cover the translation tab of
 * MainActivity (its language dialog, camera controls and album button), MKPhotoAlbumActivity, and
 * MKTranslationActivity talking to BackendStub. Activities are built with Robolectric and views
 * are pressed through click(), which moves the clock on and drains the main looper; answers that
 * arrive off the main thread are waited for with await(). Pictures made by picture() go into the
 * TestMediaStore provider registered before each test, which the album reads and the translation
 * screen saves into. BackendStub.requests outlives a single test, so request counts are compared
 * against a snapshot taken first.
 */
package com.xw.clear.everymoment.translation

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.CommonConfirmDialog
import com.xw.clear.everymoment.AppTestRunner
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.TestMediaStore
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.translation.MKPhotoAlbumActivity
import com.xw.clear.everymoment.ui.translation.MKPhotoAlbumBean
import com.xw.clear.everymoment.ui.translation.MKTranslationActivity
import com.xw.clear.everymoment.ui.translation.MKTranslationFragment
import com.xw.clear.everymoment.ui.translation.PermissionsTipDialogMK
import com.xw.clear.everymoment.ui.translation.TranslationDialog
import com.xw.clear.everymoment.ui.translation.WheelView
import com.xw.clear.everymoment.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
class TranslationTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var media: TestMediaStore

    @Before
    fun setUp() {
        // A new TestMediaStore is registered under MediaStore.AUTHORITY before every test, so rows
        // inserted by picture() and by the screen's save land in media for this test only.
        media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Runs everything queued on the main looper, including what other threads post back to it,
     * such as the key pair the AccountApi stub posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(v: View) {
        // The Robolectric clock is moved 600 ms on before each press, so no two presses in a test
        // happen at the same clock time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        v.performClick()
        idle()
    }

    private fun await(done: () -> Boolean) {
        // Up to 100 rounds of draining the looper and sleeping 50 ms of real time, about 5 s in
        // all, before failing; the real sleep is what gives work on other threads time to finish
        // and post back.
        repeat(100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** A picture file put into MediaStore: a 40x30 PNG, or text under a picture's name. */
    private fun picture(name: String, png: Boolean = true, exists: Boolean = true): String {
        val f = File(app.filesDir, name)
        // ImageIO writes PNG bytes whatever the extension, so c.gif below holds a PNG; with png
        // false the file holds plain text, or, with exists false as well, no file is written at
        // all.
        if (png) ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f)
        else if (exists) f.writeText("no picture")
        // The MediaStore row is inserted in every case, so a row can point at a file that does not
        // exist.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, f.path) })
        return f.path
    }

    /** The translation tab of MainActivity. */
    private fun tab(): Pair<FragmentActivity, MKTranslationFragment> {
        // setup() takes the activity through create, start and resume; idle lets the tab switch
        // commit its fragment before the fragment is looked up.
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.findViewById<View>(R.id.ll_five).performClick()
        idle()
        return host to host.supportFragmentManager.fragments.first { it is MKTranslationFragment } as MKTranslationFragment
    }

    private fun translate(intent: Intent): MKTranslationActivity =
        Robolectric.buildActivity(MKTranslationActivity::class.java, intent).setup().get()

    /**
     * Opens the translation screen for one picture with the pair auto to en and its display names,
     * as if it had been picked from the album.
     */
    private fun translate(path: String) = translate(Intent(app, MKTranslationActivity::class.java)
        .putExtra("photos", MKPhotoAlbumBean(paths = mutableListOf(path))).putExtra("contentType", 4)
        .putExtra("from", "auto").putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语"))

    /**
     * Counts picture-translation calls seen by BackendStub since it started, not only those in the
     * current test.
     */
    private fun translations() = BackendStub.requests.count { it.path!!.startsWith("/file/2.0/mt/pictrans/v1") }

    @Test
    fun pickedLanguagePairReachesTheTabAndTheRequest() {
        val (host, tab) = tab()
        val view = tab.requireView()
        // Looked up afresh on every call; single() fails when there is no TranslationDialog or
        // more than one, so showing it twice must still leave exactly one.
        fun dialog() = host.supportFragmentManager.fragments.filterIsInstance<TranslationDialog>().single().requireView()
        click(view.findViewById(R.id.ly_translation))
        // showing it again while it is up leaves it up
        host.supportFragmentManager.fragments.filterIsInstance<TranslationDialog>().single().showDialog(host.supportFragmentManager)
        idle()
        click(dialog().findViewById(R.id.tv_confirm))
        assertEquals("自动检测", view.findViewById<TextView>(R.id.tv_form).text)
        assertEquals("英语", view.findViewById<TextView>(R.id.tv_to).text)

        click(view.findViewById(R.id.ly_translation))
        // One wheel row is 40 dp, e.g. 40 px at density 1, so scrolling by two rows moves each
        // wheel to its third entry, which the checks expect to be 中文 and 日语.
        val row = (40 * app.resources.displayMetrics.density).toInt()
        dialog().findViewById<WheelView>(R.id.ry_form).scrollTo(0, 2 * row)
        dialog().findViewById<WheelView>(R.id.ry_to).scrollTo(0, 2 * row)
        click(dialog().findViewById(R.id.tv_confirm))
        assertEquals("中文", view.findViewById<TextView>(R.id.tv_form).text)
        assertEquals("日语", view.findViewById<TextView>(R.id.tv_to).text)

        // The album answers with a picture; the tab opens the translation with the pair.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(view.findViewById(R.id.album_button))
        // The album is never built here: its start request is taken from the shadow and answered
        // with result code 701 and a bean holding a new picture, the same result
        // MKPhotoAlbumActivity gives in the album test.
        val album = shadowOf(host).nextStartedActivityForResult.intent
        shadowOf(host).receiveResult(album, 701, Intent().putExtra("photos", MKPhotoAlbumBean(paths = mutableListOf(picture("page.png")))))
        // The tab reacts to that result by starting the translation screen, which is then built
        // from the very intent it sent.
        val screen = translate(shadowOf(host).nextStartedActivity)
        await { screen.mViewModel.translationResponse.value != null }
        // BackendStub echoes the from and to parts of the upload, so these codes prove the request
        // carried the pair picked as 中文 and 日语.
        assertEquals("zh", screen.mViewModel.translationResponse.value!!.from)
        assertEquals("jp", screen.mViewModel.translationResponse.value!!.to)
        assertEquals("中文", screen.findViewById<TextView>(R.id.tv_form).text)
    }

    @Test
    fun cameraTabTogglesFlashAndGridAndSendsARefusalToSettings() {
        val (host, tab) = tab()
        val view = tab.requireView()
        val light = view.findViewById<ImageView>(R.id.iv_cameta_light)
        // createdFromResId tells which drawable resource the icon was made from, so each check
        // shows whether a press swapped the icon; the ids are compared as raw numbers.
        assertEquals(0x7f0c0039, shadowOf(light.drawable).createdFromResId)
        click(light)
        assertEquals(0x7f0c0038, shadowOf(light.drawable).createdFromResId)
        click(view.findViewById(R.id.iv_cameta_gril))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.gridview).visibility)
        assertEquals(0x7f0c0036, shadowOf(view.findViewById<ImageView>(R.id.iv_cameta_gril).drawable).createdFromResId)
        click(view.findViewById(R.id.iv_cameta_gril))
        assertEquals(View.GONE, view.findViewById<View>(R.id.gridview).visibility)

        click(view.findViewById(R.id.take_photo_button))
        val asked = shadowOf(host).lastRequestedPermission
        // Without camera permission the shutter asks for CAMERA alone.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The refusal is handed straight to the activity's callback, as the system would do after
        // the user denies.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val tip = ShadowDialog.getLatestDialog() as PermissionsTipDialogMK
        // The settings button closes the tip and opens this app's details page in system settings,
        // addressed by a package: URI.
        click(tip.findViewById(R.id.bt_setting))
        assertFalse(tip.isShowing)
        val settings = shadowOf(host).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.xw.clear.everymoment", settings.data.toString())
    }

    @Test
    fun shutterBeforeTheCameraIsReadyTakesNoPicture() {
        // Permission is granted first so the press gets past the permission step; the check then
        // expects nothing to be started, since no camera has become ready.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (host, tab) = tab()
        click(tab.requireView().findViewById(R.id.take_photo_button))
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun albumListsExistingPicturesAndReturnsTheOnePicked() {
        // Four rows: a real PNG, text named .JPG, PNG bytes named .gif, and a row whose file was
        // never written. Only two are expected in the list, with a.png at position 0.
        val first = picture("a.png")
        picture("b.JPG", png = false)
        picture("c.gif")
        picture("gone.jpg", png = false, exists = false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (host, tab) = tab()
        click(tab.requireView().findViewById(R.id.album_button))
        val request = shadowOf(host).nextStartedActivityForResult.intent
        // Unlike the first test, the album request is built into a real MKPhotoAlbumActivity, so
        // its list and buttons can be pressed.
        val album = Robolectric.buildActivity(MKPhotoAlbumActivity::class.java, request).setup().get()
        idle()
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(2, list.adapter!!.itemCount)

        click(album.findViewById(R.id.tv_next_step))
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        fun choose(i: Int) = click(list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.iv_choose))
        choose(0)
        // Choosing a second picture while one is chosen is refused with a toast, and the count
        // stays at one.
        choose(1)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", album.findViewById<TextView>(R.id.tv_selector_number).text)
        click(album.findViewById(R.id.tv_next_step))
        assertTrue(album.isFinishing)
        assertEquals(701, shadowOf(album).resultCode)

        // The album's own result intent is handed back to the tab, which starts the translation
        // screen for the chosen path only.
        shadowOf(host).receiveResult(request, 701, shadowOf(album).resultIntent)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(MKTranslationActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(first), next.getParcelableExtra<MKPhotoAlbumBean>("photos")!!.paths)
    }

    @Test
    fun translationShowsTheResultTogglesAndSavesItToTheGallery() {
        val screen = translate(picture("page.png"))
        val content = screen.findViewById<ImageView>(R.id.iv_translation_content)
        val hint = screen.findViewById<TextView>(R.id.tv_qh)
        // The save button turning visible marks the end of a successful translation.
        await { screen.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE }
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        assertEquals("everymoment-ak", MmkvUtil.getString("ak"))
        // BackendStub returns the uploaded 40x30 PNG unchanged as the translated image, so a width
        // of 40 shows that the answer's image is on screen.
        assertEquals(40, (content.drawable as BitmapDrawable).bitmap.width)
        assertEquals("点击图片切换原图", hint.text)
        // Each press on the picture swaps between the translated and the original image, and the
        // hint names the other one.
        click(content)
        assertEquals("点击图片切换译图", hint.text)
        click(content)
        assertEquals("点击图片切换原图", hint.text)

        click(screen.findViewById(R.id.tv_agin_shoot))
        // Reshoot asks for confirmation first; cancelling leaves the screen open.
        val ask = ShadowDialog.getLatestDialog() as CommonConfirmDialog
        assertEquals("重拍替换", ask.findViewById<TextView>(R.id.tv_title).text)
        click(ask.findViewById(R.id.tv_cancle))
        assertFalse(screen.isFinishing)

        click(screen.findViewById(R.id.tv_save))
        // Saving inserts a new row into TestMediaStore; the newest row's DATA path must name a
        // non-empty file, after which the screen finishes with result code 999.
        val saved = File(media.rows.last().second.getAsString(MediaStore.MediaColumns.DATA))
        assertTrue(saved.length() > 0)
        assertEquals(999, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun noKeysOrAWrongKeyPairEndInTheTipWithNoTranslation() {
        val translated = translations()
        // the account service hands no keys: the tip, and it is not asked again
        val ak = System.clearProperty("baidu.ak")
        // The snapshot is taken after clearing, so the equality below means that not a single
        // request, token or translation, reached BackendStub.
        val before = BackendStub.requests.size
        try {
            translate(picture("page.png"))
            await { ShadowDialog.getLatestDialog() is CommonConfirmDialog }
        } finally {
            System.setProperty("baidu.ak", ak)
        }
        assertEquals(before, BackendStub.requests.size)

        // the token service refuses the key pair
        MmkvUtil.set("ak", "wrong-ak")
        MmkvUtil.set("sk", "wrong-sk")
        // The tip from the first part is still the latest dialog, so the wait looks for a
        // different one.
        val first = ShadowDialog.getLatestDialog()
        translate(picture("page.png"))
        await { ShadowDialog.getLatestDialog() !== first }
        assertTrue(BackendStub.requests.drop(before).any { it.path!!.startsWith("/oauth/2.0/token") })
        // Compared with the count taken at the very start, so no translation call was made in
        // either part.
        assertEquals(translated, translations())
    }

    @Test
    fun aFailedTranslationShowsTheTipWhoseConfirmCloses() {
        // A text file named .jpg: BackendStub finds no picture header in it and answers 69001.
        val screen = translate(picture("blank.jpg", png = false))
        // Pressing back during translation asks for confirmation under the title 提示, and
        // cancelling keeps the screen.
        screen.onBackPressed()
        val back = ShadowDialog.getLatestDialog() as CommonConfirmDialog
        assertEquals("提示", back.findViewById<TextView>(R.id.tv_title).text)
        click(back.findViewById(R.id.tv_cancle))
        assertFalse(screen.isFinishing)

        // The failure tip replaces the back dialog as the latest one; its confirm closes the
        // screen, and save stays hidden.
        await { ShadowDialog.getLatestDialog() !== back }
        val tip = ShadowDialog.getLatestDialog() as CommonConfirmDialog
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", tip.findViewById<TextView>(R.id.tv_content).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_save).visibility)
        click(tip.findViewById(R.id.tv_confirm))
        assertTrue(screen.isFinishing)
    }
}
