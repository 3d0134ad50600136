/*
 * Runs the emergency call, home-care request and ambulance order flows under Robolectric. A shadow
 * geocoder answers every point with one address built from its coordinates. Location comes from
 * simulated network fixes and from map camera moves, and calls are checked as ACTION_CALL intents
 * instead of being placed. home grants location and call permissions and then taps a card, next
 * builds the activity just started, and wait moves the main looper on in 200 ms steps. The
 * ambulance test routes HTTPS through a proxy at the backend's port and clears the proxy host at
 * the end.
 */
package com.lorvotia.rsbhayangkara.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.emergency.EmergencyActivity
import com.lorvotia.rsbhayangkara.view.activities.homecare.HomeCareActivity
import com.lorvotia.rsbhayangkara.view.activities.homecare.PilihLokasiActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.maps.MapsPenjemputanActivity
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.view_model.AmbulanceViewModel
import com.lorvotia.rsbhayangkara.view.view_model.HistoryAmbulanceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** Emergency call, home care and ambulance orders, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EmergencyTest.Streets::class])
class EmergencyTest : BackendTest() {

    /** The host's geocoder here: one street address for any point. */
    @Implements(Geocoder::class)
    class Streets {
        /**
         * This replaces Geocoder.getFromLocation in every test of the class. max is ignored and
         * exactly one Address comes back. Its first line embeds the coordinates, so a test can see
         * which point was looked up.
         */
        @Implementation
        fun getFromLocation(lat: Double, long: Double, max: Int) = listOf(Address(Locale.getDefault()).apply {
            // The address parts are set one by one because some screens build their text from the
            // parts instead of the address line, as the ambulance pickup field does.
            setAddressLine(0, "Jl. Jenderal Sudirman $lat,$long"); latitude = lat; longitude = long
            featureName = "Jl. Jenderal Sudirman"; subLocality = "Klandasan Ilir"; locality = "Balikpapan"
            adminArea = "Kalimantan Timur"; postalCode = "76113"; countryName = "Indonesia"
        })
    }

