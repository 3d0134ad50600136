package com.lorvotia.rsbhayangkara.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.remote.getBase
import com.lorvotia.rsbhayangkara.view.activities.aps.APSBayarActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSUploadActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.HistoryAPSActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** J30-J34: APS registration, screening, payment method, payment and history, from the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class APSTest : BackendTest() {

    /** As await, with the clock running so the app's delayed posts come due. */
    private fun <T> wait(value: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); value() }

    /** Logs in as LoginActivity does, through its view model. */
    private fun logIn() = LoginViewModel(koin(), koin()).run {
        loginToken(hashMapOf("username" to "081234567890", "password" to "rahasia123"))
        wait { sessionPref.token() }
    }

    /** The screen [button] of the home screen's APS dialog opens. */
    private fun <T : Activity> aps(button: Int): T {
        logIn()
        val home = Robolectric.buildActivity(MbiActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cardAPS).performClick()
        shown<Button>(button)!!.performClick()
        return next(home)
    }

    /** The activity [from] started last, built as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T = shadowOf(from).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get()
    }

    /** View [id] of the latest showing dialog that has one. */
    private fun <V : View> shown(id: Int): V? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.findViewById(id)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The rows of [recycler] once it has some, laid out on a tall screen. */
    private fun rows(recycler: RecyclerView): List<View> {
        wait { recycler.adapter?.itemCount?.takeIf { it > 0 } }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** Picks the account holder in the patient field [field] of [a]. */
    private fun pickPatient(a: Activity, field: Int) {
        wait { a.findViewById<View>(field).takeIf { it.isEnabled } }.performClick()
        rows(shown(R.id.rvListDialog1)!!)[0].performClick()
    }

    /** The bill rows of the patient picked in [a] (APSBayarActivity or HistoryAPSActivity). */
    private fun bills(a: Activity): List<View> {
        pickPatient(a, R.id.editPenggunaAppointmentAPS)
        return rows(a.findViewById(R.id.recyclerAPSBayar))
    }

    private fun status(row: View) = row.findViewById<TextView>(R.id.textBawahNormal).text.toString()

    @Test
    fun payShowsTheUnpaidBillAndItsQrThenAProofUploadMarksItPaidAndTheHistoryListsIt() {
        val bayar = aps<APSBayarActivity>(R.id.btnToAPSBayar)
        val bill = bills(bayar).single()
        assertEquals("Status: Menunggu Pembayaran", status(bill))
        bill.performClick()
        val a = next<APSUploadActivity>(bayar)
        wait { text(a, R.id.textBayarDetailGenose).takeIf { it == "Belum dibayar" } }
        assertEquals("Transfer Bank", text(a, R.id.textJenisBayarAps))

        click(a, R.id.qrCodeDetailGenose)
        val qr = (shown<ImageView>(R.id.qrImage)!!.drawable as BitmapDrawable).bitmap
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val url = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px)))).text
        assertEquals(getBase() + "billing/pembayaran-new/form-bayar?id_visit=1&id_pasien=000123&id_billing=1&pasien=Budi Santoso", url)
        ShadowDialog.getLatestDialog().dismiss()

        click(a, R.id.btnShowKirimBuktiBayar)
        click(a, R.id.editFotoBuktiBayar)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        val image = File(a.cacheDir, "bukti.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        wait { a.findViewById<EditText>(R.id.editFotoBuktiBayar).text.takeIf { it.isNotEmpty() } }
        click(a, R.id.btnKirimBuktiBayar)
        wait { shown<TextView>(R.id.textJudulDialog)?.text?.takeIf { it == "Sukses!" } }
        assertEquals("Bukti bayar berhasil dikirim", shown<TextView>(R.id.textIsiDialog)!!.text)
        shown<Button>(R.id.btnYesDialog)!!.performClick()
        wait { text(a, R.id.textBayarDetailGenose).takeIf { it == "Sudah dibayar" } }

        click(bayar, R.id.btnOption)
        val paid = bills(next<HistoryAPSActivity>(bayar))
        assertEquals(listOf("Status: Selesai Pembayaran", "Status: Selesai Pembayaran"), paid.map(::status))
        assertTrue(backend.state["aps"].all { it["STATUS_PEMBAYARAN"] == "1" && it["FOTO"] != null })
    }
}
