/*
 * Shows an activity laid out as a full-width strip at the bottom of the screen that plays a frame
 * animation while it is open. onCreate sizes the window and starts the AnimationDrawable taken
 * from the layout's image, and onDestroy stops it.
 */
package com.xw.clear.everymoment.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.xw.clear.everymoment.R

class UsageMKDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_usage_dialog)
        // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height pin the window to the lower
        // edge at content height; setAttributes applies the changed params.
        window.setGravity(Gravity.BOTTOM)
        val layoutParams: WindowManager.LayoutParams = window.getAttributes()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(layoutParams)
        val anim = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast throws if the image's drawable is not an AnimationDrawable, so the layout must
        // supply one.
        drawable = anim.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(drawable != null){
            if(drawable!!.isRunning){
                drawable!!.stop()
            }
        }
    }

}
