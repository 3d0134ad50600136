/*
 * Tests the health-record histories and their police variants, report and image downloads, the
 * self-assessment forms for family members, diagnoses and supporting exams, and the police
 * profile. Screens are reached through fromHome, which logs in through the login view model, finds
 * the home fragment, taps a card and then a button in the sheet that card shows. next builds each
 * started activity and records its controller, so back can pause and resume a list screen to make
 * it reload after a child screen closes. Lists are laid out 1080×8000 before rows are read, and
 * the dialog helpers act on the latest dialog, so each step must come after the one that opened
 * it.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemProfile
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.DataGetViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.ListDataViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** Health records and the police self-assessment, from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HealthRecordsTest : BackendTest() {

    /**
     * Only activities built through next are recorded here, so back on any other activity throws
     * from getValue.
     */
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()

    /** Logs in as LoginActivity does, opens the home screen, taps [card] and then [button] of the sheet it shows. */
    private fun fromHome(card: Int, sheet: String, button: Int, phone: String = "081298765432", password: String = "polisi456"): Activity {
        // The login view model comes from koin, and the default credentials are those of the
        // police account.
        val login = koin<LoginViewModel>()
        login.loginToken(hashMapOf("username" to phone, "password" to password))
        await { login.sessionPref.token() }
        // The home activity's container fragment holds the cards, and the sheet a card opens is
        // found by tag in that fragment's child fragment manager.
        val home = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.container)!!
        home.requireView().findViewById<View>(card).performClick()
        val menu = await { home.childFragmentManager.findFragmentByTag(sheet)?.view }
        menu.findViewById<View>(button).performClick()
        // The sheet button starts its screen from the home activity, so next reads that activity's
        // start queue.
        return next(home.requireActivity())
    }

    /** Builds the screen [from] started last. */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        // The controller is kept so back can drive this activity's lifecycle later.
        return controller.get().also { screens[it] = controller }
    }

    /** Comes back to [screen], as after the screen it opened closes. */
    private fun back(screen: Activity) = screens.getValue(screen).pause().resume()

    /**
     * Exact 1080 by 8000 specs give the rows room, so the recycler binds them as children. texts
     * counts children, so rows beyond that height would be missed.
     */
    private fun laidOut(r: RecyclerView) = r.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
    }

    private fun list(a: Activity, id: Int) = laidOut(a.findViewById(id))

    /** The texts [text] shows in the rows of a shown list. */
    private fun texts(a: Activity, id: Int, text: Int) = list(a, id).takeIf { it.visibility == View.VISIBLE }
        ?.let { r -> (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(text).text.toString() } }.orEmpty()

    /** Taps the row of a list that shows [shown] in [text], and builds the screen it opens. */
    private fun open(a: Activity, id: Int, text: Int, shown: String): Activity {
        // await polls until the wanted text appears among the rows. Its index picks the child to
        // tap, and if two rows show the same text, the first one is tapped.
        list(a, id).getChildAt(await { texts(a, id, text).indexOf(shown).takeIf { it >= 0 } }).performClick()
        return next(a)
    }

    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, s) -> a.findViewById<EditText>(id).setText(s) }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks row [i] of the list dialog shown last (the row or, in the diagnosis list, its text takes the tap). */
    private fun pick(i: Int) = laidOut(dialog().findViewById(R.id.rvListDialog)).getChildAt(i).run {
        // Both the row and its textItemUnit are clicked because the lists differ in which view
        // holds the listener.
        performClick()
        findViewById<View>(R.id.textItemUnit).performClick()
    }

    /** Confirms the date shown by the date picker (its button answers through the main looper). */
    private fun pickDate() {
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The picker's answer is posted to the main looper, and idle runs it so the date field is
        // filled before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes a photo with the camera for a screen's photo field. The host's media store can't write
     * its files on this JVM, so the copy the app saves there goes to memory.
     */
    private fun takePhoto(a: Activity) {
        val media = shadowOf(a.applicationContext.contentResolver)
        // The Uri's last segment is the number of media-store inserts so far plus one, the id the
        // app's next insert gets. For example, with no earlier insert it registers the external
        // images Uri followed by /1.
        media.registerOutputStreamSupplier(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/${media.insertStatements.size + 1}")) { ByteArrayOutputStream() }
        a.findViewById<View>(R.id.imageFoto).performClick()
        // Item 0 of the chooser is the camera.
        shadowOf(dialog() as AlertDialog).clickOnItem(0)
        val camera = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The bitmap comes back in the data extra, the small picture a camera returns when no
        // output Uri was given.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
    }

    /** Answers yes to the app's yes/no dialog shown last. */
    private fun confirm() = dialog().findViewById<View>(R.id.btnYesDialog).performClick()

    /** The addresses handed to the download manager. */
    private fun downloads(a: Activity) = shadowOf(a.getSystemService(DownloadManager::class.java)).let { dm ->
        (0 until dm.requestCount).map { shadowOf(dm.getRequest(it.toLong())).uri.toString() }
    }

    @Test
    fun labResultsOpenTheirRowsTheReportAndThePoliceResults() {
        // As on a device, the public Downloads folder lies in the external storage the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val list = fromHome(R.id.cardDataKesehatan, "DataKesehatanFrag", R.id.btnRiwayatLab)
        // Opens the lab history row showing that medical record number.
        val detail = open(list, R.id.recyclerRiwayatLab, R.id.textAtasTebal, "No. RM : 000456")
        assertEquals(listOf("Hemoglobin", "Leukosit"), texts(detail, R.id.recyclerRiwayatLabNew, R.id.textTengah))
        detail.findViewById<View>(R.id.btnUnduhSemuaLab).performClick()
        // The download button enqueues one request, for the lab report PDF under the backend's
        // laporan path.
        assertEquals(listOf(backend.url + "laporan/lab-1.pdf"), downloads(detail))
        // The completion broadcast makes the screen open the downloaded file with an intent typed
        // application/pdf.
        detail.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        assertEquals("application/pdf", await { shadowOf(detail).nextStartedActivity }.type)

        // btnOption on a history list starts its police variant, which next(list) builds.
        list.findViewById<View>(R.id.btnOption).performClick()
        val police = open(next(list), R.id.recyclerRiwayatLaboratPolisi, R.id.textDokterObat, "dr. Arif")
        assertEquals(listOf("Gula Darah Puasa"), texts(police, R.id.recyclerRiwayatLabPolis, R.id.textTengah))
    }

    @Test
    fun anEmptyHistorySaysSoWithoutARetry() {
        // With these credentials the lab history comes back empty, and the screen shows the
        // failure text instead of rows.
        val list = fromHome(R.id.cardDataKesehatan, "DataKesehatanFrag", R.id.btnRiwayatLab, "081234567890", "rahasia123")
        await { list.findViewById<TextView>(R.id.textMessage).takeIf { it.isShown && it.text == "Data gagal di dapat" } }
        // The retry button stays hidden for an empty result.
        assertEquals(View.GONE, list.findViewById<View>(R.id.btnRefresh).visibility)
    }

    @Test
    fun medicationHistoryOpensItsMedicinesAndThePoliceList() {
        val list = fromHome(R.id.cardDataKesehatan, "DataKesehatanFrag", R.id.btnRiwayatObat)
        val detail = open(list, R.id.recyclerRiwayatObat, R.id.textAtasTebal, "dr. Hendra")
        assertEquals(listOf("Paracetamol 500 mg"), texts(detail, R.id.recyclerRiwayatObatDetail, R.id.textTengah))

        list.findViewById<View>(R.id.btnOption).performClick()
        val police = open(next(list), R.id.recyclerRiwayatObatPolisi, R.id.textDokterObat, "dr. Arif")
        assertEquals(listOf("Vitamin C 500 mg"), texts(police, R.id.recyclerRiwayatObatPolis, R.id.textTengah))
    }

    @Test
    fun radiologyHistoryOpensItsExamsImagesAndThePoliceList() {
        val list = fromHome(R.id.cardDataKesehatan, "DataKesehatanFrag", R.id.btnRiwayatRadiologi)
        val detail = open(list, R.id.recyclerRiwayatRad, R.id.textPemerikasaanRadiologi, "Thorax PA")
        // The radiology detail lists exams in a recycler whose id is shared with the police
        // radiology list.
        assertEquals(listOf("Jenis : Rontgen"), texts(detail, R.id.recyclerRiwayatRadioPolisi, R.id.textBawah))
        detail.findViewById<View>(R.id.btnUnduhSemuaRadiologi).performClick()
        // downloads returns every request made so far, so last is the one just enqueued.
        assertEquals(backend.url + "laporan/radiologi-1.pdf", downloads(detail).last())
        detail.findViewById<View>(R.id.btnRiwayatLain).performClick()
        val images = next(detail)
        assertEquals(listOf("Dokter : Thorax PA", "Dokter : Thorax lateral"), texts(images, R.id.recyclerRiwayatFoto, R.id.textNamaFile))
        // Row 1's download link enqueues the second image, the lateral thorax file.
        list(images, R.id.recyclerRiwayatFoto).getChildAt(1).findViewById<View>(R.id.textDownload).performClick()
        assertEquals(backend.url + "assets/radiologi/thorax-lat.png", downloads(images).last())

        list.findViewById<View>(R.id.btnOption).performClick()
        val police = open(next(list), R.id.recyclerRiwayatRadioPolisi, R.id.textDokterRadiologi, "dr. Arif")
        // The police detail shows the expertise text in an EditText instead of a list.
        assertEquals("Tidak tampak kelainan", police.findViewById<EditText>(R.id.edtExpertise).text.toString())
        police.findViewById<View>(R.id.btnDownloadPDF).performClick()
        assertEquals(backend.url + "laporan/radiologi-polisi-1.pdf", downloads(police).last())
    }

    @Test
    fun familyMembersAreAddedEditedAndDeleted() {
        val list = fromHome(R.id.cardAssessment, "Assesment", R.id.btnDataKeluarga)
        // ifEmpty turns an empty list into null, so await keeps polling until the first row
        // arrives.
        assertEquals(listOf("Rudi Hartono"), await { texts(list, R.id.recyclerKeluarga, R.id.textNamaKeluarga).ifEmpty { null } })
        list.findViewById<View>(R.id.fabAddKeluarga).performClick()
        val add = next(list)
        // Saving with nothing filled puts the error on the name field first.
        add.findViewById<View>(R.id.btnSimpan).performClick()
        assertEquals("Tidak boleh kosong", add.findViewById<EditText>(R.id.edtNama).error)
        type(add, R.id.edtNama to "Ani Hartono", R.id.edtNoKtp to "6471014404150007", R.id.edtAlamat to "Jl. Ahmad Yani 2")
        add.findViewById<View>(R.id.edtAgama).performClick()
        // Row 0 of the religion list, which the edit screen later shows as Islam.
        pick(0)
        add.findViewById<View>(R.id.editPosisiKeluarga).performClick()
        // Row 2 of the family-position list, which the edit screen later shows as Anak.
        pick(2)
        add.findViewById<View>(R.id.edtTanggalLhair).performClick()
        pickDate()
        add.findViewById<View>(R.id.btnSimpan).performClick()
        // Finishing is the only sign that the save went through.
        await { add.isFinishing.takeIf { it } }

        // Resuming the list screen makes it fetch again, so the new member appears.
        back(list)
        val edit = open(list, R.id.recyclerKeluarga, R.id.textNamaKeluarga, "Ani Hartono")
        assertEquals(listOf("Islam", "Anak"), listOf(R.id.edtAgama, R.id.editPosisiKeluarga).map { edit.findViewById<EditText>(it).text.toString() })
        type(edit, R.id.edtNama to "Ani Rahma Hartono")
        edit.findViewById<View>(R.id.btnSimpan).performClick()
        // Saving an edit starts a fresh list screen instead of only finishing.
        // peekNextStartedActivity does not take the intent off the queue, so next can still build
        // it.
        val updated = await { shadowOf(edit).peekNextStartedActivity()?.let { next(edit) } }
        val delete = open(updated, R.id.recyclerKeluarga, R.id.textNamaKeluarga, "Ani Rahma Hartono")
        // btnTambah on the edit screen deletes the member once the yes/no dialog is confirmed.
        delete.findViewById<View>(R.id.btnTambah).performClick()
        confirm()
        await { delete.isFinishing.takeIf { it } }
        back(updated)
        assertEquals(listOf("Rudi Hartono"), await { texts(updated, R.id.recyclerKeluarga, R.id.textNamaKeluarga).takeIf { it.size == 1 } })
    }

    @Test
    fun diagnosesAreAddedEditedAndDeleted() {
        val list = fromHome(R.id.cardAssessment, "Assesment", R.id.btnRiwayatPenyakit)
        assertEquals(listOf("Hipertensi esensial"), await { texts(list, R.id.recyclerRiwayat, R.id.textNamaPenyakit).ifEmpty { null } })
        list.findViewById<View>(R.id.fabAddPenyakit).performClick()
        // Adding a diagnosis happens in a dialog over the list, not in a new screen.
        val form = dialog()
        form.findViewById<View>(R.id.btnSimpan).performClick()
        assertEquals("Tidak boleh kosong", form.findViewById<EditText>(R.id.edtRiwayatPenyakit).error)
        form.findViewById<View>(R.id.edtRiwayatPenyakit).performClick()
        pick(1)
        form.findViewById<View>(R.id.edtTahun).performClick()
        pickDate()
        form.findViewById<View>(R.id.btnSimpan).performClick()
        assertEquals(listOf("Hipertensi esensial", "Diabetes melitus tipe 2"),
            await { texts(list, R.id.recyclerRiwayat, R.id.textNamaPenyakit).takeIf { it.size == 2 } })

        // Row 1 is the diagnosis just added, and tapping it opens the same dialog filled for
        // editing.
        list(list, R.id.recyclerRiwayat).getChildAt(1).performClick()
        val edit = dialog()
        edit.findViewById<View>(R.id.edtRiwayatPenyakit).performClick()
        pick(2)
        edit.findViewById<View>(R.id.btnSimpan).performClick()
        // A loading dialog with this text shows while the update is sent.
        assertEquals("Update Data...", dialog().findViewById<TextView>(R.id.textLoading).text.toString())
        // The check waits until Asma appears, since the list first keeps the old name.
        assertEquals(listOf("Hipertensi esensial", "Asma"), await { texts(list, R.id.recyclerRiwayat, R.id.textNamaPenyakit).takeIf { "Asma" in it } })

        list(list, R.id.recyclerRiwayat).getChildAt(1).performClick()
        // btnTambah in the edit dialog deletes, after the yes/no confirmation.
        dialog().findViewById<View>(R.id.btnTambah).performClick()
        confirm()
        assertEquals(listOf("Hipertensi esensial"), await { texts(list, R.id.recyclerRiwayat, R.id.textNamaPenyakit).takeIf { it.size == 1 } })
    }

    @Test
    fun supportingExamsAreAddedWithAPhotoEditedWithAndWithoutOneAndDeleted() {
        val list = fromHome(R.id.cardAssessment, "Assesment", R.id.btnRiwayatPenunjang)
        assertEquals(listOf("EKG"), await { texts(list, R.id.recyclerMCU, R.id.textNamaKeluarga).ifEmpty { null } })
        list.findViewById<View>(R.id.fabAddPenunjang).performClick()
        val add = next(list)
        type(add, R.id.edtNamaPemeriksaan to "Rontgen Thorax", R.id.edtNamaFaskes to "Klinik Polresta")
        add.findViewById<View>(R.id.btnSimpan).performClick()
        assertEquals("Tidak boleh kosong", add.findViewById<EditText>(R.id.edtTanggal).error)
        add.findViewById<View>(R.id.edtTanggal).performClick()
        pickDate()
        add.findViewById<View>(R.id.btnSimpan).performClick()
        // With the date filled, the missing photo is the only thing that blocks saving.
        assertEquals("silakan pilih gambar", ShadowToast.getTextOfLatestToast())
        takePhoto(add)
        add.findViewById<View>(R.id.btnSimpan).performClick()
        await { add.isFinishing.takeIf { it } }
        // The lambda reads the backend state again each time it is called, so later calls see the
        // edits.
        val exam = { backend.state["penunjang"].single { it["NAMA_PEMERIKSAAN"] == "Rontgen Thorax" } }
        val photo = exam()["NAMA_FILE_FOTO"]

        back(list)
        val edit = open(list, R.id.recyclerMCU, R.id.textNamaKeluarga, "Rontgen Thorax")
        type(edit, R.id.edtNamaFaskes to "RS Bhayangkara")
        edit.findViewById<View>(R.id.btnSimpan).performClick()
        await { edit.isFinishing.takeIf { it } }
        // Saving without a new photo keeps the stored file name.
        assertEquals("RS Bhayangkara" to photo, exam().let { it["NAMA_FASKES"] to it["NAMA_FILE_FOTO"] })

        back(list)
        val newPhoto = open(list, R.id.recyclerMCU, R.id.textNamaKeluarga, "Rontgen Thorax")
        takePhoto(newPhoto)
        newPhoto.findViewById<View>(R.id.btnSimpan).performClick()
        await { newPhoto.isFinishing.takeIf { it } }
        // A new photo is stored under a different file name.
        assertTrue(exam()["NAMA_FILE_FOTO"] != photo)

        back(list)
        val delete = open(list, R.id.recyclerMCU, R.id.textNamaKeluarga, "Rontgen Thorax")
        delete.findViewById<View>(R.id.btnTambah).performClick()
        confirm()
        await { delete.isFinishing.takeIf { it } }
        back(list)
        assertEquals(listOf("EKG"), await { texts(list, R.id.recyclerMCU, R.id.textNamaKeluarga).takeIf { it.size == 1 } })
    }

    @Test
    fun thePoliceProfileAndRanksComeFromTheServerAndAnUpdateChangesThem() {
        // Both profile view models come from koin and are driven without a screen.
        val profile = koin<DataGetViewModel>()
        profile.getDataProfile("2")
        val before = await { profile.data.value?.single() }
        assertEquals(listOf("Siti Rahma", "90050123", "Kanit Reskrim"), listOf(before.nama, before.noAnggota, before.jabatan))
        // Loading the profile also stores it as JSON in the session, and parsing that JSON gives
        // back the same item.
        assertEquals(before, Gson().fromJson(profile.sessionPref.profile(), DataItemProfile::class.java))

        // The update sends a new member number and rank id 3.
        profile.updatePengguna(hashMapOf("id" to "2", "no_anggota" to "90050999", "id_jabatan" to "3"))
        assertEquals(true, await { profile.event.value?.takeIf { !it.isLoading }?.isSuccess })
        profile.getDataProfile("2")
        // The old profile stays in data until the reload replaces it, so await polls until the
        // value differs.
        val after = await { profile.data.value?.single()?.takeIf { it != before } }
        assertEquals(listOf("90050999", "Bhabinkamtibmas"), listOf(after.noAnggota, after.jabatan))

        val ranks = koin<ListDataViewModel>()
        ranks.getJabatan()
        // The rank list comes back in this order, and the rank name shown after the update is its
        // third entry.
        assertEquals(listOf("Kapolsek", "Kanit Reskrim", "Bhabinkamtibmas"), await { ranks.data.value }.map { it.jabatan })
    }
}
