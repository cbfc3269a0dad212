/*
 * Runs tests under Robolectric with process-level setup done once per JVM. The runner's companion
 * renames the process and starts the backend stub before any test runs. The stub packages are kept
 * out of Robolectric's sandbox loader, so every test shares that one instance. A custom lifecycle
 * tears the app down after each test and waits until its network and IO threads are quiet.
 */
package com.xw.clear.everymoment

import androidx.lifecycle.ProcessLifecycleOwner
import com.xw.clear.everymoment.app.MyMKApplication
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.TestLifecycle
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import stubs.backend.BackendStub
import java.io.File
import java.io.RandomAccessFile
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: the process carries the app's name, as Android names an app's
 * main process (MyMKApplication sets itself up only there), and the backend stand-ins run on this
 * machine, one instance shared by every test. After each test the app's process ends: its
 * Application terminates and its process-wide registrations go, as they would with the process,
 * and a backend call it still has running ends before the next test, so its answer can't land there.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    companion object {
        init {
            nameProcess("com.xw.clear.everymoment")
            BackendStub.start()
        }

        /** Writes the name over the process's argument area, which /proc/self/cmdline shows. */
        private fun nameProcess(name: String) {
            val stat = File("/proc/self/stat").readText()
            // The command name in parentheses may contain spaces, so the fields are split after
            // the last ") ". The first field there is stat's third, so field 48 sits at index 45.
            val fields = stat.substringAfterLast(") ").split(' ')
            // arg_start and arg_end are fields 48 and 49 of stat, counted from 1.
            val start = fields[48 - 3].toLong()
            val end = fields[49 - 3].toLong()
            // The buffer spans the whole argument area, so the bytes after the name stay zero and
            // cmdline ends there. A name longer than that area makes copyInto throw.
            val bytes = ByteArray((end - start).toInt())
            name.toByteArray().copyInto(bytes)
            RandomAccessFile("/proc/self/mem", "rw").use { it.seek(start); it.write(bytes) }
        }
    }

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.backend")
            .doNotAcquirePackage("okhttp3.mockwebserver")
            .build()

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = AppTestLifecycle::class.java
}

class AppTestLifecycle : DefaultTestLifecycle() {
    override fun afterTest(method: Method) {
        val app = RuntimeEnvironment.getApplication() as MyMKApplication
        // Removing the observer first keeps the process-wide ProcessLifecycleOwner from calling
        // the old app during later tests.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(app)
        app.onTerminate()
        // Koin's global context is stopped so that the next test's Application can start it again.
        stopKoin()
        awaitCalls()
        super.afterTest(method)
    }

    /** Waits, 5 s at most, until no OkHttp call runs and no IO coroutine works, for 50 ms on end. */
    private fun awaitCalls() {
        val end = System.currentTimeMillis() + 5000
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            val busy = Thread.getAllStackTraces().keys.any {
                // && binds tighter than ||, so any OkHttp thread counts as busy whatever its
                // state, while a coroutine worker counts only while RUNNABLE.
                it.name.startsWith("OkHttp http") || it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE
            }
            // Five quiet polls in a row end the wait. At the deadline the method returns anyway,
            // without failing the test.
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(10)
        }
    }
}
