/*
 * Drives the information features reached from the home screen through Robolectric, comparing each
 * screen with backend.state. Navigation goes through open, which clicks a view, checks the class
 * of the activity the click started and builds that activity from the same intent. rows and until
 * advance the main looper clock in 50 ms steps until a list has laid-out rows or a value appears.
 * Booking tests first log in through LoginViewModel and wait for a session token, so later screens
 * run as that user. Rotation is checked by rebuilding screens with rotated and finding the same
 * fragments again.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.view.activities.fasilitas.DetailFasilitasActivity
import com.lorvotia.rsbhayangkara.view.activities.kamar_kosong.BookKamarKosongFragment
import com.lorvotia.rsbhayangkara.view.activities.kamar_kosong.HistoryKamarKosongActivity
import com.lorvotia.rsbhayangkara.view.activities.kamar_kosong.KamarKosongActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.news.NewsActivity
import com.lorvotia.rsbhayangkara.view.activities.rawat_inap.RawatInapActivity
import com.lorvotia.rsbhayangkara.view.fragments.home.HomeFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Row
import java.time.Duration

/** News, facilities, empty rooms and bed booking, booking history, contact links, from the home screen. */
@RunWith(RobolectricTestRunner::class)
class InformationTest : BackendTest() {

    /**
     * The login goes through the app's LoginViewModel from Koin, and until waits for SessionPref
     * to hold a token, so screens opened afterwards run as that user.
     */
    private fun logIn(user: String, password: String) {
        koin<LoginViewModel>().loginToken(hashMapOf("username" to user, "password" to password))
        until { koin<SessionPref>().token() }
    }

