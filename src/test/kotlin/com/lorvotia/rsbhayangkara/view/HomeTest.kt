/*
 * Opens MbiActivity against a backend whose covid_flag and app_version each test sets first, then
 * checks the home screen it draws. start seeds those two values, builds the activity and waits
 * until the home list has items. dialogTitles reads the titles of shown dialogs that carry the
 * app's own title view. One test compares the counters and the first three news rows with backend
 * data; the other two check which dialog the flag or the version brings up.
 */
package com.lorvotia.rsbhayangkara.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The home screen, as MbiActivity opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : BackendTest() {

    /**
     * Both values are set before the activity is built, since the screen reads them while it
     * starts.
     */
    private fun start(covidFlag: String, version: String): MbiActivity {
        backend.set("covid_flag", covidFlag)
        backend.set("app_version", version)
        val activity = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
        // The takeIf yields null while the adapter is missing or empty, so await keeps waiting
        // until the list has at least one item.
        await { activity.findViewById<RecyclerView>(R.id.recyclerHome).adapter?.itemCount?.takeIf { it > 0 } }
        return activity
    }

    /** The titles of the app's own yes/no dialogs shown so far (the permission request is Android's kind). */
    private fun dialogTitles() = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.textJudulDialog)?.text?.toString() }

    @Test
    fun homeShowsTheServersCountersAndTopNewsWithNoDialog() {
        val activity = start("tidak aktif", "1.0.0")
        // Free beds are summed over every ward row, parsing BED_KOSONG from text; wards with 3 and
        // 0 free give "3 Kamar Kosong".
        val beds = backend.state["bangsal"].sumOf { it["BED_KOSONG"].toString().toInt() }
        // The counter is read only once its text starts with a digit, so text shown before the
        // data arrives is not compared.
        assertEquals("${backend.state["antrian"].size} Antrian Tersedia", await { activity.findViewById<TextView>(R.id.textAntrianHome).text.toString().takeIf { it.first().isDigit() } })
        assertEquals("$beds Kamar Kosong", await { activity.findViewById<TextView>(R.id.textKamarHome).text.toString().takeIf { it.first().isDigit() } })
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerHome)
        // Measuring and laying out at a fixed size makes the RecyclerView create its child rows;
        // without it childCount stays zero.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
        // News is ordered by CREATED_AT compared as strings, newest first, and cut to three
        // titles; the list must show exactly those, in order.
        val top = backend.state["news"].sortedByDescending { it["CREATED_AT"].toString() }.take(3).map { it["JUDUL"] }
        assertEquals(top, (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.textJudulNewsHome).text.toString() })
        // Dialogs without textJudulDialog, like the permission request, are not counted here.
        assertEquals(listOf<String>(), dialogTitles())
    }

    @Test
    fun anActiveCovidFlagShowsTheWarning() {
        start("aktif", "1.0.0")
        assertEquals("Waspada Covid-19", await { dialogTitles().firstOrNull() })
    }

    @Test
    fun aNewerVersionOnTheServerPromptsForTheUpdate() {
        start("tidak aktif", "1.0.1")
        // With "1.0.1" on the server the update prompt shows, while "1.0.0" in the other tests
        // shows none.
        assertEquals("Perhatian!", await { dialogTitles().firstOrNull() })
        assertEquals("Perbarui", ShadowDialog.getShownDialogs().firstNotNullOf { it.findViewById<TextView>(R.id.btnYesDialog) }.text)
    }
}
