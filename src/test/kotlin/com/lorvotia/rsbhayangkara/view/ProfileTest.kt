/*
 * Tests the profile tab, family members and the BPJS check with Robolectric, reading results from
 * views, toasts, dialogs and backend.state. Most tests call profile first: it logs a fixed user
 * in, opens MbiActivity's profile tab, keeps the controller in mbi and returns the content root
 * that the click, type and text helpers search. Dialog pickers are driven with dialog, row and
 * choose, and dates with pickDate. Photos are generated as JPEG files and fed back as a gallery or
 * camera result through the shadow activity. Waiting uses later, which advances the main looper
 * clock in 100 ms steps until a value is non-null.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.view.activities.add_user.AddUserActivity
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.activities.bpjs.PengecekanBPJSActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.pasien_lama.PasienLamaActivity
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The profile, the family members and the BPJS check, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : BackendTest() {

    /**
     * Set by profile; photoOption, galleryPhoto, addUser and the pause and resume calls read it,
     * so profile must run first.
     */
    private lateinit var mbi: ActivityController<MbiActivity>

    /** As await, with the main looper's clock running too (the screens wait on delayed posts). */
    private fun <T> later(value: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    /** Logs Budi in as LoginViewModel does, opens MbiActivity's profile tab and waits for his family list. */
    private fun profile(): View {
        koin<LoginViewModel>().loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
        // takeIf turns false into null, so await waits until SessionPref reports a login.
        await { koin<SessionPref>().isLogin().takeIf { it } }
        mbi = Robolectric.buildActivity(MbiActivity::class.java).setup()
        mbi.get().findViewById<View>(R.id.navigation_profile).performClick()
        // The filter field gets its click listener only once the family list has loaded, so this
        // waits for that.
        later { mbi.get().findViewById<View>(R.id.editFilterPengguna)?.takeIf { it.hasOnClickListeners() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the form is refilled a second after the list comes
        // The content root is returned so lookups reach the fragment's views as well as the
        // activity's.
        return mbi.get().findViewById(android.R.id.content)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** The latest showing dialog holding view [id]. */
    private fun dialog(id: Int): Dialog = later { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }
    private fun yes() = dialog(R.id.btnYesDialog).findViewById<View>(R.id.btnYesDialog).performClick()

    /** The row of [rv] showing [text], once it is there. */
    private fun row(rv: RecyclerView, text: String): View = later { rows(rv).find { text in texts(it) } }
    /**
     * Clicks the matching row in the latest dialog holding the list; search dialogs pass
     * rvListDialogCari instead.
     */
    private fun choose(text: String, list: Int = R.id.rvListDialog) = row(dialog(list).findViewById(list), text).performClick()

    /** The names the patient picker lists, read by opening and closing it. */
    private fun picker(p: View): List<String?> {
        p.click(R.id.editFilterPengguna)
        val d = dialog(R.id.btn_tambah_dialog)
        // The adapter's unitList is read directly, and the dialog is dismissed so the next open
        // starts fresh.
        return (d.findViewById<RecyclerView>(R.id.rvListDialog).adapter as ListPenggunaAdapter).unitList.map { it.nama }.also { d.dismiss() }
    }

    private fun pickDate(year: Int, month: Int, day: Int) {
        val d = later { ShadowDialog.getLatestDialog() as? AlertDialog }
        // DatePicker months count from zero: pickDate(1981, 1, 3) picks 3 February 1981, stored as
        // "1981-02-03".
        shadowOf(d).view.let { it as DatePicker }.updateDate(year, month, day)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** A JPEG of random pixels (its size follows the pixel count) with this EXIF orientation. */
    private fun photo(w: Int, h: Int, orientation: Int = ExifInterface.ORIENTATION_NORMAL): File {
        // Seeding with the width gives the same pixels for the same size on every run.
        val r = Random(w)
        val file = File.createTempFile("photo", ".jpg")
        // OR-ing 0xFF shl 24 sets full alpha on each random pixel.
        file.outputStream().use { Bitmap.createBitmap(IntArray(w * h) { r.nextInt() or (0xFF shl 24) }, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The orientation tag is written into the saved JPEG afterwards, so the pixels stay
        // unrotated and only the tag says to turn them.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return file
    }

    /** The photo option: its choice [item], the warning dialog's Lanjutkan, and the started picker or camera. */
    private fun photoOption(p: View, item: Int): Intent {
        p.click(R.id.editFotoProfil)
        // Item 1 is the gallery (ACTION_PICK) and item 0 the camera (ACTION_IMAGE_CAPTURE), as the
        // tests assert.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        yes()
        // The picker or camera is started for a result, so its intent is read from the
        // started-for-result record.
        return shadowOf(mbi.get()).nextStartedActivityForResult.intent
    }

    private fun galleryPhoto(p: View, photo: File) {
        val pick = photoOption(p, 1)
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The result carries the photo file's URI, as a gallery app would return it.
        shadowOf(mbi.get()).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The field shows this name once the app has taken the chosen photo.
        later { p.text(R.id.editFotoProfil).takeIf { it == "Foto-Ktp-Profil.jpg" } }
    }

    /**
     * first throws when no user row has this ID.
     */
    private fun user(id: String) = backend.state["users"].first { it["ID"] == id }

    /** How many times the home screen has asked to complete the profile. */
    private fun asked() = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.textIsiDialog)?.text == "Lengkapi Profile untuk melanjutkan" }

    @Test
    fun anEditedProfileWithItsPickersAndAGalleryPhotoIsStoredAndShownAfterReloadAndCompletesIt() {
        // Marking the profile incomplete before login makes the home screen ask once; the last
        // assertion checks that saving stops further asks.
        user("1")["FLAG_LENGKAP"] = "N"
        val p = profile()
        assertEquals(1, asked())
        assertEquals("Budi Santoso", p.text(R.id.editNamaPasien))
        p.type(R.id.editNamaPasien, "Budi Wibowo")
        p.type(R.id.editAlamat, "Jl. Pandan 7")
        p.type(R.id.editKodePos, "76111")
        p.click(R.id.editTglLahir)
        pickDate(1981, 1, 3)
        // Position 1 of the blood type spinner is stored as "AB", per the assertion below.
        p.findViewById<Spinner>(R.id.spinnerDarahProfil).setSelection(1)
        p.click(R.id.editPekerjaan); choose("Wiraswasta")
        p.click(R.id.editPendidikan); choose("S2")
        p.click(R.id.editAgama); choose("Katolik")
        p.click(R.id.editSukuRas)
        // Waiting for the "Jawa" row makes sure the full list has loaded before the filter text
        // "bu" narrows it.
        dialog(R.id.rvListDialog).apply { row(findViewById(R.id.rvListDialog), "Jawa"); findViewById<TextView>(R.id.editCariDialogDefault).text = "bu" }
        choose("Bugis")
        p.click(R.id.editKelurahan)
        // The district list fills only after a search, so text is typed and the search button
        // clicked.
        dialog(R.id.rvListDialogCari).apply { findViewById<TextView>(R.id.editCariDialogCari).text = "gunung"; findViewById<View>(R.id.btnCariDialogCari).performClick() }
        choose("Gunung Bahagia", R.id.rvListDialogCari)
        galleryPhoto(p, photo(400, 300))
        p.click(R.id.btnSimpan)

        // FOTO_KTP is filled once the upload reaches the backend, so this waits for the save to
        // finish.
        later { user("1")["FOTO_KTP"] }
        assertEquals(listOf("Budi Wibowo", "Jl. Pandan 7", "76111", "1981-02-03", "AB", "Wiraswasta", "S2", "Katolik", "Bugis", "Gunung Bahagia"),
            listOf("NAMA", "ALAMAT_JALAN", "KODE_POS", "TANGGAL_LAHIR", "GOLONGAN_DARAH", "NAMA_PEKERJAAN", "NAMA_PENDIDIKAN", "NAMA_AGAMA", "NAMA_SUKU", "NAMA_KELURAHAN").map { user("1")[it] })
        // After the save the screen reloads and says a photo is already uploaded.
        later { p.text(R.id.editFotoProfil).takeIf { it == "Foto KTP sudah di Upload" } }
        assertEquals(listOf("Budi Wibowo", "Gunung Bahagia", "Bugis"), listOf(R.id.editNamaPasien, R.id.editKelurahan, R.id.editSukuRas).map { p.text(it) })
        assertEquals("AB", p.findViewById<Spinner>(R.id.spinnerDarahProfil).selectedItem)
        assertEquals("Y", user("1")["FLAG_LENGKAP"])
        mbi.get().findViewById<View>(R.id.navigation_home).performClick()
        // Still 1: going home with a complete profile brings no new request.
        assertEquals(1, asked())
    }

    @Test
    fun aFamilyMemberIsSavedOnlyWithEveryFieldAndWithTheCameraPhotoTurnedUpright() {
        val p = profile()
        p.click(R.id.editFilterPengguna); choose("Andi Santoso")
        // For a family member the username field is hidden.
        assertEquals(View.GONE, p.findViewById<View>(R.id.editUsernamePasien).visibility)
        p.click(R.id.btnSimpan)
        // Saving with empty fields shows a toast and marks the empty email field with an error.
        assertEquals("Lengkapi data terlebih dahulu", ShadowToast.getTextOfLatestToast())
        assertEquals("Tidak boleh kosong", p.findViewById<TextView>(R.id.editEmailPasien).error)

        p.type(R.id.editEmailPasien, "andi@example.com")
        p.type(R.id.editKodePos, "76112")
        p.click(R.id.editPekerjaan); choose("PNS")
        p.click(R.id.editPendidikan); choose("SMA")
        p.click(R.id.editSukuRas); choose("Jawa")
        p.click(R.id.editKelurahan)
        dialog(R.id.rvListDialogCari).apply { findViewById<TextView>(R.id.editCariDialogCari).text = "ilir"; findViewById<View>(R.id.btnCariDialogCari).performClick() }
        choose("Klandasan Ilir", R.id.rvListDialogCari)
        val camera = photoOption(p, 0)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera writes where EXTRA_OUTPUT points: a FileProvider address in the app's external files.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.substringAfter("/external_files/")
        // A 1600 by 1200 landscape shot tagged ROTATE_90 is put where the camera would have
        // written it.
        photo(1600, 1200, ExifInterface.ORIENTATION_ROTATE_90).copyTo(File(mbi.get().getExternalFilesDir(null), output))
        // The camera result has no data intent, since the photo is already in the EXTRA_OUTPUT
        // file.
        shadowOf(mbi.get()).receiveResult(camera, Activity.RESULT_OK, null)
        later { p.text(R.id.editFotoProfil).takeIf { it == "Foto-Ktp-Profil.jpg" } }
        p.click(R.id.btnSimpan)

        // The uploaded bytes are looked up in backend.state.files under the name saved in the
        // member's FOTO_KTP.
        val upload = later { backend.state.files[user("3")["FOTO_KTP"]] }
        // inJustDecodeBounds makes the decode fill only the width and height into the options,
        // without decoding pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeByteArray(upload, 0, upload.size, it) }
        assertTrue("the landscape shot tagged as turned comes upright", size.outHeight > size.outWidth)
        assertEquals(listOf("andi@example.com", "76112"), listOf(user("3")["EMAIL"], user("3")["KODE_POS"]))
        later { p.text(R.id.editFotoProfil).takeIf { it == "Foto KTP sudah di Upload" } }
        assertEquals("andi@example.com", p.text(R.id.editEmailPasien))
    }

    @Test
    fun aPhotoOverTheSizeLimitIsNotSentAndTheTooLargeDialogSaysSo() {
        val p = profile()
        p.type(R.id.editKodePos, "76111")
        // 2000 by 2000 random pixels make a file above the 600 KB the dialog names.
        galleryPhoto(p, photo(2000, 2000))
        // The number of stored files before saving, which must not grow.
        val uploads = backend.state.files.size
        p.click(R.id.btnSimpan)
        assertEquals("Ukuran File terlalu besar!\nUkuran maksimal adalah 600 KB", later {
            ShadowDialog.getShownDialogs().lastOrNull()?.findViewById<TextView>(R.id.textIsiDialog)?.text?.toString()?.takeIf { it.startsWith("Ukuran") }
        })
        assertEquals(uploads, backend.state.files.size)
    }

    @Test
    fun anInactiveBpjsMemberStopsTheSaveAndTheInlineCheckFillsAnActiveMember() {
        val p = profile()
        p.type(R.id.editKodePos, "76111")
        p.type(R.id.editNoBpjsPasien, "0005556667778")
        // The toast count before saving, so exactly one new toast can be checked.
        val toasts = ShadowToast.shownToastCount()
        p.click(R.id.btnSimpan)
        assertEquals("Peserta BPJS Rudi Hartono berstatus TIDAK AKTIF", later { ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() > toasts } })
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // No "Menyimpan perubahan..." loading dialog means the save never started.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.textLoading)?.text == "Menyimpan perubahan..." })

        p.type(R.id.editNoBpjsPasien, "0002223334445")
        // The inline check fills the form from the member's record.
        p.click(R.id.cardCekBpjs)
        assertEquals("Status = AKTIF", later { p.text(R.id.textStatusBpjs).takeIf { it.isNotEmpty() } })
        // The birth date shows in day-month-year form, unlike the stored year-month-day.
        assertEquals(listOf("Dewi Lestari", "6471015707750004", "17-Jul-1975"), listOf(R.id.editNamaPasien, R.id.editNoKtpPasien, R.id.editTglLahir).map { p.text(it) })
    }

    @Test
    fun theBpjsCheckScreenShowsAMembersStatusAndTheServersMessageForAnUnknownNumber() {
        // The standalone check screen is opened without logging in.
        val a = Robolectric.buildActivity(PengecekanBPJSActivity::class.java).setup().get()
        val v = a.findViewById<View>(android.R.id.content)
        v.type(R.id.editNoBpjs, "0002223334445")
        v.click(R.id.btnBpjs)
        assertEquals("AKTIF", later { v.text(R.id.textStatusBpjs).takeIf { v.findViewById<View>(R.id.cardStatusBpjs).visibility == View.VISIBLE } })
        v.type(R.id.editNoBpjs, "0009990000000")
        v.click(R.id.btnBpjs)
        // The takeIf skips the earlier toast for the active member, so only the next message is
        // compared.
        assertEquals("Nomor BPJS tidak terdaftar", later { ShadowToast.getTextOfLatestToast()?.takeIf { it != "Peserta BPJS aktif" } })
        // For an unknown number the status card is hidden again.
        assertEquals(View.GONE, v.findViewById<View>(R.id.cardStatusBpjs).visibility)
    }

    /** The add-patient screen, opened by the picker's "tambah" on profile [p]. */
    private fun addUser(p: View) = p.run {
        click(R.id.editFilterPengguna)
        dialog(R.id.btn_tambah_dialog).findViewById<View>(R.id.btn_tambah_dialog).performClick()
        // The picker's add button starts AddUserActivity, built here from that intent; the
        // controller is returned so tests can pause and resume it.
        Robolectric.buildActivity(AddUserActivity::class.java, shadowOf(mbi.get()).nextStartedActivity).setup()
    }

    @Test
    fun aFamilyMemberAddedFromAHospitalRecordAfterABpjsCheckAppearsInThePicker() {
        val p = profile()
        val add = addUser(p)
        add.get().findViewById<View>(R.id.cardToPasienLama).performClick()
        // The add screen is paused while the record search runs in front and resumed once a row is
        // chosen, as the system would do.
        add.pause()
        val search = Robolectric.buildActivity(PasienLamaActivity::class.java, shadowOf(add.get()).nextStartedActivity).setup().get()
        search.findViewById<View>(R.id.editTglLahirPasien).performClick()
        // Month 6 is July: 17 July 1975.
        pickDate(1975, 6, 17)
        search.findViewById<TextView>(R.id.editSearchPasien).text = "000999"
        // Clicking the found record returns to the add screen with its data.
        row(search.findViewById(R.id.recyclerSearchPasien), "Dewi Lestari").performClick()
        add.resume()

        val a = add.get().findViewById<View>(android.R.id.content)
        assertEquals(listOf("Dewi Lestari", "Klandasan Ulu", "Banjar"), listOf(R.id.editNamaPasien, R.id.editKelurahan, R.id.editSukuRas).map { a.text(it) })
        a.type(R.id.editEmailPasien, "dewi@example.com")
        a.type(R.id.editNoRekDisPasien, "000999")
        a.type(R.id.editNoBpjsPasien, "0002223334445")
        a.click(R.id.btnSimpan)
        later { add.get().isFinishing.takeIf { it } }
        // The new member is taken as the last user row.
        val dewi = backend.state["users"].last()
        // The member is stored under PARENT_USER "1" with STATUS_USER "slave" and keeps the typed
        // record and BPJS numbers.
        assertEquals(listOf("Dewi Lestari", "1", "slave", "000999", "0002223334445", "Banjar", "SMA"),
            listOf("NAMA", "PARENT_USER", "STATUS_USER", "NO_RM", "NO_BPJS", "NAMA_SUKU", "NAMA_PENDIDIKAN").map { dewi[it] })
        assertEquals("N", dewi["FLAG_LENGKAP"]) // no KTP photo, postal code or blood type yet

        // Pausing and resuming MbiActivity reloads the profile, after which picker is reopened
        // until the new name is listed.
        mbi.pause().resume()
        later { picker(p).takeIf { "Dewi Lestari" in it } }
    }

    @Test
    fun aNewFamilyMemberKeepsTheTypedRecordNumberAndTheBirthDatePickerStartsOnThisMonth() {
        val p = profile()
        val add = addUser(p)
        val a = add.get().findViewById<View>(android.R.id.content)
        a.click(R.id.cardPasienbaru)
        a.click(R.id.editTglLahir)
        val today = LocalDate.now()
        // On 29 February, GregorianCalendar(1970, 1, 29) rolls over to 1 March, so the expected
        // month is then March.
        assertEquals("the picker starts on this month (of 1970, which has no 29 February)", GregorianCalendar(1970, today.monthValue - 1, today.dayOfMonth)[Calendar.MONTH],
            (shadowOf(later { ShadowDialog.getLatestDialog() as? AlertDialog }).view as DatePicker).month)
        // Month 2 picks 5 March 1990.
        pickDate(1990, 2, 5)
        a.type(R.id.editNamaPasien, "Sari Santoso")
        a.type(R.id.editNoKtpPasien, "6471014503900005")
        a.click(R.id.radioPerempuan)
        a.type(R.id.editEmailPasien, "sari@example.com")
        a.type(R.id.editAlamat, "Jl. Pandan 7")
        a.type(R.id.editNoRekDisPasien, "000777")
        a.click(R.id.editKelurahan)
        dialog(R.id.rvListDialogCari).apply { findViewById<TextView>(R.id.editCariDialogCari).text = "ilir"; findViewById<View>(R.id.btnCariDialogCari).performClick() }
        choose("Klandasan Ilir", R.id.rvListDialogCari)
        a.click(R.id.editPekerjaan); choose("PNS")
        a.click(R.id.editPendidikan); choose("SMA")
        a.click(R.id.editSukuRas); choose("Jawa")
        a.click(R.id.editAgama); choose("Islam")
        a.click(R.id.btnSimpan)
        later { add.get().isFinishing.takeIf { it } }
        // The typed record number "000777" must be kept.
        assertEquals(listOf("Sari Santoso", "000777"), listOf("NAMA", "NO_RM").map { backend.state["users"].last()[it] })
    }

    @Test
    fun aRemovedFamilyMemberIsGoneFromTheServerAndThePicker() {
        // Adds a child row with ID "90" under the user with ID "1" before login, so the picker
        // lists it.
        backend.state["users"] += mutableMapOf<String, Any?>("ID" to "90", "NAMA" to "Citra Santoso", "PARENT_USER" to "1", "STATUS_USER" to "slave")
        val p = profile()
        p.click(R.id.editFilterPengguna)
        row(dialog(R.id.rvListDialog).findViewById(R.id.rvListDialog), "Citra Santoso").findViewById<View>(R.id.btnHapusAkun).performClick()
        // The confirm dialog names the member being removed.
        assertEquals("Anda yakin ingin menghapus data pengguna Citra Santoso?", dialog(R.id.textIsiDialog).findViewById<TextView>(R.id.textIsiDialog).text.toString())
        yes()
        // Waits until no user row has ID "90".
        later { backend.state["users"].none { it["ID"] == "90" }.takeIf { it } }
        // The picker must drop the removed member but still list the remaining one.
        later { picker(p).takeIf { "Citra Santoso" !in it && "Andi Santoso" in it } }
    }
}
