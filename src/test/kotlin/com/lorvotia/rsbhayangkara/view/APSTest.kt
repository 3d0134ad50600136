/*
 * Drives the APS flows end to end through real activities built by Robolectric. A test logs in
 * through the view model, opens home, taps the APS card, and then follows each screen by building
 * it from the intent Robolectric recorded, because recorded starts are never launched on their
 * own. Dialogs are found by a view id they contain, and waits advance the main looper's clock, so
 * the app's delayed posts run. Each test starts from freshly seeded tables and ends by checking
 * what the backend saved as well as what the screens show.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.remote.getBase
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.aps.APSActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSBayarActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSDetailPembayaranActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSPilihPembayaranActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSUploadActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.HistoryAPSActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.screening_covid.ScreeningCovidActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.State
import java.io.File
import java.time.Duration

/** APS registration, screening, payment method, payment and history, from the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class APSTest : BackendTest() {

    /** As await, with the clock running so the app's delayed posts come due. */
    private fun <T> wait(value: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); value() }

    /** Logs in as LoginActivity does, through its view model. */
    private fun logIn() = LoginViewModel(koin(), koin()).run {
        // The view model stores the token in sessionPref once the backend answers; waiting for it
        // means home is built already logged in.
        loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
        wait { sessionPref.token() }
    }

    /**
     * The same tables map is emptied and refilled, not replaced, so the backend started once per
     * class serves the seeded rows, and no test sees what an earlier test wrote.
     */
    @Before fun seed() = State.seed().tables.let { backend.state.tables.clear(); backend.state.tables += it }

    /** The screen [button] of the home screen's APS dialog opens. */
    private fun <T : Activity> aps(button: Int): T {
        logIn()
        val home = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
        shown<Button>(R.id.btnNoDialog)!!.performClick() // Budi has no KTP photo: the reminder is closed
        home.findViewById<View>(R.id.cardAPS).performClick()
        // The button decides the screen: btnToAPS leads to APSActivity and btnToAPSBayar to
        // APSBayarActivity, as the tests below call it.
        shown<Button>(button)!!.performClick()
        return next(home)
    }

    /** The activity [from] started last, built as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T = shadowOf(from).nextStartedActivity.let {
        // Building from the recorded intent passes its extras to the new activity. The intent must
        // name its component, or the !! throws.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get()
    }

    /** View [id] of the latest showing dialog that has one. */
    private fun <V : View> shown(id: Int): V? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.findViewById(id)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The rows of [recycler] once it has some, laid out on a tall screen. */
    private fun filledRows(recycler: RecyclerView): List<View> {
        // Rows of a list that has not loaded yet would be empty, and the callers' row index would
        // fail.
        wait { recycler.adapter?.itemCount?.takeIf { it > 0 } }
        return rows(recycler)
    }

    /** The activity [from] started for a result last, built as the host would, with the intent it was started by. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> forResult(from: Activity): Pair<T, Intent> = shadowOf(from).nextStartedActivityForResult.intent.let {
        // Also takes the same start off the plain started-activity queue, so a later next(from)
        // does not rebuild this activity.
        shadowOf(from).nextStartedActivity
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get() to it
    }

    /** Taps row [row] of the list dialog that [field] of [a] opens once enabled. */
    private fun choose(a: Activity, field: Int, list: Int, row: Int = 0) {
        // The field is tapped only once it is enabled. The list dialog must then appear and fill
        // before row [row], which defaults to the first, is tapped.
        wait { a.findViewById<View>(field).takeIf { it.isEnabled } }.performClick()
        filledRows(wait { shown<RecyclerView>(list) })[row].performClick()
    }

    /** Text of the result dialog once its title is [title]. */
    private fun result(title: String) = wait { shown<TextView>(R.id.textJudulDialog)?.text?.toString()?.takeIf { it == title } }
        .let { shown<TextView>(R.id.textIsiDialog)!!.text.toString() }

    private fun yes() = shown<Button>(R.id.btnYesDialog)!!.performClick()

    /** APSActivity filled in for Budi, [status] at Klinik Covid today with dr. Rina, testing tariff rows [tests] in order. */
    private fun register(status: Int, vararg tests: Int): APSActivity {
        val a = aps<APSActivity>(R.id.btnToAPS)
        // The wait on selectedItemPosition and the idle after it let the spinner's selection
        // listener run before the date and unit fields are used.
        a.findViewById<Spinner>(R.id.spinnerStatusPasien).setSelection(status)
        wait { a.findViewById<Spinner>(R.id.spinnerStatusPasien).selectedItemPosition.takeIf { it == status } }
        shadowOf(Looper.getMainLooper()).idle()
        click(a, R.id.editTglAppointmentAPS)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Unit, then doctor, then patient, in that order. The patient list lives in rvListDialog1,
        // not rvListDialog.
        choose(a, R.id.editUnitAppointmentAPS, R.id.rvListDialog)
        choose(a, R.id.editDokterUnitAppointmentAPS, R.id.rvListDialog)
        choose(a, R.id.editPenggunaAppointmentAPS, R.id.rvListDialog1)
        // The tariff spinner must hold all three rows before any index is selected.
        wait { a.findViewById<Spinner>(R.id.spinnerTarifAPS).adapter?.takeIf { it.count == 3 } }
        // Idling after each selection lets its listener add that test before the next selection
        // replaces it.
        tests.forEach { a.findViewById<Spinner>(R.id.spinnerTarifAPS).setSelection(it); shadowOf(Looper.getMainLooper()).idle() }
        // One entry per test asked for: register(1, 1, 2) waits for listAPSUp to hold 2.
        wait { a.listAPSUp.takeIf { it.size == tests.size } }
        return a
    }

    /** Picks the account holder in the patient field [field] of [a], once the user list has come and given it its picker. */
    private fun pickPatient(a: Activity, field: Int) {
        // Enabled is not enough on its own. The wait also needs the click listener, which the
        // field only gets once the user list has arrived.
        wait { a.findViewById<View>(field).takeIf { it.isEnabled && it.hasOnClickListeners() } }.performClick()
        filledRows(shown(R.id.rvListDialog1)!!)[0].performClick()
    }

    /** The bill rows of the patient picked in [a] (APSBayarActivity or HistoryAPSActivity). */
    private fun bills(a: Activity): List<View> {
        // The bill list loads for the picked patient, so a patient must be chosen before any rows
        // appear.
        pickPatient(a, R.id.editPenggunaAppointmentAPS)
        return filledRows(a.findViewById(R.id.recyclerAPSBayar))
    }

    private fun status(row: View) = row.findViewById<TextView>(R.id.textBawahNormal).text.toString()

    /** The screening form of a swab and a GeNose test registered for Budi (Umum) with purpose Pekerjaan, its questions loaded and the notice closed. */
    private fun screening(): ScreeningCovidActivity {
        val a = register(1, 1, 2)
        // Sending first shows a notice titled Perhatian!, which must be confirmed before the
        // purpose field appears.
        click(a, R.id.btnSendAPS)
        result("Perhatian!")
        yes()
        // The purpose spinner is used only once its six options have loaded.
        wait { shown<Spinner>(R.id.spinnerTujuanSwab)?.takeIf { it.adapter?.count == 6 } }.setSelection(2)
        // The screening button is tapped only once it becomes enabled.
        wait { shown<Button>(R.id.btnToScrSwab)?.takeIf { it.isEnabled } }.performClick()
        val s = forResult<ScreeningCovidActivity>(a).first
        // Opening the screening brings up its own notice, which is closed before the form is
        // returned.
        assertEquals("Untuk melanjutkan Anda harus mengisi pertanyaan berikut ini", result("Perhatian!"))
        yes()
        return s
    }

    @Test
    fun swabGoesThroughTheScreeningAndTheAnswersAreSavedWithTheNewVisit() {
        val s = screening()
        // The question labels come from the backend, so matching them shows the form loaded.
        assertEquals(listOf("Batuk?", "Daftar kontak erat: nama"), listOf(text(s, R.id.text1Q3Scr), text(s, R.id.text6Q1Scr)))
        // Every question is answered Tidak first. One is then switched to Ya, and the two place
        // fields that answer asks for are filled in.
        s.window.decorView.allViews.filterIsInstance<RadioButton>().filter { it.text == "Tidak" }.forEach { it.performClick() }
        s.findViewById<View>(R.id.rd4Q11Scr).allViews.filterIsInstance<RadioButton>().first { it.text == "Ya" }.performClick()
        s.findViewById<EditText>(R.id.edit4Q12Scr).setText("Kalimantan Timur")
        s.findViewById<EditText>(R.id.edit4Q13Scr).setText("Samarinda")
        click(s, R.id.btnSimpanScreeningCovid)
        // Saving asks for confirmation. The total then comes in a second Perhatian! dialog.
        yes()
        assertEquals("Total Bayar: ${Tools.formatRupiah(190000)}\n\nIngin Melanjutkan?", result("Perhatian!"))
        yes()
        val pilih = forResult<APSPilihPembayaranActivity>(s).first
        click(pilih, R.id.btnTFBNIAps)
        click(pilih, R.id.btnBayarAPS)
        yes()
        assertEquals("Pengajuan APS Berhasil", result("Berhasil!"))
        // No Gagal! dialog may be showing at any point after paying.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.textJudulDialog)?.text == "Gagal!" })
        val saved = backend.state["aps"].last()
        val answers = saved["SCREENING"] as Map<*, *>
        // Traced from the answers above: the total is 190000, the purpose is Pekerjaan, batuk is N
        // because it was answered Tidak, the user id is 1, tinggal_lokal is Y, and the city is
        // Samarinda.
        assertEquals(listOf("190000", "Pekerjaan", "N", "1", "Y", "Samarinda"), listOf(saved["TOTAL_SELURUH"]) +
            listOf("tujuan_pemeriksaan", "batuk", "id_pengguna", "tinggal_lokal", "kota_tinggal_lokal").map { answers[it] })
    }

    @Test
    fun screeningRefusesAnUnansweredForm() {
        val s = screening()
        click(s, R.id.btnSimpanScreeningCovid)
        yes()
        // The toast names the first section with an unanswered question.
        assertEquals("Pertanyaan pada 1. Informasi Klinis belum semua terjawab", ShadowToast.getTextOfLatestToast())
        // One second on the clock lets the delayed dismissal run, so the confirmation dialog is
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun payShowsTheUnpaidBillAndItsQrThenTheSentProofWhileUnpaidAndTheHistoryOpensTheVerifiedBillWithIt() {
        val bayar = aps<APSBayarActivity>(R.id.btnToAPSBayar)
        // single() fails unless the seeded data gives exactly one bill.
        val bill = bills(bayar).single()
        assertEquals("Status: Menunggu Pembayaran", status(bill))
        bill.performClick()
        val a = next<APSUploadActivity>(bayar)
        wait { text(a, R.id.textBayarDetailGenose).takeIf { it == "Belum dibayar" } }
        assertEquals("Transfer Bank", text(a, R.id.textJenisBayarAps))

        click(a, R.id.qrCodeDetailGenose)
        val qr = (shown<ImageView>(R.id.qrImage)!!.drawable as BitmapDrawable).bitmap
        // ZXing's RGBLuminanceSource reads packed ARGB ints, so the bitmap's pixels are copied
        // into an array first. PURE_BARCODE fits an image that holds only the code.
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val url = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The payload is the backend base URL plus the visit, patient and billing of the seeded
        // bill.
        assertEquals(getBase() + "billing/pembayaran-new/form-bayar?id_visit=1&id_pasien=000123&id_billing=1&pasien=Budi Santoso", url)
        ShadowDialog.getLatestDialog().dismiss()

        click(a, R.id.btnShowKirimBuktiBayar)
        click(a, R.id.editFotoBuktiBayar)
        // Takes the second entry of the photo-source chooser. A warning dialog then has to be
        // confirmed before the picker is started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        val image = File(a.cacheDir, "bukti.png")
        // A 40 by 30 image, so the size shown later identifies this exact file.
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the picker request as if it had returned this file.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        wait { a.findViewById<EditText>(R.id.editFotoBuktiBayar).text.takeIf { it.isNotEmpty() } }
        click(a, R.id.btnKirimBuktiBayar)
        wait { shown<TextView>(R.id.textJudulDialog)?.text?.takeIf { it == "Sukses!" } }
        assertEquals("Bukti bayar berhasil dikirim", shown<TextView>(R.id.textIsiDialog)!!.text)
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        assertEquals(40 to 30, proof(a))
        // Sending proof alone does not mark the bill paid.
        assertEquals("Belum dibayar", text(a, R.id.textBayarDetailGenose))

        // Only the backend's record changes here. The history must read the new status from it.
        backend.state["aps"].single() += mapOf("STATUS_PEMBAYARAN" to "1", "VERIF" to "Y") // the hospital verifies the transfer
        click(bayar, R.id.btnOption)
        val history = next<HistoryAPSActivity>(bayar)
        val paid = bills(history).single()
        assertEquals("Status: Selesai Pembayaran", status(paid))
        paid.performClick()
        val done = next<APSUploadActivity>(history)
        wait { text(done, R.id.textBayarDetailGenose).takeIf { it == "Sudah dibayar" } }
        // The history's detail shows the same 40 by 30 image, so the backend kept the upload.
        assertEquals(40 to 30, proof(done))
    }

    /** The size of the proof photo [a] shows, once loaded. */
    private fun proof(a: Activity) = wait { (a.findViewById<ImageView>(R.id.imgBuktiBayar).drawable as? BitmapDrawable)?.bitmap }.let { it.width to it.height }

    @Test
    fun registerForADriveThruTestOffersNoCashSavesWithAVaShowsItsInstructionsAndRefusesASecondRegistration() {
        // register(2, 2) asks for one test, tariff row 2, for which the total below is 40000.
        val a = register(2, 2)
        click(a, R.id.btnSendAPS)
        assertEquals("Total Bayar: ${Tools.formatRupiah(40000)}\n\nIngin Melanjutkan?", result("Perhatian!"))
        yes()
        val (pilih, _) = forResult<APSPilihPembayaranActivity>(a)
        // For this patient status the pay-on-site option is hidden, and paying stays disabled
        // until a method is chosen.
        assertEquals(View.GONE, pilih.findViewById<View>(R.id.linearBayarDiTempat).visibility)
        assertFalse(pilih.findViewById<View>(R.id.btnBayarAPS).isEnabled)
        click(pilih, R.id.btnVABNIAps)
        click(pilih, R.id.btnBayarAPS)
        yes()
        assertEquals("Pendaftaran berhasil", result("Sukses!"))
        yes()
        // The upload screen is started from the payment screen only after the success dialog is
        // closed, so its intent is waited for.
        val upload = wait { shadowOf(pilih).nextStartedActivity }.let { Robolectric.buildActivity(APSUploadActivity::class.java, it).setup().get() }
        wait { text(upload, R.id.textNoBankBayarAPS).takeIf { it == "9881200000002" } }
        assertEquals("Virtual Account (BNI)", text(upload, R.id.textJenisBayarAps))
        click(upload, R.id.btnCaraBayarAps)
        val va = forResult<APSDetailPembayaranActivity>(upload).first
        wait { text(va, R.id.textNominalPemAps).takeIf { it == Tools.formatRupiah(40000) } }
        assertEquals(listOf("9881200000002", "Belum dibayar"), listOf(text(va, R.id.textNoVAPemAps), text(va, R.id.textStatusPemAps)))
        val saved = backend.state["aps"].last()
        // The saved row records the patient, the status name, the total and the VA method chosen
        // above.
        assertEquals(listOf("000123", "drive thru", "40000", "va_bni"), listOf("ID_PASIEN", "STATUS_PASIEN", "TOTAL_SELURUH", "JENIS_PEMBAYARAN").map { saved[it] })

        val again = aps<APSActivity>(R.id.btnToAPS)
        choose(again, R.id.editPenggunaAppointmentAPS, R.id.rvListDialog1)
        // A second registration of the same patient is refused as soon as the patient is picked.
        assertTrue(result("Perhatian!").startsWith("Pasien sudah terdaftar APS di Klinik Covid"))
    }

    @Test
    fun changePaymentRefusesTheSameMethodThenSwitchesTheBillToCash() {
        val bayar = aps<APSBayarActivity>(R.id.btnToAPSBayar)
        bills(bayar).single().performClick()
        val upload = next<APSUploadActivity>(bayar)
        // The change button only becomes visible once the bill detail has loaded.
        wait { upload.findViewById<View>(R.id.btnGantiPembayaranAps).takeIf { it.visibility == View.VISIBLE } }.performClick()
        val (pilih, started) = forResult<APSPilihPembayaranActivity>(upload)
        click(pilih, R.id.btnTFBNIAps)
        // The bill was made by Transfer Bank, so picking that method again is refused with a
        // toast.
        assertEquals("Pembayaran sebelumnya adalah Transfer Bank, silahkan memilih pembayaran yang lain", ShadowToast.getTextOfLatestToast())
        click(pilih, R.id.btnCashAps)
        click(pilih, R.id.btnBayarAPS)
        yes()
        assertEquals("Metode pembayaran berhasil diubah", result("Sukses!"))
        yes()
        assertTrue(pilih.isFinishing)
        // Hands the upload screen the OK result the finished payment screen would return. The
        // screen then reloads and shows the new method.
        shadowOf(upload).receiveResult(started, Activity.RESULT_OK, null)
        wait { text(upload, R.id.textJenisBayarAps).takeIf { it == "Bayar di tempat" } }
        // The backend's bill for visit 1 now records cash.
        assertEquals("cash", backend.state["aps"].single { it["ID_VISIT"] == "1" }["JENIS_PEMBAYARAN"])
    }
}
