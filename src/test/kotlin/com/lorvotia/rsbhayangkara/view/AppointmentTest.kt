/*
 * Drives the appointment screens end to end under Robolectric against the backend tables
 * BackendTest exposes, and checks both what the screens show and the rows they write. Each test
 * reseeds the tables, logs in through LoginViewModel where it needs a session, builds MbiActivity
 * and moves on by tapping views. started turns the Intent the last screen fired into the next
 * built activity. Waits go through later, which advances the main looper in 100 ms steps so
 * delayed loads and dialogs appear. The booking helpers run in order: booking fills the form, then
 * send confirms it and returns the success dialog.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentActivity
import com.lorvotia.rsbhayangkara.view.activities.history.HistoryFinishActivity
import com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter.JadwalDokterActivity
import com.lorvotia.rsbhayangkara.view.activities.live_antrian.LiveAntrianActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.fragments.DetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.State
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/** Booking a doctor, the doctor schedule, my registrations, finished visits and the live queue. */
@RunWith(RobolectricTestRunner::class)
class AppointmentTest : BackendTest() {

    private val visits get() = backend.state["appointment"]
    /**
     * The coming Monday, or today when today is a Monday; tests book this day and compare stored
     * dates with its ISO toString form.
     */
    private val monday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

    /** The tests of a class share one stand-in: each starts from the seed. */
    @Before fun seed() = State.seed().tables.let { backend.state.tables.clear(); backend.state.tables += it }

    /** The home screen, logged in as LoginViewModel does (Budi, whose family holds Andi) unless [login] is false. */
    private fun home(login: Boolean = true): ActivityController<MbiActivity> {
        // Logs in the way the login view model does and waits for the session preference to report
        // a login, so MbiActivity opens logged in; with login false the home screen opens without
        // a session.
        if (login) koin<LoginViewModel>().run {
            loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
            later { sessionPref.isLogin().takeIf { it } }
        }
        // setup creates, starts, resumes and shows the activity, and the controller is returned so
        // tests can pause and resume it later.
        return Robolectric.buildActivity(MbiActivity::class.java).setup()
    }

    /** await, with the clock moving on for the screens' delayed loads. */
    private fun <T> later(value: () -> T?) = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    /**
     * Refuses hidden or disabled views, because performClick alone would fire listeners a user
     * could not reach.
     */
    private fun tap(v: View) {
        assertTrue("$v can be tapped", v.isShown && v.isEnabled)
        v.performClick()
    }

