// Stand-in for Luban: an image file up to ignoreBy KB is passed on as it is; a larger one is decoded
// with an inSampleSize (long side up to 1280 px) and re-encoded as JPEG into the cache dir. Runs on a
// worker thread; the listener is called on the main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class Luban private constructor(private val context: Context) {
    private var path = ""
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { this.path = path }
    fun ignoreBy(size: Int) = apply { ignoreKb = size }
    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        main.post { listener?.onStart() }
        thread {
            val result = runCatching { compress(File(path)) }
            main.post { result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) }) }
        }
    }

    private fun compress(src: File): File {
        if (!src.exists() || src.length() <= ignoreKb * 1024L) return src
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("not an image: $src")
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > 1280) sample *= 2
        // EXIF orientation is never read here, so a rotated JPEG comes out unturned, whereas Luban
        // rotates its JPEG output to match the EXIF tag.
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(src.path, options) ?: throw IOException("cannot decode $src")
        val out = File(context.cacheDir, "luban_disk_cache/${System.currentTimeMillis()}.jpg")
        out.parentFile!!.mkdirs()
        out.outputStream().use { if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it)) throw IOException("cannot write $out") }
        bitmap.recycle()
        return out
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
