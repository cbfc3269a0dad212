/*
 * Runs the first launch under Robolectric with native graphics, so views really render. The splash
 * shows its consent dialog, and agreeing plus five seconds of main-looper time starts
 * MainActivity. Each bottom tab is then clicked and its decor view is drawn to a PNG.
 */
package com.xw.clear.everymoment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start, as the README runs it: Robolectric as the host opens the launcher activity, a new
 * user agrees to the first-run dialog, the splash opens MainActivity, and each tab is drawn into
 * target/tab-*.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        // Idling five seconds of simulated time lets the splash's delayed start of MainActivity
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Building MainActivity from the started intent gives it the same extras the splash set.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        for ((tab, name) in listOf(R.id.ll_one to "home", R.id.ll_three to "call", R.id.ll_five to "translation", R.id.ll_four to "account")) {
            main.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val root = main.window.decorView
            // The bitmap takes the decor view's laid-out size, and PNG at quality 100 keeps the
            // capture lossless. The target directory must already exist, since FileOutputStream
            // creates no directories.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/tab-$name.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Tab $name drawn into ${file.absolutePath}")
        }
    }
}
