/*
 * CALL_STYLES is shared with SelectStyleActivity, whose positions map to 1-based styles in it. The
 * activity reads everything from its intent and stops the ringtone and vibration in onDestroy.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.xw.clear.everymoment.R

/** The incoming-call pictures, style 1 first. */
val CALL_STYLES = intArrayOf(R.mipmap.call_style_1, R.mipmap.call_style_2, R.mipmap.call_style_3)

/**
 * The simulated incoming call: the caller's name and number over the chosen style, ringing when
 * voice is set and vibrating when vibration is set, until the user hangs up.
 */
class ReminderActivity : AppCompatActivity() {
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")
        val style = intent.getIntExtra("style", 1)
        // Styles are 1-based and coerceIn clamps bad values: 0 shows style 1, and 7 shows style 3.
        findViewById<ImageView>(R.id.iv_style).setImageResource(CALL_STYLES[(style - 1).coerceIn(0, CALL_STYLES.size - 1)])
        if (intent.getBooleanExtra("voice", false)) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
        if (intent.getBooleanExtra("vibration", false)) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // The pattern waits 0 ms, vibrates 1000 ms and pauses 1000 ms; repeat index 0 loops it
            // until cancel() in onDestroy.
            vibrator?.vibrate(longArrayOf(0, 1000, 1000), 0)
        }
        findViewById<TextView>(R.id.tv_hang_up).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Each is set only when its extra was true, so the safe calls skip whatever was never
        // started.
        ringtone?.stop()
        vibrator?.cancel()
        super.onDestroy()
    }
}
