/*
 * Covers login, password reset, three registration paths, password change and logout by driving
 * real activities and fragments with Robolectric, then checking both the screens and the backend's
 * users and tokens. Started activities are built by hand from the intents Robolectric records, and
 * waits go through await, which runs the main looper until a value appears. Passwords issued by
 * reset and registration are read from the snackbar or toast the app shows and used for a real
 * login, so each flow ends by showing that the account works.
 */
package com.lorvotia.rsbhayangkara.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.view.activities.change_pass.ChangePassActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginActivity
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The account jobs, from MbiActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : BackendTest() {

    /**
     * Throws if no seeded or registered user has that phone number.
     */
    private fun user(phone: String) = backend.state["users"].first { it["NO_TELP"] == phone }

    /** The login screen, as a logged-out user opens it: the home screen's Masuk button. */
    private fun openLogin(): LoginActivity {
        val home = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnMasukHome).performClick()
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun LoginActivity.enter(phone: String, password: String) {
        findViewById<EditText>(R.id.editUsername).setText(phone)
        findViewById<EditText>(R.id.editPassword).setText(password)
        findViewById<View>(R.id.btnMasuk).performClick()
    }

    /** Logs in on [login] and opens the home screen it starts, greeting the user by name. */
    private fun logIn(login: LoginActivity, phone: String, password: String): MbiActivity {
        login.enter(phone, password)
        // Login answers asynchronously, so the home intent is waited for rather than read at once.
        val home = Robolectric.buildActivity(MbiActivity::class.java, await { shadowOf(login).nextStartedActivity }).setup().get()
        // The greeting must carry the name the backend holds for that phone.
        assertEquals("Hai, ${user(phone)["NAMA"]}", await { home.findViewById<TextView>(R.id.textUserHome).text.toString().takeIf { "Hai" in it } })
        return home
    }

    /** The profile tab of a logged-in user. */
    private fun openProfile(phone: String): Pair<MbiActivity, ProfileFragment> {
        // The password is read from the backend's user row, so the test follows the seeded data.
        val home = logIn(openLogin(), phone, user(phone)["PASSWORD"].toString())
        home.findViewById<View>(R.id.navigation_profile).performClick()
        val profile = await { home.supportFragmentManager.findFragmentById(R.id.container) as? ProfileFragment }
        // The profile refills its form a second after the user list arrives: let that happen first.
        await { profile.view?.findViewById<View>(R.id.editFilterPengguna)?.takeIf { it.hasOnClickListeners() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return home to profile
    }

    /** Runs [action] and gives the app's yes/no dialog it brings up. */
    private fun dialogOf(action: () -> Unit): Dialog {
        // Only dialogs shown after this count are looked at. Of those, the last one that has a
        // message view is the app's yes/no dialog, and the others are skipped.
        val before = ShadowDialog.getShownDialogs().size
        action()
        return await { ShadowDialog.getShownDialogs().drop(before).lastOrNull { it.findViewById<TextView>(R.id.textIsiDialog) != null } }
    }

    private val Dialog.text get() = findViewById<TextView>(R.id.textIsiDialog).text.toString()
    private fun Dialog.yes() = findViewById<View>(R.id.btnYesDialog).performClick()

    /** Runs [action] and gives the text of the toast it brings. */
    private fun toastOf(action: () -> Unit): String {
        // Clearing the toasts first means a toast left over from an earlier step cannot be
        // returned.
        ShadowToast.reset()
        action()
        return await { ShadowToast.getTextOfLatestToast() }
    }

    /**
     * snackbar_text is the Material snackbar's text view. It is null until the snackbar shows.
     */
    private fun snackbar(login: LoginActivity) = await { login.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() }
    /**
     * A message containing "123456 telah dikirim" gives "123456". With no digits before that
     * phrase, the !! throws.
     */
    private fun password(message: String) = Regex("(\\d+) telah dikirim").find(message)!!.groupValues[1]

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /** Taps the date field and picks the date in the spinner date picker. */
    private fun Fragment.pickDate(id: Int, year: Int, month: Int, day: Int) {
        click(id)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the dialog's view tree depth first and returns the first DatePicker it finds.
        fun picker(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { picker(g.getChildAt(it)) } }
        // DatePicker months start at 0, so a month of 6 means July.
        picker(dialog.window!!.decorView)!!.updateDate(year, month, day)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The idle lets the date listener write the chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun LoginActivity.open(button: Int, tag: String): Fragment {
        findViewById<View>(button).performClick()
        // Fragment transactions are committed asynchronously, so the tag lookup is waited for.
        return await { supportFragmentManager.findFragmentByTag(tag) }
    }

    @Test
    fun loginChecksItsFieldsThenShowsTheServersRefusalOrLogsIn() {
        val login = openLogin()
        // Seven digits is refused with a toast before any request is sent.
        assertEquals("Nomor ponsel harus lebih dari 7 digit", toastOf { login.enter("0812345", "rahasia123") })
        login.enter("081234567890", "")
        // An empty password is flagged on the field itself.
        assertEquals("Tidak boleh kosong", login.findViewById<EditText>(R.id.editPassword).error)
        assertEquals("Nomor ponsel atau password salah", dialogOf { login.enter("081234567890", "salah") }.text)

        logIn(login, "081234567890", user("081234567890")["PASSWORD"].toString())
        val session = koin<SessionPref>()
        assertTrue(session.isLogin())
        // The session keeps the backend's user id for this account.
        assertEquals("1", session.idUser())
        assertTrue(login.isFinishing)
    }

    @Test
    fun resetPasswordShowsTheNewPasswordOnTheLoginScreenAndItLogsIn() {
        val login = openLogin()
        val reset = login.open(R.id.btnResetPassword, "ResetPassFragment")
        reset.type(R.id.editResetPassword, "081200000000")
        // An unregistered number brings the server's refusal as a dialog.
        assertEquals("Nomor ponsel tidak terdaftar", dialogOf { reset.click(R.id.btnResetPassword) }.text)

        reset.type(R.id.editResetPassword, "081298765432")
        reset.click(R.id.btnResetPassword)
        // The new password only reaches the test through the snackbar text on the login screen.
        logIn(login, "081298765432", password(snackbar(login)))
    }

    @Test
    fun anExistingPatientFindsTheRecordConfirmsAndRegisters() {
        val login = openLogin()
        val form = login.open(R.id.btnRegister, "RegisterPassFragment")
        // Month 6 is July, so the date is 17 July 1975.
        form.pickDate(R.id.editTanggalLahir, 1975, 6, 17)
        form.type(R.id.editNoRekamMedis, "000000")
        assertEquals("Data tidak ditemukan", toastOf { form.click(R.id.btnCariNomorAnggota) })

        form.type(R.id.editNoRekamMedis, "000999")
        // Clearing the toasts here means the check after the search covers only this search.
        ShadowToast.reset()
        val found = dialogOf { form.click(R.id.btnCariNomorAnggota) }
        assertEquals("Data ditemukan\nNomor 081311112222 atas nama Dewi Lestari", found.text)
        assertFalse(ShadowToast.showedToast("Data tidak ditemukan"))
        // Confirming the found record registers it. The password then arrives in the snackbar.
        found.yes()
        logIn(login, "081311112222", password(snackbar(login)))
    }

    @Test
    fun aNewPatientRegistersUnlessTheNikHasAnAccount() {
        val login = openLogin()
        val form = login.open(R.id.btnRegister, "RegisterPassFragment")
        form.click(R.id.btnPasienBaru)
        val baru = await { login.supportFragmentManager.findFragmentByTag("RegBaruFragment") }
        baru.type(R.id.editNamaLengkap, "Rudi Hartono")
        baru.type(R.id.editNomorHP, "081377778888")
        baru.pickDate(R.id.editTglLahirRegister, 1992, 10, 9)
        baru.type(R.id.editNIKRegister, "6471010101800001")
        // The first dialog asks for confirmation. Confirming brings a second dialog with the
        // refusal, because the NIK belongs to an account.
        dialogOf { baru.click(R.id.btnRegPasienBaru) }.let { confirm ->
            assertEquals("Nomor ponsel, NIK atau No. RM sudah terdaftar", dialogOf { confirm.yes() }.text)
        }

        // A NIK with no account lets the same form go through.
        baru.type(R.id.editNIKRegister, "6471010911920006")
        dialogOf { baru.click(R.id.btnRegPasienBaru) }.yes()
        logIn(login, "081377778888", password(snackbar(login)))
    }

    @Test
    fun aPoliceMemberIsFoundAndRegisters() {
        val login = openLogin()
        login.open(R.id.btnRegister, "RegisterPassFragment").click(R.id.btnAnggotaPolisi)
        val form = await { login.supportFragmentManager.findFragmentByTag("RegPolisiFragment") }
        form.type(R.id.editNomorAnggota, "85010123")
        form.pickDate(R.id.editTanggalLahir, 1985, 2, 5)
        val found = dialogOf { form.click(R.id.btnCariNomorAnggota) }
        assertEquals("Data ditemukan\nNomor 081355556666 atas nama Agus Prasetyo", found.text)
        // For police members the issued password comes in a toast, not a snackbar.
        logIn(login, "081355556666", password(toastOf { found.yes() }))
        // The backend stores the member number with the new user.
        assertEquals("85010123", user("081355556666")["NOMOR_ANGGOTA"])
    }

    @Test
    fun changePasswordFromTheProfileRefusesAWrongOldPasswordThenTakesTheNewOne() {
        val phone = "081298765432"
        val (home, profile) = openProfile(phone)
        // The profile's option button starts ChangePassActivity.
        profile.click(R.id.btnOption)
        val change = Robolectric.buildActivity(ChangePassActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        fun submit(old: String, new: String, confirm: String) = toastOf {
            change.findViewById<EditText>(R.id.editPassLama).setText(old)
            change.findViewById<EditText>(R.id.editPassBaru).setText(new)
            change.findViewById<EditText>(R.id.editConfirmPass).setText(confirm)
            change.findViewById<View>(R.id.btnUbahPassword).performClick()
        }
        val old = user(phone)["PASSWORD"].toString()
        assertEquals("Kata sandi baru dan kata sandi konfirmasi tidak sama", submit(old, "baru789", "baru788"))
        assertEquals("Kata sandi lama salah", submit("salah", "baru789", "baru789"))
        // After either refusal the screen stays open for another try.
        assertFalse(change.isFinishing)

        assertEquals("Kata sandi berhasil diubah", submit(old, "baru789", "baru789"))
        assertTrue(change.isFinishing)
        // A fresh login screen proves the new password is the one the backend now holds.
        logIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), phone, "baru789")
    }

    @Test
    fun logoutFromAFamilyMembersProfileClosesTheAccountsSessionAndReopensHomeLoggedOut() {
        val (home, profile) = openProfile("081234567890")
        // Switches the profile to a family member before logging out, so logout has to end the
        // account's session rather than that member's.
        profile.click(R.id.editFilterPengguna)
        val family = await { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<RecyclerView>(R.id.rvListDialog) }
        await { rows(family).find { "Andi Santoso" in texts(it) } }.performClick()
        val confirm = dialogOf { profile.click(R.id.btnLogout) }
        assertEquals("Apakah Anda akan logout?", confirm.text)
        assertEquals("Logout berhasil", toastOf { confirm.yes() })
        // Home finishes after a delay, so the clock is advanced before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(home.isFinishing)
        assertFalse(koin<SessionPref>().isLogin())
        // The backend holds no token for user id 1 any more.
        assertFalse("1" in backend.state.tokens.values)
        assertEquals("0", user("081234567890")["STATUS_LOGIN"])

        // The restarted home shows the Masuk button, which only a logged-out user sees.
        val again = Robolectric.buildActivity(MbiActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnMasukHome).visibility)
    }
}
