/*
 * Walks push messages, online consultation and its history, medicine delivery and the call
 * endpoints through Robolectric against the backend tables BackendTest exposes. Geocoder is
 * shadowed by Streets, so map positions and place searches resolve to fixed addresses. Screens are
 * reached by tapping from MbiActivity or by passing a RemoteMessage to PushNotifService. started
 * turns each fired Intent, including those the service fires, into the next built activity. Waits
 * go through later, which moves the main looper 100 ms ahead each time its block runs, and the
 * call test adapts the callback endpoints to the same wait.
 */
package com.lorvotia.rsbhayangkara.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callAktif
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callMulai
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callSelesai
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.endMeeting
import com.lorvotia.rsbhayangkara.service.PushNotifService
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.KonsultasiOnlineActivity
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history.DetailHistoryKonsultasiOnlineActivity
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history.DetailHistoryPengantaranObatActivity
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history.HistoryKonsultasiOnlineActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.midtrans.MidtransActivity
import com.lorvotia.rsbhayangkara.view.activities.midtrans.MidtransObatActivity
import com.lorvotia.rsbhayangkara.view.activities.news.NewsActivity
import com.lorvotia.rsbhayangkara.view.activities.push_notif.MapsPushNotifObatActivity
import com.lorvotia.rsbhayangkara.view.activities.push_notif.PopupPushNotifObatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.State
import java.time.Duration
import java.util.Locale

