package com.lorvotia.rsbhayangkara

import android.app.Activity
import android.app.Instrumentation
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/**
 * Starts the backend stand-in once per test class and points the app at it (the backend.url
 * setting) before the app, and so Koin, is created.
 */
abstract class BackendTest {
    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic fun startBackend() {
            backend = Backend.start()
            System.setProperty("backend.url", backend.url)
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    /** Creates the manifest's content providers, as a device does when the app starts (Robolectric makes each only when first asked for it). */
    @Before fun startProviders() = RuntimeEnvironment.getApplication().run {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.forEach { contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    /**
     * Stops Koin, and empties FileProvider's cache of storage roots, which outlives the test while
     * each test gets new folders.
     */
    @After fun stopApp() {
        stopKoin()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** [a] as the system builds it again from its saved state, after a rotation or in a restored process. */
    fun <T : Activity> rotated(a: T): T = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(a, it) }
        .let { Robolectric.buildActivity(a.javaClass, a.intent).setup(it).get() }

    /** The texts a view shows, in order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /** The rows of a list, laid out on a tall screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map(list::getChildAt)
    }

    /** Runs the main looper until [value] gives something, as the app's callbacks land there. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing came within 15 s")
    }
}