    private fun home() = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
    /**
     * single fails the test unless exactly one HomeFragment is attached.
     */
    private fun MbiActivity.fragment() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** Clicks [view] and opens the activity that the click started, which must be a [type]. */
    private fun <T : Activity> Activity.open(view: View, type: Class<T>): T {
        view.performClick()
        // nextStartedActivity takes the started intent off the shadow's record, so a second call
        // returns a different intent or null.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        // Building the new activity from that intent passes on its extras, as a real start would.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun <T : Activity> Activity.open(id: Int, type: Class<T>) = open(findViewById<View>(id), type)

    /** As await, with the main looper's clock running: the lists load after a delay on it. */
    private fun <T> until(value: () -> T?) = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); value() }

    /** The rows of a list once it has some that are [ready], laid out as on a phone. */
    private fun Activity.rows(list: Int, ready: (List<View>) -> Boolean = { true }) = until {
        val recycler = findViewById<RecyclerView>(list)
        // Without a measure and layout the RecyclerView adds no child views; a 1080 by 5000 pixel
        // area is tall enough for the rows these tests read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }.takeIf { it.isNotEmpty() && ready(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A detail screen shows the title, the body and the picture the stand-in serves (cropped to the view, unlike the placeholder). */
    private fun assertDetail(view: View, title: Any?, body: Any?) {
        assertEquals(title, view.text(R.id.titleInformation))
        // The body is compared with the data last passed to the WebView's loadData, not with
        // rendered text.
        assertEquals(body, shadowOf(view.findViewById<WebView>(R.id.contentInformation)).lastLoadData.data)
        val image = view.findViewById<ImageView>(R.id.imageInfomation)
        // The placeholder bitmap is decoded only to get its width.
        val placeholder = (ContextCompat.getDrawable(image.context, R.drawable.sample_detail_news_image) as BitmapDrawable).bitmap
        // Waits until the image holds a bitmap whose width differs from the placeholder's, meaning
        // the served picture has replaced it.
        until { (image.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.width != placeholder.width } }
    }

    private fun assertNewsDetail(fragments: FragmentManager, item: Row) =
        assertDetail(until { fragments.findFragmentByTag("said")?.view }, item["JUDUL"], item["BERITA"])

    @Test
    fun newsListAndHomeNewsOpenTheirDetailWithPicture() {
        // Newest means the largest CREATED_AT compared as text; the first row of both lists must
        // open this item.
        val newest = backend.state["news"].maxByOrNull { it["CREATED_AT"].toString() }!!
        val home = home()
        home.rows(R.id.recyclerHome)[0].performClick()
        assertNewsDetail(home.fragment().childFragmentManager, newest)

        val news = home.open(R.id.btnInformasi, NewsActivity::class.java)
        val rows = news.rows(R.id.recyclerNews)
        assertEquals(backend.state["news"].size, rows.size)
        rows[0].performClick()
        assertNewsDetail(news.supportFragmentManager, newest)
        // After rotation the detail fragment is found again in the new activity's manager, still
        // showing the same item.
        assertNewsDetail(rotated(news).supportFragmentManager, newest)
    }

    @Test
    fun facilitiesListAndAnItemOpensItsDetailWithPicture() {
        val list = home().open(R.id.cardFasilitas, RawatInapActivity::class.java)
        val rows = list.rows(R.id.recyclerRawat)
        // Names are compared in backend order.
        assertEquals(backend.state["fasilitas"].map { it["NAMA_FASILITAS"] }, rows.map { it.text(R.id.textJudulNewsHome) })
        val detail = list.open(rows[0], DetailFasilitasActivity::class.java)
        val facility = backend.state["fasilitas"][0]
        // The facility detail is an activity, so its views are searched through the whole window.
        assertDetail(detail.window.decorView, facility["NAMA_FASILITAS"], facility["KETERANGAN"])
    }

    /** A full ward offers no bed; a free bed is booked, is then no longer free, and the user (now with a booking) can't book again. */
    @Test
    fun aUserBooksAFreeBedOnce() {
        logIn("081234567890", "rahasia123")
        val wards = home().open(R.id.cardKamarKosong, KamarKosongActivity::class.java)
        var rows = wards.rows(R.id.recyclerKamarKosong)
        assertEquals(backend.state["bangsal"].map { it["NAMA_BANGSAL"] }, rows.map { it.text(R.id.textNamaKamar) })
        // single requires exactly one ward showing "0" free beds.
        val full = rows.single { it.text(R.id.textKamarTersedia) == "0" }
        full.findViewById<View>(R.id.btnPesanKamar).performClick()
        val none = book(wards)
        // Waits for the loading dialog to close, so the missing spinner adapter below means no
        // beds were offered rather than not loaded yet.
        until { none.pDialog?.takeIf { !it.isShowing } }
        assertEquals(null, none.requireView().findViewById<Spinner>(R.id.spinnerRuangKamar).adapter)
        val turned = rotated(wards) // the sheet is built again, for the same ward
        // The rebuilt sheet must still show the full ward's name and class.
        assertEquals(listOf("Rawat Inap VIP", "VIP"), listOf(R.id.editNamaKamar, R.id.editKelasKamar).map { book(turned).requireView().findViewById<EditText>(it).text.toString() })
        // The sheet is dismissed so the next book call finds the one opened for the free ward.
        book(turned).dismiss()

        rows = turned.rows(R.id.recyclerKamarKosong) // laid out afresh: the list may have been reloaded meanwhile
        // Booking one bed should leave free - 1: a row showing 4 free later shows "3".
        val free = rows[0].text(R.id.textKamarTersedia).toInt()
        rows[0].findViewById<View>(R.id.btnPesanKamar).performClick()
        val form = book(turned).requireView()
        // The spinner offers one entry per free bed, so its count must equal the shown number.
        val beds = until { form.findViewById<Spinner>(R.id.spinnerRuangKamar).adapter?.takeIf { it.count > 0 } }
        assertEquals(free, beds.count)
        form.findViewById<View>(R.id.btnBookKamar).performClick()
        // Success is the shown dialog titled "Sukses!"; its yes button must lead to the booking
        // history.
        val done = until { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<TextView>(R.id.textJudulDialog)?.text?.toString() == "Sukses!" } }
        done.findViewById<View>(R.id.btnYesDialog).performClick()
        assertEquals(HistoryKamarKosongActivity::class.java.name, shadowOf(turned).nextStartedActivity.component?.className)

        rows = home().open(R.id.cardKamarKosong, KamarKosongActivity::class.java)
            .rows(R.id.recyclerKamarKosong) { r -> r.all { it.findViewById<View>(R.id.btnPesanKamar).visibility == View.GONE } }
        assertEquals((free - 1).toString(), rows[0].text(R.id.textKamarTersedia))
    }

    /**
     * lastOrNull picks the most recently added booking sheet, and only once its view exists.
     */
    private fun book(wards: KamarKosongActivity) = until { wards.supportFragmentManager.fragments.filterIsInstance<BookKamarKosongFragment>().lastOrNull()?.takeIf { it.view != null } }

    @Test
    fun bookingHistoryListsTheUsersBookingsAndAnItemOpensItsDetail() {
        // A different user logs in, so the history holds only that user's bookings.
        logIn("081298765432", "polisi456")
        val history = home().open(R.id.cardKamarKosong, KamarKosongActivity::class.java).open(R.id.btnOption, HistoryKamarKosongActivity::class.java)
        // Expected rows are that user's bookings, newest WAKTU_BOOKING first by text comparison.
        val mine = backend.state["booking"].filter { it["NAMA"] == "Siti Rahma" }.sortedByDescending { it["WAKTU_BOOKING"].toString() }
        val rows = history.rows(R.id.recyclerRiwayatBookKamar)
        assertEquals(mine.map { it["STATUS"] }, rows.map { it.text(R.id.textStatusBookKamar) })
        rows[0].performClick()
        // The detail opens as a fragment found by its tag in the history activity.
        val detail = until { history.supportFragmentManager.findFragmentByTag("")?.view }
        assertEquals(mine[0]["NAMA_RUANG"], detail.text(R.id.textRuangBookDetail))
        assertEquals(mine[0]["WAKTU_KADALUARSA"], detail.text(R.id.textKadaluarsaBookDetail))
        val turned = rotated(history)
        // After rotation the same detail is found again in the new activity.
        assertEquals(mine[0]["NAMA_RUANG"], until { turned.supportFragmentManager.findFragmentByTag("")?.view }.text(R.id.textRuangBookDetail))
    }

    @Test
    fun contactLinksAndTheEmailGoToTheSystem() {
        val home = home()
        home.findViewById<View>(R.id.cardSosmed).performClick()
        val sheet = until { home.fragment().childFragmentManager.findFragmentByTag("SosmedFrag")?.view }
        // Drains intents started earlier, so only those from the five clicks below are left to
        // read.
        while (shadowOf(home).nextStartedActivity != null) Unit
        for (id in listOf(R.id.ic_facebook, R.id.ic_instagram, R.id.ic_whatsapp, R.id.txtWebsite, R.id.txtEmail)) sheet.findViewById<View>(id).performClick()
        // generateSequence reads intents until the shadow returns null; the reversal puts them in
        // click order.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.toList().reversed()
        assertEquals(listOf("https://www.facebook.com/ExampleHospital/", "https://instagram.com/examplehospital",
            "https://api.whatsapp.com/send?phone=620000000000", "http://hospital.example"), started.dropLast(1).map { it.dataString })
        // The email click starts an intent that carries the ACTION_SEND intent under EXTRA_INTENT.
        val mail = started.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("info@hospital.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}