/** Push, online consultation and its history, medicine delivery, the call endpoints. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ConsultationTest.Streets::class])
class ConsultationTest : BackendTest() {

    /** The host's geocoder here: a street in Palembang at any point, and Monas in Jakarta by name. */
    @Implements(Geocoder::class)
    class Streets {
        /**
         * Builds one address at the given point; the address line carries the street and
         * coordinates, and every result has the same district, city, province and postal code.
         */
        private fun at(lat: Double, long: Double, street: String) = listOf(Address(Locale.getDefault()).apply {
            featureName = street; setAddressLine(0, "$street, $lat,$long"); latitude = lat; longitude = long
            subLocality = "Ilir Barat"; locality = "Palembang"; adminArea = "Sumatera Selatan"; postalCode = "30137"; countryName = "Indonesia"
        })
        /**
         * Any reverse lookup answers the same street whatever the point, and max is ignored.
         */
        @Implementation fun getFromLocation(lat: Double, long: Double, max: Int) = at(lat, long, "Jl. Sudirman")
        /**
         * Only the exact name Monas resolves, to a point in Jakarta; any other name gives an empty
         * list.
         */
        @Implementation fun getFromLocationName(name: String, max: Int) = if (name == "Monas") at(-6.1754, 106.8272, name) else listOf()
    }

    private val orders get() = backend.state["konsultasi"]

    /**
     * Replaces every table with a fresh seed before each test, so edits such as expired or settled
     * orders never carry over.
     */
    @Before fun seed() = State.seed().tables.let { backend.state.tables.clear(); backend.state.tables += it }

    /** The home screen, logged in as LoginViewModel does (Budi). */
    private fun home(): MbiActivity {
        // Logs in as the login view model does and waits for the session flag before the home
        // screen is built.
        koin<LoginViewModel>().run {
            loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
            later { sessionPref.isLogin().takeIf { it } }
        }
        // Only the activity is returned, as these tests never pause or resume the home screen.
        return Robolectric.buildActivity(MbiActivity::class.java).setup().get()
    }

    private fun <T> later(value: () -> T?) = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    /**
     * Refuses hidden or disabled views, so a tap reaches only what a user could reach.
     */
    private fun tap(v: View) {
        assertTrue("$v can be tapped", v.isShown && v.isEnabled)
        v.performClick()
    }

    /**
     * The fired intent is awaited, since it may only be fired after a delayed load. from is a
     * Context because the push service starts activities too; both it and activities are
     * ContextWrappers, which the shadow needs.
     */
    private fun <T : Activity> started(from: Context, screen: Class<T>): T =
        Robolectric.buildActivity(screen, later { shadowOf(from as android.content.ContextWrapper).nextStartedActivity }.also { assertEquals(screen.name, it.component!!.className) }).setup().get()

    /**
     * Returns each row's texts once the list is shown and has rows.
     */
    private fun listed(list: RecyclerView) = later { rows(list).map(::texts).takeIf { it.isNotEmpty() && list.isShown } }

    private fun tapRow(list: RecyclerView, text: String) = tap(later { rows(list).find { text in texts(it) } })

    /**
     * The consultation screen is two taps from home: cardLainnya, then the consultation card.
     */
    private fun consultation(home: MbiActivity): KonsultasiOnlineActivity {
        tap(home.findViewById(R.id.cardLainnya))
        tap(home.findViewById(R.id.cardKonsultasiOnline))
        return started(home, KonsultasiOnlineActivity::class.java)
    }

    /**
     * The options button on the consultation screen opens the history screen.
     */
    private fun history(home: MbiActivity) = consultation(home).let {
        tap(it.findViewById(R.id.btnOption))
        started(it, HistoryKonsultasiOnlineActivity::class.java)
    }

    /**
     * Logging in sends the push token to the backend and subscribes to three topic groups. A news
     * message then opens the home screen and, from it, the news screen, while the first home
     * screen stays open.
     */
    @Test
    fun pushTokenIsSentAndMessagesOpenTheirScreens() {
        val home = home()
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        // Waits for the backend row that pairs user ID 1 with the current token.
        later { backend.state["firebase"].find { it["ID"] == "1" && it["ID_FIREBASE"] == token } }
        assertEquals(3, FirebaseMessaging.getInstance().topics.count { it.startsWith("news") || it.startsWith("fasilitas") || it.startsWith("jadwalDokter") })

        val receiver = Robolectric.setupService(PushNotifService::class.java)
        receiver.onMessageReceived(RemoteMessage(mapOf("type" to "news", "data" to """{"ID":"1","JUDUL":"Vaksinasi Booster Dibuka"}""")))
        // The service starts MbiActivity, which in turn starts NewsActivity.
        started(started(receiver, MbiActivity::class.java), NewsActivity::class.java)
        assertFalse(home.isFinishing)
    }

    /** The delivery map, as a user reaches it: a pushed delivery opens the popup, which is accepted. */
    private fun deliveryMap(): MapsPushNotifObatActivity {
        home()
        val receiver = Robolectric.setupService(PushNotifService::class.java)
        // The content carries the medicine cost of 85000 and sale ID 92, which the stored delivery
        // row is later matched on.
        receiver.onMessageReceived(RemoteMessage(mapOf("type" to "pengantaran_obat",
            "data" to """{"title":"Obat siap diantar","message":"Pilih alamat pengantaran","content":{"BIAYA":"85000","ID_PENJUALAN":"92"}}""")))
        val popup = started(receiver, PopupPushNotifObatActivity::class.java)
        assertEquals("Obat siap diantar", popup.findViewById<TextView>(R.id.textPushTitle).text)
        // Location permission and GPS are enabled before the accept tap, so the popup goes on to
        // the map.
        shadowOf(popup.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(popup.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        tap(popup.findViewById(R.id.btnPushTerima))
        return started(popup, MapsPushNotifObatActivity::class.java)
    }

    @Test
    fun aDeliveryPlacePickedOnTheMapIsPricedByDistanceAndItsFeeAndAddressAreSent() {
        val map = deliveryMap()
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(-2.99, 104.76))) }
        val street = later { map.findViewById<EditText>(R.id.editJemput).text.toString().takeIf { "Sudirman" in it } }
        tap(map.findViewById(R.id.btnPilihLokasiAntar))
        // The fee sheet is a fragment tagged said that appears once a place is picked.
        val sheet = later { map.supportFragmentManager.findFragmentByTag("said")?.view }
        // For this point the sheet shows the picked address and a fee of Rp 22.500, grouped with
        // dots.
        assertEquals(listOf(street, "Rp 22.500"), listOf(R.id.textAlamatPengiriman, R.id.textBiayaPengiriman).map { sheet.findViewById<TextView>(it).text.toString() })
        tap(sheet.findViewById(R.id.btnBayarPengiriman))
        started(map, MidtransObatActivity::class.java)
        // The stored delivery row holds the 22500 fee, the picked address and a total of 85000 +
        // 22500 = 107500.
        assertEquals(listOf("22500", street, "107500"), backend.state["pengantaran"].first { it["ID_PENJUALAN"] == "92" }.let { d -> listOf("BIAYA_PENGANTARAN", "ALAMAT_TUJUAN", "TOTAL_BAYAR").map(d::get) })
    }

    @Test
    fun aPlaceFoundBeyondTheGojekRangeIsRefused() {
        val map = deliveryMap()
        tap(map.findViewById(R.id.editJemput))
        val search = started(map, AutocompleteActivity::class.java)
        (search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText).run { setText("Monas"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // The search's result code and intent are delivered back to the map through receiveResult.
        shadowOf(map).receiveResult(Intent(map, AutocompleteActivity::class.java), shadowOf(search).resultCode, shadowOf(search).resultIntent)
        tap(map.findViewById(R.id.btnPilihLokasiAntar))
        // The place found in Jakarta lies past the 40 km limit the toast states, so picking it is
        // refused and no fee sheet opens.
        assertEquals("Jarak maksimal 40 kilometer", later { ShadowToast.getTextOfLatestToast() })
        assertNull(map.supportFragmentManager.findFragmentByTag("said"))
    }

    @Test
    fun aDoctorOnCallIsPaidForUnlessAnOrderIsOpen() {
        val screen = consultation(home())
        val list = screen.findViewById<RecyclerView>(R.id.recyclerDokterZoom)
        // The first doctor is shown present and the second absent.
        assertTrue(listed(list).let { "Hadir" in it[0] && "Tidak Hadir" in it[1] })
        tapRow(list, "dr. Hendra")
        // While the seed holds a pending order, tapping the doctor opens the history instead of
        // payment.
        started(screen, HistoryKonsultasiOnlineActivity::class.java)

        // Every pending order is expired and all other statuses are kept, which clears the way to
        // pay.
        orders.forEach { it["TRANSACTION_STATUS"] = if (it["TRANSACTION_STATUS"] == "pending") "expire" else it["TRANSACTION_STATUS"] }
        tapRow(list, "dr. Hendra")
        // The payment dialog is the newest showing dialog that holds the pay button.
        tap(later { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btnBayar) != null } }.findViewById(R.id.btnBayar))
        val pay = later { shadowOf(screen).nextStartedActivity }
        assertEquals(MidtransActivity::class.java.name, pay.component!!.className)
        // The payment screen receives the user id, name, schedule id and fee as string extras.
        assertEquals(listOf("1", "Budi Santoso", "61", "50000"), listOf("id", "nama", "id_jadwal", "biaya").map(pay::getStringExtra))
    }

    @Test
    fun anUnpaidConsultationShowsItsCodesAndIsCancelled() {
        val home = home()
        var list = history(home).findViewById<RecyclerView>(R.id.recyclerHistoryKonsultasi)
        // The seeded orders list a pending one first and an expired one second.
        assertTrue(listed(list).let { "Ditunda" in it[0] && "Kadaluarsa" in it[1] })
        tapRow(list, "Ditunda")
        var detail = started(list.context, DetailHistoryKonsultasiOnlineActivity::class.java)
        // The pending order's detail shows its code.
        assertTrue("12345678901" in texts(detail.window.decorView))
        tap(detail.findViewById(R.id.btnBatal))
        // Cancelling closes the detail and sets order 71 to expire.
        later { detail.isFinishing.takeIf { it } }
        assertEquals("expire", orders.first { it["ID"] == "71" }["TRANSACTION_STATUS"])

        // The history is reopened from home so its list reflects the cancel.
        list = history(home).findViewById(R.id.recyclerHistoryKonsultasi)
        tapRow(list, "Kadaluarsa")
        detail = started(list.context, DetailHistoryKonsultasiOnlineActivity::class.java)
        assertEquals("Kadaluarsa", detail.findViewById<TextView>(R.id.textStatus).text)
        // An expired order offers no cancel button.
        assertFalse(detail.findViewById<View>(R.id.btnBatal).isShown)
    }

    @Test
    fun aDeliveryOpensItsDetail() {
        // Marks delivery 81 paid and completed, so exactly the first row shows as finished.
        backend.state["pengantaran"].first { it["ID_PENGANTARAN"] == "81" } += mapOf("TRANSACTION_STATUS_MEDICINE" to "settlement", "STATUS_PENGANTARAN" to "Completed")
        val history = history(home())
        // The second tab holds the deliveries.
        history.findViewById<TabLayout>(R.id.tabRiwayatKonsultasiOnline).getTabAt(1)!!.select()
        val list = history.findViewById<RecyclerView>(R.id.recyclerHistoryPengantaranObat)
        assertEquals(listOf(true, false), listed(list).map { "Pengiriman Selesai" in it })
        tapRow(list, "dr. Maya, Sp.A")
        val detail = started(history, DetailHistoryPengantaranObatActivity::class.java)
        // Waits until the detail has loaded its order id before its figures are read.
        later { detail.findViewById<TextView>(R.id.textOrderId).text.takeIf { "OB-0081" in it } }
        assertEquals(listOf("138000", "Pengiriman Selesai"), listOf(R.id.textTotalBiaya, R.id.textStatus).map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theCallEndpointsFollowAPaidConsultation() {
        // Turns a callback endpoint into a value: the callback stores success and message, and
        // later waits until the callback has run.
        fun reply(call: ((Boolean, String, Any?) -> Unit) -> Unit): Pair<Boolean, String> {
            var r: Pair<Boolean, String>? = null
            call { ok, message, _ -> r = ok to message }
            return later { r }
        }
        // Settling order 72 makes it the paid consultation; order 71 is left as seeded.
        orders.first { it["ID"] == "72" }["TRANSACTION_STATUS"] = "settlement"
        // No call is active before one is started.
        assertFalse(reply { callAktif("12", "1", it) }.first)
        // Starting a call for order 71, which the seed has not settled, is refused.
        assertFalse(reply { callMulai("71", it) }.first)
        assertTrue(reply { callMulai("72", it) }.first)
        assertTrue(reply { callAktif("12", "1", it) }.first)
        // Ending the meeting still lets the call be started again.
        assertTrue(reply { endMeeting("72", it) }.first)
        assertTrue(reply { callMulai("72", it) }.first)
        // Finishing with 11 as the second argument is refused; with 12 it succeeds, resets
        // CALL_STATUS to 0, and afterwards no call is active.
        assertFalse(reply { callSelesai("72", "11", "3", it) }.first)
        assertTrue(reply { callSelesai("72", "12", "3", it) }.first)
        assertEquals("0", orders.first { it["ID"] == "72" }["CALL_STATUS"])
        assertFalse(reply { callAktif("12", "1", it) }.first)
    }
}
