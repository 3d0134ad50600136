/*
 * Runs the COVID self-assessment, vaccination registration and blood-request screens under
 * Robolectric and checks both the messages on screen and the records kept in the backend's state
 * map. Each flow starts on the home screen: home taps cards, next builds whatever activity the
 * last screen started, and wait moves the main looper on in 200 ms steps until a value appears.
 * Dialog views are found with shown, which only searches dialogs still showing, so every step acts
 * on the newest dialog that has the wanted id. Tests that use a session call logIn before building
 * the home screen, while the vaccination tests run without one.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.assessment_covid.AssessmentCovidActivity
import com.lorvotia.rsbhayangkara.view.activities.assessment_covid.AssessmentCovidHistoryActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.DetailPlasmaDarahFragment
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.EditPlasmaDarahActivity
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.HistoryPlasmaDarahActivity
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.PlasmaDarahActivity
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.AntrianVaksinasiActivity
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.HistoryVaksinasiActivity
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.VaksinasiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** COVID self-assessment, vaccination and blood requests, from the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CovidVaccineBloodTest : BackendTest() {

    /** As await, with the clock running so the app's delayed posts come due. */
    private fun <T> wait(value: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); value() }

    /** Logs in as LoginActivity does, through its view model. */
    private fun logIn() = LoginViewModel(koin(), koin()).run {
        // loginToken returns before the session is saved, so the next line polls until the session
        // preferences hold a token.
        loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
        wait { sessionPref.token() }
    }

    /** The home screen after a tap on each of [cards]. */
    private fun home(vararg cards: Int) = Robolectric.buildActivity(MbiActivity::class.java).setup().get().also { a ->
        cards.forEach { a.findViewById<View>(it).performClick() }
    }

    /** The activity [from] started last, built as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T = shadowOf(from).nextStartedActivity.let {
        // nextStartedActivity takes the most recent start intent off the queue, so each started
        // screen can be built only once. Passing the intent to buildActivity gives the new screen
        // the same extras. The class comes from the intent's component name, so T is only a cast,
        // and a wrong type parameter fails where the result is used.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get()
    }

    /** View [id] of the latest showing dialog that has one. */
    private fun <V : View> shown(id: Int): V? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.findViewById(id)

    /** Title and text of the result dialog, once one shows. */
    private fun result() = wait { shown<TextView>(R.id.textJudulDialog)?.text?.toString()?.takeIf { it == "Sukses!" || it == "Gagal!" } } to
        shown<TextView>(R.id.textIsiDialog)!!.text.toString()

    /**
     * Robolectric keeps the latest toast text until a newer toast replaces it, so each check reads
     * whatever toast came last.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The listener runs at once, and results that come back from the backend are collected later
     * with wait.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** The rows of [recycler] once it has some, laid out on a tall screen. */
    private fun filledRows(recycler: RecyclerView): List<View> {
        // An adapter that is still missing or empty keeps wait polling, so rows are only read
        // after data has arrived.
        wait { recycler.adapter?.itemCount?.takeIf { it > 0 } }
        return rows(recycler)
    }

    /** Picks a small image from the gallery for [field]: the test writes it and hands it back as the host's picker does. */
    private fun pickPhoto(a: Activity, field: Int) {
        // A tap on the photo field opens the source chooser.
        click(a, field)
        // Item 1 is the gallery, and the camera test uses item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // The app asks for confirmation in its own yes/no dialog before it launches the picker.
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        val image = File(a.cacheDir, "photo.png")
        // An 8×8 PNG in the activity's cache directory is the picked image. Both photo fields
        // reuse this file name, and each call overwrites it.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The intent the app started for a result is answered with RESULT_OK and a file Uri as its
        // data, which reaches the activity's onActivityResult.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The step only ends once the app has written something into the field, and the submit
        // checks later depend on that text.
        wait { a.findViewById<EditText>(field).text.takeIf { it.isNotEmpty() } }
    }

    /**
     * Three questions come from the backend. With only two answered, sending is refused. After
     * sending, the history shows the score and label that the backend stored.
     */
    @Test
    fun assessmentRefusesAnUnansweredQuestionThenSendsTheAnswersAndTheHistoryShowsTheServersScore() {
        logIn()
        // The assessment card starts the form screen, and next builds it from the home activity.
        val a = next<AssessmentCovidActivity>(home(R.id.cardAssessmentCovid))
        val questions = filledRows(a.findViewById(R.id.recyclerAssessmentCovid))
        assertEquals("1. Apakah Anda demam dalam 14 hari terakhir?", questions[0].findViewById<TextView>(R.id.textPertanyaanCovid).text)
        assertEquals(3, questions.size)
        questions[0].findViewById<View>(R.id.radioCovidYa).performClick()
        questions[1].findViewById<View>(R.id.radioCovidTidak).performClick()
        click(a, R.id.btnSimpanAssessmentCovid)
        // The refusal names the first unanswered question, counting from 1, so the third row
        // (index 2) is reported as number 3.
        assertEquals("Pertanyaan nomor 3 belum dijawab", toast())

        questions[2].findViewById<View>(R.id.radioCovidYa).performClick()
        click(a, R.id.btnSimpanAssessmentCovid)
        // result waits until the dialog title is one of the two result titles, so loading dialogs
        // that use the same title id are passed over.
        assertEquals("Sukses!" to "Data berhasil dikirim", result())
        // Confirming the result dialog starts the history screen, which next then builds from the
        // form activity.
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        // The history screen uses the same recycler id as the form.
        val row = filledRows(next<AssessmentCovidHistoryActivity>(a).findViewById(R.id.recyclerAssessmentCovid))[0]
        assertEquals("Skor : 7", row.findViewById<TextView>(R.id.textSkorAssessmentCovidHistory).text)
        assertEquals("Keterangan : Risiko tinggi", row.findViewById<TextView>(R.id.textKeteranganAssessmentCovidHistory).text)
    }

    /** The vaccination form, opened from the home card through its notice, and its screening dialog's Selesai button. */
    private fun vaccination(): Pair<VaksinasiActivity, Button> {
        // No session is stored here, so registration and the history lookup work while logged out.
        val home = home(R.id.cardVaksinasi)
        // The vaccination card shows a notice first. Its btnToAPS button leads to the form, and
        // btnToAPSBayar leads to the history.
        shown<Button>(R.id.btnToAPS)!!.performClick()
        // The form opens its screening dialog by itself, and wait keeps the looper running until
        // that dialog's Selesai button exists.
        return next<VaksinasiActivity>(home) to wait { shown<Button>(R.id.btnSelesaiKunjungan) }
    }

    /** Answers the seven screening questions "Tidak". */
    private fun answerScreeningNo() =
        listOf(R.id.rdPertanyaanVaksin1, R.id.rdPertanyaanVaksin2, R.id.rdPertanyaanVaksin3, R.id.rdPertanyaanVaksin4,
            R.id.rdPertanyaanVaksin5, R.id.rdPertanyaanVaksin6, R.id.rdPertanyaanVaksin7)
            .forEach { (shown<RadioGroup>(it)!!.getChildAt(1) as RadioButton).performClick() }

    @Test
    fun vaccinationRefusesUnansweredQuestionsAndMissingFieldsThenRegistersAndOpensTheHistory() {
        val (a, done) = vaccination()
        assertEquals("Apakah Anda demam hari ini?", shown<TextView>(R.id.textPertanyaanVaksinasi1)!!.text)
        // With nothing chosen, Selesai only toasts the first unanswered question and leaves the
        // dialog open.
        done.performClick()
        assertEquals("Pilih Jawaban pada Pertanyaan Nomor 1.", toast())
        // Child 1 of each radio group is the "Tidak" answer.
        answerScreeningNo()
        done.performClick()

        click(a, R.id.btnKirimVaksinasi)
        // Sending with empty fields puts the error on the NIK field.
        assertEquals("Tidak boleh kosong", a.findViewById<EditText>(R.id.editNIKVaksin).error)
        a.findViewById<EditText>(R.id.editNIKVaksin).setText("6471020202900005")
        a.findViewById<EditText>(R.id.editNamaVaksinasi).setText("Rudi Hartono")
        a.findViewById<EditText>(R.id.editNoTelpVaksinasi).setText("081355556666")
        a.findViewById<EditText>(R.id.editAlamatVaksinasi).setText("Jl. Merdeka 5")
        // Once the four text fields are filled, the ID-card photo is the only requirement left.
        click(a, R.id.btnKirimVaksinasi)
        assertEquals("Foto KTP tidak boleh kosong", toast())

        pickPhoto(a, R.id.editFotoVaksinasi)
        click(a, R.id.btnKirimVaksinasi)
        assertEquals("Sukses!" to "Pendaftaran vaksinasi berhasil", result())
        // single fails if the NIK was stored zero times or more than once.
        val saved = backend.state["vaksinasi"].single { it["NIK"] == "6471020202900005" }
        // The screening answers are stored as single letters, and the first question's "Tidak"
        // arrives as N.
        assertEquals("N", saved["nomor_1"])
        assertNotNull(saved["FOTO_KTP"])
        // The record is changed in place before the history loads, so the row's status line shows
        // the value set here.
        saved["STATUS"] = "diterima" // the hospital accepts it
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        val h = next<HistoryVaksinasiActivity>(a)
        val row = filledRows(h.findViewById(R.id.recyclerAssessmentCovid)).single()
        assertEquals("Rudi Hartono", row.findViewById<TextView>(R.id.textDokterRadiologi).text)
        // The row date is today's date in dd-MM-yyyy with the default locale, because the
        // registration is dated when the test runs.
        assertEquals(listOf(SimpleDateFormat("dd-MM-yyyy").format(Date()), "Status: diterima"),
            listOf(R.id.textPemerikasaanRadiologi, R.id.textGolonganRadiologi).map { row.findViewById<TextView>(it).text })
        row.performClick()
        // Day and month names come from the Indonesian locale. The ticket's third requirement ends
        // with that date in that form.
        val day = SimpleDateFormat("EEEE dd MMMM yyyy", Locale("id", "ID")).format(Date())
        assertTrue(next<AntrianVaksinasiActivity>(h).findViewById<TextView>(R.id.textSyaratVaksin3).text.endsWith(" pada hari $day."))
    }

    @Test
    fun vaccinationTakesASmallCameraPhotoAsTheIdCardPhoto() {
        val (a, done) = vaccination()
        answerScreeningNo()
        done.performClick()

        // Item 0 of the source chooser is the camera.
        click(a, R.id.editFotoVaksinasi)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        // The app hands the camera an output Uri in EXTRA_OUTPUT, and the test writes a small JPEG
        // to it through the content resolver.
        val camera = shadowOf(a).nextStartedActivityForResult.intent
        a.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!
            .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A camera that writes to EXTRA_OUTPUT returns no data intent. In that case the field
        // shows a fixed file name instead of a Uri.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals("Foto-Ktp-Vaksin.jpg", a.findViewById<EditText>(R.id.editFotoVaksinasi).text.toString())
    }

    @Test
    fun vaccinationHistoryReportsANikWithNoRegistrationThenOpensTheQueueTicket() {
        val home = home(R.id.cardVaksinasi)
        // btnToAPSBayar skips the form and opens the vaccination history, which asks for a NIK in
        // a search dialog.
        shown<Button>(R.id.btnToAPSBayar)!!.performClick()
        val h = next<HistoryVaksinasiActivity>(home)
        // The field and button are looked up each time, so a search always uses the newest search
        // dialog.
        fun search(nik: String) {
            shown<EditText>(R.id.editCariVaksinasi)!!.setText(nik)
            shown<Button>(R.id.btnCariVaksinasi)!!.performClick()
        }
        search("6471099999990009")
        // An unknown NIK counts as reported once two shown dialogs hold the search field, meaning
        // the screen has opened its search again. Only then is the toast read.
        wait { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.editCariVaksinasi) != null }.takeIf { it == 2 } }
        assertEquals("Data tidak ditemukan", toast())

        search("6471010101800001")
        // A known NIK fills the list with exactly one registration, and tapping it starts the
        // queue ticket.
        filledRows(h.findViewById(R.id.recyclerAssessmentCovid)).single().performClick()
        val ticket = next<AntrianVaksinasiActivity>(h)
        // The queue number comes from the backend record for that NIK.
        assertEquals("7", ticket.findViewById<TextView>(R.id.textAntrianVaksinasi).text)
        assertTrue(ticket.findViewById<TextView>(R.id.textPasienVaksin).text.startsWith("NIK: 6471010101800001\nNama: Budi Santoso"))
    }

    @Test
    fun bloodRequestChecksTheStockAndPhotosThenSendsTheRequestAndADonorOfferWaitsForConsent() {
        logIn()
        val a = next<PlasmaDarahActivity>(home(R.id.cardLainnya, R.id.cardPlasmaDarah))
        // The stock count arrives after the screen opens, and wait polls until it reads 4.
        wait { a.findViewById<EditText>(R.id.editStokPlasma).text.toString().takeIf { it == "Stok : 4" } }
        // radioPlasma1 makes a request, which is saved with TIPE permintaan.
        click(a, R.id.radioPlasma1)
        a.findViewById<EditText>(R.id.editJumlahPlasma).setText("5")
        // 5 is more than the stock of 4, so it is refused before any photo is checked. 3 passes
        // the stock check, and the missing ID-card photo is reported next.
        click(a, R.id.btnPengajuanPlasma)
        assertEquals("Jumlah yang Anda minta melebihi stok yang tersedia", toast())
        a.findViewById<EditText>(R.id.editJumlahPlasma).setText("3")
        click(a, R.id.btnPengajuanPlasma)
        assertEquals("Anda harus menambahkan Foto KTP", toast())

        pickPhoto(a, R.id.editKtpPlasma)
        pickPhoto(a, R.id.editFotoSuratPlasma)
        click(a, R.id.btnPengajuanPlasma)
        assertEquals("Sukses!" to "Pengajuan berhasil dikirim", result())
        val saved = backend.state["pengajuan_darah"].last()
        // The saved request carries user id 1 from the session along with the amount, the blood
        // type name and the initial status.
        assertEquals(listOf("1", "Budi Santoso", "permintaan", "3", "A+", "pengajuan"),
            listOf("ID_USER", "NAMA", "TIPE", "JUMLAH", "NAMA_STOK_DARAH", "STATUS").map { saved[it] })
        assertNotNull(saved["FOTO_KTP"])
        assertNotNull(saved["FOTO_SURAT_PERNYATAAN"])

        shown<Button>(R.id.btnYesDialog)!!.performClick()
        // radioPlasma2 turns the form into a donor offer, which first asks for consent in a
        // dialog.
        click(a, R.id.radioPlasma2)
        click(a, R.id.btnPengajuanPlasma)
        val consent = wait { shown<Button>(R.id.btnSetujuDonor) }
        // The consent button stays disabled until the checkbox is ticked.
        assertFalse(consent.isEnabled)
        shown<CheckBox>(R.id.cbSetujuDonor)!!.performClick()
        assertTrue(consent.isEnabled)
        consent.performClick()
        assertEquals("Sukses!" to "Pengajuan berhasil dikirim", result())
        assertEquals("donor", backend.state["pengajuan_darah"].last()["TIPE"])
    }

    @Test
    fun bloodRequestHistoryShowsTheDetailAndAnEditChangesTheRequest() {
        logIn()
        val a = next<PlasmaDarahActivity>(home(R.id.cardLainnya, R.id.cardPlasmaDarah))
        // btnOption on the request screen opens its history.
        click(a, R.id.btnOption)
        val h = next<HistoryPlasmaDarahActivity>(a)
        val row = filledRows(h.findViewById(R.id.recyclerRiwayatBookKamar)).last()
        assertEquals("Tipe : donor Darah: (O+)", row.findViewById<TextView>(R.id.textTipePlasma).text)
        row.performClick()
        // A row tap adds DetailPlasmaDarahFragment to the history's fragment manager. Its view
        // only exists after the looper runs, hence wait.
        val detail = wait { h.supportFragmentManager.fragments.filterIsInstance<DetailPlasmaDarahFragment>().firstOrNull()?.view }
        assertEquals("Jl. Sudirman 1", detail.findViewById<TextView>(R.id.textDomisiliPlasmaDetail).text)
        // rotated recreates the activity, and the detail fragment must come back with the same
        // domicile text.
        val turned = rotated(h)
        assertEquals("Jl. Sudirman 1", wait { turned.supportFragmentManager.fragments.filterIsInstance<DetailPlasmaDarahFragment>().firstOrNull()?.view }
            .findViewById<TextView>(R.id.textDomisiliPlasmaDetail).text)

        // The row's edit button starts the edit screen from the history activity.
        row.findViewById<View>(R.id.btnEditPlasma).performClick()
        val edit = next<EditPlasmaDarahActivity>(h)
        // The spinner's choices arrive from the backend, and setSelection before then would have
        // no entry to select.
        wait { edit.findViewById<Spinner>(R.id.spinnerDarahPlasma).adapter?.count?.takeIf { it > 0 } }
        edit.findViewById<Spinner>(R.id.spinnerDarahPlasma).setSelection(0)
        edit.findViewById<EditText>(R.id.editDomisiliPlasma).setText("Jl. Pramuka 9")
        click(edit, R.id.btnPengajuanPlasma)
        assertEquals("Sukses!" to "Pengajuan berhasil diubah", result())
        // The edit changes record ID 1 in place. With position 0 chosen, A+ is stored as the blood
        // type name.
        val saved = backend.state["pengajuan_darah"].single { it["ID"] == "1" }
        assertEquals(listOf("Jl. Pramuka 9", "A+"), listOf(saved["DOMISILI"], saved["NAMA_STOK_DARAH"]))
    }
}
