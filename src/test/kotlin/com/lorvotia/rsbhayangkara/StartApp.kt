package com.lorvotia.rsbhayangkara

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see the README), not a test: Robolectric is the app's host here. It starts
 * the backend stand-in, starts MbiActivity, runs the main looper until the home screen has its
 * data, saves a screenshot to the file the "screenshot" property names (home.png by default) and
 * prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : BackendTest() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { activity.findViewById<RecyclerView>(R.id.recyclerHome)?.adapter?.itemCount?.takeIf { it > 0 } }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "home.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        texts(root).filter { it.isNotBlank() }.forEach(::println)
    }
}