    /**
     * nextStartedActivity removes the fired intent from the queue; its target class is checked,
     * and the screen is built with that same intent so its extras arrive.
     */
    private fun <T : Activity> started(from: Activity, screen: Class<T>): T =
        Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }).setup().get()

    /** The texts of each row a list shows, once it shows some. */
    private fun listed(list: RecyclerView) = later { rows(list).map(::texts).takeIf { it.isNotEmpty() && list.isShown } }

    /**
     * Waits for the first row whose texts include text, then taps that row.
     */
    private fun tapRow(list: RecyclerView, text: String) = tap(later { rows(list).find { text in texts(it) } })

    /** The last dialog still showing that holds [id], or whose message has [text]. */
    private fun dialog(id: Int = R.id.textIsiDialog, text: String = "") = later {
        // The newest match wins, so a dialog stacked over an older one is returned, and isShowing
        // skips dialogs already dismissed.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null && text in texts(it.findViewById(id)).joinToString() }
    }

    /**
     * Both the question dialogs and the success dialog use this shared yes button id.
     */
    private fun Dialog.tapYes() = tap(findViewById(R.id.btnYesDialog))

    /** Taps a field of the booking screen, then the row showing [text] in the list it opens. */
    private fun choose(screen: Activity, field: Int, text: String, list: Int = R.id.rvListDialog) {
        // The field is tapped only once it is enabled and has a click listener; list defaults to
        // the common list dialog, while the patient picker uses another list id.
        tap(later { screen.findViewById<View>(field).takeIf { it.isEnabled && it.hasOnClickListeners() } })
        tapRow(dialog(list).findViewById(list), text)
    }

    /** The booking screen from the home card, filled in for Budi at dr. Hendra's Poli Umum next Monday. */
    private fun booking(home: Activity): AppointmentActivity {
        tap(home.findViewById(R.id.cardAppointment))
        val screen = started(home, AppointmentActivity::class.java)
        tap(screen.findViewById(R.id.editTglAppointment))
        // The date field opens a DatePickerDialog, which is an AlertDialog whose content view is
        // the picker.
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(picker).view as DatePicker).updateDate(monday.year, monday.monthValue - 1, monday.dayOfMonth)
        // The positive button writes the picked date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Fields are filled in a user's order: date, patient, clinic, then that clinic's doctor.
        choose(screen, R.id.editPenggunaAppointment, "Budi Santoso", R.id.rvListDialog1)
        choose(screen, R.id.editUnitAppointment, "Poli Umum")
        choose(screen, R.id.editDokterUnitAppointment, "dr. Hendra")
        return screen
    }

    private fun send(screen: Activity): Dialog {
        // The send button is awaited until the complete form enables it, the question dialog is
        // confirmed, and the success dialog is found by its queue number text.
        tap(later { screen.findViewById<View>(R.id.btnSend).takeIf { it.isEnabled } })
        dialog(text = "Apakah Anda ingin mengajukan Pendaftaran Online?").tapYes()
        return dialog(text = "nomor antrian")
    }

    /** The page of a tabbed screen with that title, once chosen. */
    private fun page(screen: AppCompatActivity, tabs: TabLayout, title: String): View {
        // Finds the tab by its text and taps its view like a user; first throws when no tab has
        // that title.
        tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view)
        return later {
            // Pages may be top-level fragments or one level down as child fragments, matched by
            // their title argument; the result stays null until the page's view exists.
            screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.find { it.arguments?.getString("title") == title }?.view
        }
    }

    private fun queue(home: ActivityController<MbiActivity>, title: String): RecyclerView {
        // The history tabs exist only after the queue section loads, so they are awaited before a
        // page is chosen.
        val tabs = later { home.get().findViewById<TabLayout>(R.id.tabRiwayat) }
        return page(home.get(), tabs, title).findViewById(R.id.recyclerHistory)
    }

    /** The text of the QR code the detail shows. */
    private fun qr(detail: Fragment): String {
        // Tapping the detail's show button opens the QR in a dialog.
        tap(detail.requireView().findViewById(R.id.btnTampilQR))
        val bitmap = (dialog(R.id.qrImage).findViewById<ImageView>(R.id.qrImage).drawable as BitmapDrawable).bitmap
        // getPixels fills the array row by row with a stride of the bitmap width, the ARGB layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // The hybrid binarizer reduces luminance to black and white for the reader; decode throws
        // when it finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /**
     * Books the coming Monday without insurance and checks the stored row. It then shows that a
     * second booking for the same patient is refused, and that the new number leads the registered
     * list.
     */
    @Test
    fun aBookingPaidOutOfPocketShowsInTheQueueAndTheSamePatientCannotRegisterTwice() {
        val home = home()
        val screen = booking(home.get())
        val done = send(screen)
        val booked = visits.last()
        assertEquals("Sukses!", done.findViewById<TextView>(R.id.textJudulDialog).text)
        // The stored row holds the patient, the ISO date, the doctor and the out-of-pocket patient
        // type.
        assertEquals(listOf("000123", monday.toString(), "11", "Umum"), listOf("id_pasien", "TGL_APPOINTMENT", "id_paramedis", "JENIS_PASIEN").map { booked[it] })
        done.tapYes()
        // Confirming the success dialog closes the booking screen.
        assertTrue(screen.isFinishing)

        tap(home.get().findViewById(R.id.cardAppointment))
        val again = started(home.get(), AppointmentActivity::class.java)
        choose(again, R.id.editPenggunaAppointment, "Budi Santoso", R.id.rvListDialog1)
        // Picking the same patient alone raises the duplicate notice, which names the clinic and
        // date before any doctor is chosen.
        dialog(text = "Pasien sudah terdaftar di Poli Umum tanggal $monday")
        again.finish()

        tap(home.get().findViewById(R.id.navigation_queue_check))
        // The first text of each row is the appointment number, and the new booking comes before
        // the seeded one.
        assertEquals(listOf(booked["NO_APPOINTMENT"], "APT-0032"), listed(queue(home, "Daftar")).map { it[0] })
    }

    @Test
    fun withInsuranceTheFirstTapChecksTheBpjsCardTheSecondRegistersAndAChangedNumberIsCheckedAgain() {
        val screen = booking(home().get())
        // Position 1 switches payment to insurance and relabels the send button; the same view is
        // kept and its text watched as the state changes.
        screen.findViewById<Spinner>(R.id.spinnerCaraBayar).setSelection(1)
        val send = later { screen.findViewById<TextView>(R.id.btnSend).takeIf { it.text == "Cek Asuransi" } }
        choose(screen, R.id.editAsuransiAppointment, "BPJS Kesehatan")
        // Choosing this insurer raises a reminder that has to be confirmed before the card number
        // is entered.
        dialog(text = "Pastikan Sudah Memiliki Rujukan dari Faskes 1").tapYes()
        val number = screen.findViewById<EditText>(R.id.editNoBpjs)
        number.setText("0001234567890")
        tap(send)
        // A successful check shows the active status and relabels the button for registering.
        assertEquals("Status : AKTIF", later { screen.findViewById<TextView>(R.id.txtStatus).text.takeIf { send.text == "Daftar" } })
        number.setText("0005556667778") // changed after the check: checked again, not registered
        tap(send)
        // Checked at once after the tap: the confirmation must not open for a number that was
        // never checked.
        assertTrue("no registration is offered for the unchecked number", ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.textIsiDialog)?.text == "Apakah Anda ingin mengajukan Pendaftaran Online?" })
        // The latest toast is awaited until it differs from the earlier success toast; it then
        // gives the inactive status of the second number.
        assertEquals("Peserta BPJS Rudi Hartono berstatus TIDAK AKTIF", later { ShadowToast.getTextOfLatestToast().takeIf { it != "Peserta BPJS aktif" } })
        number.setText("0001234567890")
        tap(send)
        // Rechecking the first number succeeds again, and only then does the next tap register.
        later { ShadowToast.getTextOfLatestToast().takeIf { it == "Peserta BPJS aktif" } }
        tap(send)
        dialog(text = "Apakah Anda ingin mengajukan Pendaftaran Online?").tapYes()
        dialog(text = "nomor antrian")
        // An insured booking stores the insurer id, the card number and the insured patient type.
        assertEquals(listOf("1", "0001234567890", "Asuransi"), listOf("id_asuransi", "NO_BPJS", "JENIS_PASIEN").map { visits.last()[it] })
    }

    @Test
    fun theScheduleListsEachDaysDoctorsWithASearchAndAPresentDoctorLeadsToBooking() {
        val home = home()
        tap(home.get().findViewById(R.id.cardLainnya))
        tap(home.get().findViewById(R.id.cardJadwalDokter))
        val schedule = started(home.get(), JadwalDokterActivity::class.java)
        val tabs = schedule.findViewById<TabLayout>(R.id.tabJadwalDokter)
        // The first tab is today's weekday name in Indonesian, so the tabs start at today.
        assertEquals(LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale("id")), tabs.getTabAt(0)!!.text)
        fun day(title: String) = page(schedule, tabs, title)

        val sunday = day("Minggu")
        // A day without doctors shows the empty-state message instead of rows.
        assertEquals("Data tidak ditemukan", later { sunday.findViewById<TextView>(R.id.textMessage).takeIf { it.isShown }?.text })
        day("Sabtu").findViewById<RecyclerView>(R.id.recyclerDokter).let { tapRow(it, "dr. Hendra") }
        // A doctor absent on that day cannot be booked; the tap only raises a toast and starts no
        // screen.
        assertEquals("Dokter tidak hadir", ShadowToast.getTextOfLatestToast())

        val senin = day("Senin").findViewById<RecyclerView>(R.id.recyclerDokter)
        assertEquals(listOf("dr. Hendra", "dr. Maya, Sp.A"), listed(senin).map { it[0] })
        schedule.findViewById<EditText>(R.id.editSearchDokter).setText("maya")
        // The lowercase query still matches, and the outer wait repeats until exactly one row
        // remains.
        assertEquals(listOf("dr. Maya, Sp.A"), later { listed(senin).map { it[0] }.takeIf { it.size == 1 } })
        // Clearing the search brings both doctors back before a row is tapped.
        schedule.findViewById<EditText>(R.id.editSearchDokter).setText("")

        tapRow(senin, "dr. Hendra")
        val screen = started(schedule, AppointmentActivity::class.java)
        // The booking screen opens already filled with the doctor and hours, and with the schedule
        // day's date as two-digit day, short US month and year.
        assertEquals("dr. Hendra / 08:00 - 12:00", screen.findViewById<TextView>(R.id.editDokterUnitAppointment).text.toString())
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), screen.findViewById<TextView>(R.id.editTglAppointment).text.toString())
        choose(screen, R.id.editPenggunaAppointment, "Budi Santoso", R.id.rvListDialog1)
        send(screen)
        assertEquals(listOf(monday.toString(), "11", "Poli Umum"), listOf("TGL_APPOINTMENT", "id_paramedis", "NAMA_UNIT").map { visits.last()[it] })
    }

    @Test
    fun theQueueTabListsMyRegistrationsAndACancelledOneLeavesForTheHistory() {
        val home = home()
        tap(home.get().findViewById(R.id.navigation_queue_check))
        assertEquals(listOf("APT-0031", "APT-0033"), listed(queue(home, "Proses")).map { it[0] }) // registered, not yet paid
        val daftar = queue(home, "Daftar")
        tapRow(daftar, "APT-0032")
        // The detail fragment is found by its tag once it has been added.
        val detail = later { home.get().supportFragmentManager.findFragmentByTag("said") as DetailFragment? }
        // The detail leads with the seeded visit's patient, clinic and date.
        assertEquals(listOf("Andi Santoso", "Poli Anak", "2024-01-22", "1"), texts(detail.requireView()).take(4))
        // The QR encodes the appointment number itself.
        assertEquals("APT-0032", qr(detail))

        tap(detail.requireView().findViewById(R.id.btnBatalKunjungan))
        dialog(text = "Apakah Anda ingin membatalkan kunjungan?").tapYes()
        // peek waits for the next screen without taking its intent, which leaves the intent for
        // started to consume.
        later { shadowOf(home.get()).peekNextStartedActivity() }
        started(home.get(), HistoryFinishActivity::class.java)
        // Cancelling sets the stored visit's cancel flag instead of deleting the row.
        assertEquals("Y", visits.single { it["ID"] == "32" }["FLAG_BATAL"])
        // After a pause and resume the list is shown again without the cancelled visit and the
        // page shows its empty message, which sits two parents above the list.
        home.pause().resume()
        assertEquals("Data tidak ditemukan", later { (daftar.parent.parent as View).findViewById<TextView>(R.id.textMessage).takeIf { it.isShown }?.text })
    }

    @Test
    fun theHistoryListsDoneAndCancelledVisitsAndAVisitShowsOnlyItsQr() {
        // With the payment flags added, the visit counts as finished rather than in process.
        visits.single { it["ID"] == "33" } += mapOf("STATUS_PEMBAYARAN" to "1", "FLAG_PEMBAYARAN" to "1") // paid at the hospital
        val home = home()
        tap(home.get().findViewById(R.id.navigation_queue_check))
        tap(later { home.get().findViewById<View>(R.id.btnHistory) })
        val history = started(home.get(), HistoryFinishActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recyclerHistoryS)
        // Each history row reads number, date and status, with the paid visit done and the
        // cancelled one marked cancelled.
        assertEquals(listOf(listOf("APT-0033", "2023-12-05", "Selesai"), listOf("APT-0034", "2023-11-08", "Batal")), listed(list))
        tapRow(list, "APT-0034")
        val detail = later { history.supportFragmentManager.findFragmentByTag("said") as DetailFragment? }
        // A cancelled visit's detail hides the cancel button.
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.btnBatalKunjungan).visibility)
        assertEquals("APT-0034", qr(detail))
        // After recreation the detail fragment comes back under the same tag and still shows the
        // same QR.
        val turned = rotated(history)
        assertEquals("APT-0034", qr(later { turned.supportFragmentManager.findFragmentByTag("said") as DetailFragment? }))
    }

    @Test
    fun theLiveQueueFollowsTodaysRegistrationsPerClinicWithASearch() {
        val today = LocalDate.now().toString()
        // Adds two of today's visits at clinic 1, both uncancelled: queue number 1 registered and
        // number 2 not yet.
        listOf("1" to "1", "2" to "0").forEach { (no, registered) ->
            visits += mutableMapOf("ID" to "4$no", "id_unit" to "1", "TGL_APPOINTMENT" to today, "NO_ANTRIAN" to no, "FLAG_REGISTRASI" to registered, "FLAG_BATAL" to "N")
        }
        // The live queue is reachable without logging in.
        val home = home(login = false)
        tap(later { home.get().findViewById<View>(R.id.cardLiveAntrian) })
        val live = started(home.get(), LiveAntrianActivity::class.java)
        val list = live.findViewById<RecyclerView>(R.id.recyclerAntrian)
        // A row reads doctor, clinic and two queue figures; a clinic without today's registered
        // visits shows a waiting message and zero.
        assertEquals(listOf(listOf("dr. Hendra", "Poli Umum", "1", "2"), listOf("dr. Maya, Sp.A", "Poli Anak", "Menunggu registrasi petugas", "0")), listed(list))
        live.findViewById<EditText>(R.id.editSearchLiveAntrian).setText("anak")
        // Searching part of a clinic name in lowercase leaves the one matching row.
        assertEquals(listOf("Poli Anak"), later { listed(list).map { it[1] }.takeIf { it.size == 1 } })
    }
}