    /** As await, with the clock running so the app's delayed posts come due. */
    private fun <T> wait(value: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); value() }

    /** Logs in as LoginActivity does, through its view model. */
    private fun logIn() = LoginViewModel(koin(), koin()).run {
        // loginToken returns before the token is saved, so the next line polls the session for it.
        loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
        wait { sessionPref.token() }
    }

    /** The home screen after a tap on [card], with the device's permissions granted. */
    private fun home(card: Int) = Robolectric.buildActivity(MbiActivity::class.java).setup().get().also {
        // The permissions are granted after setup, so the home screen's creation runs without
        // them, and only later checks see them granted.
        shadowOf(it.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)
        it.findViewById<View>(card).performClick()
    }

    /** The activity [from] started last, built as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T = shadowOf(from).nextStartedActivity.let {
        // This takes the most recent start intent off the queue and builds its activity with that
        // intent, running setup.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get()
    }

    /** Taps view [id] of [a], as a user can only when it is shown. */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).also { assertTrue(it.isShown) }.performClick()

    /** The number [a] dials next. */
    private fun dialed(a: Activity) = wait { shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CALL } }.data.toString()

    /** Sets the device's network location fix. */
    private fun fix(lat: Double, long: Double) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = lat; longitude = long })

    /** Pans [a]'s map so its centre is at [lat], [long]. */
    private fun pan(a: Activity, id: Int, lat: Double, long: Double) = ((a as androidx.fragment.app.FragmentActivity)
        .supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, long))) }

    private fun text(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    /**
     * The patient comes from a list dialog, the place from panning a map on a separate screen, and
     * an empty complaint blocks sending.
     */
    @Test
    fun homeCarePicksAPatientAndAPlaceOnTheMapRefusesAnEmptyComplaintThenSendsTheRequest() {
        logIn()
        val a = next<HomeCareActivity>(home(R.id.cardHomeCare))
        // The patient field answers a tap once the user list has arrived.
        val patients = wait {
            // Every poll taps the field again, so several dialogs may open, and lastOrNull takes
            // the newest one that holds the list.
            a.findViewById<View>(R.id.editPenggunaAppointment).performClick()
            ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<RecyclerView>(R.id.rvListDialog1) }.lastOrNull()
        }
        wait { patients.adapter?.itemCount?.takeIf { it > 0 } }
        // Unspecified measure specs followed by a 1080×2000 layout make the recycler create row
        // views to tap.
        patients.measure(0, 0); patients.layout(0, 0, 1080, 2000)
        patients.getChildAt(0).performClick()
        assertEquals("Budi Santoso", a.findViewById<EditText>(R.id.editPenggunaAppointment).text.toString())

        click(a, R.id.edtAlamat)
        val pick = next<PilihLokasiActivity>(a)
        // Moving the camera makes the pick screen geocode the map centre. The shadow geocoder puts
        // -1.27,116.83 into the address line.
        pan(pick, R.id.fgMaps, -1.27, 116.83)
        assertEquals("Jl. Jenderal Sudirman -1.27,116.83", wait { pick.findViewById<TextView>(R.id.textLokasiMaps).text.toString().takeIf { it.isNotEmpty() } })
        click(pick, R.id.btnPilihLokasi)
        // The pick screen's result code and intent are delivered to the home-care screen by hand
        // with receiveResult.
        shadowOf(a).receiveResult(Intent(a, PilihLokasiActivity::class.java), shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // The address field shows a fixed label, while the chosen coordinates travel on and are
        // stored as LATITUDE and LONGITUDE.
        assertEquals("Lokasi Dipilih", a.findViewById<EditText>(R.id.edtAlamat).text.toString())

        text(a, R.id.edtKondisi, "Lemas")
        click(a, R.id.btnLanjutkan)
        // With the condition filled and the complaint empty, the error lands on the complaint
        // field.
        assertEquals("Tidak boleh kosong", a.findViewById<EditText>(R.id.edtKeluhan).error)
        text(a, R.id.edtKeluhan, "Demam tinggi")
        click(a, R.id.btnLanjutkan)
        assertEquals("Permintaan homecare terkirim", wait { ShadowToast.getTextOfLatestToast() })
        assertEquals(true, a.isFinishing)
        // Exactly one home-care record exists, and its coordinates are stored as the text of the
        // panned values.
        backend.state["homecare"].single().let { assertEquals(listOf("Demam tinggi", "Lemas", "-1.27", "116.83"), listOf(it["KELUHAN"], it["KONDISI"], it["LATITUDE"], it["LONGITUDE"])) }
    }

    @Test
    fun emergencySendsTheLocationAndDialsTheNearestEr() {
        logIn()
        val a = next<EmergencyActivity>(home(R.id.cardEmergency))
        // The fix is set after the screen is built and before the button press, so the press reads
        // -0.49, 117.14.
        fix(-0.49, 117.14)
        click(a, R.id.btnEmergency)
        // With a fix and a session, the number dialed differs from the fixed number used in the
        // logged-out case.
        assertEquals("tel:0541741002", dialed(a))
        assertEquals("-0.49", backend.state["emergency"].last()["LATITUDE"])
    }

    @Test
    fun emergencyDialsTheFixedNumberLoggedOutOnRequestAndAfterThreeMissedFixes() {
        // No session yet, so the emergency button dials the fixed number at once.
        val out = next<EmergencyActivity>(home(R.id.cardEmergency))
        click(out, R.id.btnEmergency)
        assertEquals("tel:+620000000000", dialed(out))
        click(out, R.id.btnEmergencyCantCall)
        assertEquals("tel:+620000000000", dialed(out))

        logIn()
        val a = next<EmergencyActivity>(home(R.id.cardEmergency))
        val status = a.findViewById<TextView>(R.id.txtLocation)
        // No fix is simulated here, so each press reports a missing location. Clearing the status
        // first lets wait tell a new report from the previous one.
        repeat(3) {
            status.text = ""
            click(a, R.id.btnEmergency)
            assertEquals("Status Lokasi: Lokasi tidak ditemukan\nMohon dicoba kembali", wait { status.text.toString().takeIf { it.isNotEmpty() } })
        }
        // The fourth press, after three missed fixes, dials the fixed number.
        click(a, R.id.btnEmergency)
        assertEquals("tel:+620000000000", dialed(a))
    }

    @Test
    fun ambulanceOrdersFromTheDevicesPlaceThenCancelsAndTheHistoryMovesTheOrder() {
        System.setProperty("https.proxyHost", "127.0.0.1") // the Directions server: this machine, which has none
        // The port is whatever follows the backend URL's last colon, with trailing slashes
        // removed. For example, a URL ending in :8080/ gives 8080.
        System.setProperty("https.proxyPort", backend.url.substringAfterLast(':').trimEnd('/'))
        logIn()
        // This screen is built before the location permission is granted, so it finds no address
        // and refuses the order.
        val denied = Robolectric.buildActivity(MapsPenjemputanActivity::class.java).setup().get()
        click(denied, R.id.btnPesan)
        assertEquals("Alamat tidak ditemukan", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fix(-1.26, 116.84)
        val a = Robolectric.buildActivity(MapsPenjemputanActivity::class.java).setup().get()
        val pickup = a.findViewById<EditText>(R.id.editJemput)
        // The pickup text joins the shadow address's parts in this order and ends with two spaces.
        assertEquals("Jl. Jenderal Sudirman Klandasan Ilir Balikpapan Kalimantan Timur, 76113 Indonesia  ",
            wait { pickup.text.toString().takeIf { it.startsWith("Jl.") } })
        click(a, R.id.btnPesan)
        assertEquals("Rp 0", a.findViewById<TextView>(R.id.textEstimasiHarga).text.toString())
        click(a, R.id.linearOrder)
        // singleOrNull keeps wait polling until exactly one ambulance order is stored.
        val order = wait { backend.state["ambulans"].singleOrNull() }
        assertEquals("Pesanan ${order["NO_ORDER"]} diterima", wait { ShadowToast.getTextOfLatestToast() })
        assertEquals(listOf("-1.26", "116.84", "proses"), listOf(order["LAT_JEMPUT"], order["LONG_JEMPUT"], order["STATUS"]))

        // The history view model comes straight from koin and is driven without a screen.
        val history = koin<HistoryAmbulanceViewModel>()
        history.getHistoryProccess()
        assertEquals(1, wait { history.data.value }.size)
        AmbulanceViewModel(koin()).run {
            cancelOrder(order["NO_ORDER"].toString(), "Salah lokasi")
            // event2 carries the cancel result, and values whose isLoading is still true are
            // skipped.
            assertEquals("Pesanan ${order["NO_ORDER"]} dibatalkan", wait { event2.value?.takeIf { !it.isLoading }?.message })
        }
        history.getHistoryProccess()
        // After the cancel, no order is in process, so that history reports not found.
        assertEquals("Data tidak ditemukan", wait { history.event.value?.takeIf { !it.isLoading }?.message })
        // Clearing data first means the next wait can only succeed on the done list, not on the
        // earlier in-process value.
        history.data.value = null
        history.getHistoryDone()
        assertEquals(1, wait { history.data.value }.size)
        // Clearing the proxy host stops later HTTPS connections in this JVM from using the proxy.
        System.clearProperty("https.proxyHost")
    }
}
