/*
 * Supplies shared helpers that activities inherit: short messages, navigation by activity class,
 * toolbar wiring, RecyclerView layout setup and inflated AlertDialogs. The dialog helpers follow
 * one pattern: inflate a layout, set it as the dialog view, show the dialog, then hand the dialog
 * and its root view to a caller lambda that binds the rest. dialogList and dialogListCari also
 * give their inner RecyclerView a layout manager through initRecycler before that callback.
 * sessionPref is lateinit and is set only by getSession, so loginDialog must run after getSession.
 */
package com.lorvotia.rsbhayangkara.base

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.view.activities.login.LoginActivity

open class BaseActivity: AppCompatActivity() {

    val SUCCESS = "sukses"
    val ERROR = "error"

    /**
     * Set by getSession; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var sessionPref: SessionPref
    /**
     * Holds only the dialog from the latest showLoading call, because each call replaces the
     * reference, so dismissing pDialog closes only that latest one.
     */
    var pDialog: AlertDialog? = null

    fun toast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    fun toastLong(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    fun snack(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * classes must be a Class object such as LoginActivity::class.java; any other value fails the
     * cast with ClassCastException.
     */
    fun goto(classes: Any) {
        startActivity(Intent(this, classes as Class<*>))
    }

    fun gotoWithClose(classes: Any) {
        startActivity(Intent(this, classes as Class<*>))
        finish()
    }

    /**
     * Pairs name and value by index, so name[0] is put with value[0]; value needs at least as many
     * entries as name or value[index] throws, and extra values are ignored.
     */
    fun gotoWithParam(classes: Any, name: List<String>, value: List<String>) {
        val intent = Intent(this, classes as Class<*>)
        for ((index, item) in name.withIndex()) {
            intent.putExtra(item, value[index])
        }
        startActivity(intent)
    }

    /**
     * finish() only schedules this activity to close, so it can still serve as the Intent context;
     * the three flags make the target the root of a fresh task and clear the back stack, so Back
     * cannot return to earlier screens.
     */
    fun gotoWithClearClose(classes: Any) {
        finish()
        val i = Intent(this, classes as Class<*>)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    /**
     * Expects the current layout to contain textTitleActionbar and btnBack; the back button just
     * finishes this activity.
     */
    fun setToolbar(title: String) {
        val toolbarTitle: TextView = findViewById(R.id.textTitleActionbar)
        toolbarTitle.text = title
        val toolbarBack: ImageButton = findViewById(R.id.btnBack)
        toolbarBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Same as setToolbar but bound to the alternate ids textTitleActionbar1 and btnBack1.
     */
    fun setToolbarRiwayat(title: String) {
        val toolbarTitle: TextView = findViewById(R.id.textTitleActionbar1)
        toolbarTitle.text = title
        val toolbarBack: ImageButton = findViewById(R.id.btnBack1)
        toolbarBack.setOnClickListener {
            finish()
        }
    }

    fun showLoading(text: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_loading, null)

        val textLoading: TextView = textLabel.findViewById(R.id.textLoading)
        textLoading.text = text

        dialogBuilder.setView(textLabel)
        pDialog = dialogBuilder.create()
        // Not cancelable, so Back and outside touches leave it up until code dismisses pDialog.
        pDialog?.setCancelable(false)
        pDialog?.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        pDialog?.show()
    }

    protected fun initRecycler(recycler: RecyclerView?) {
        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The null-assertion throws on a null recycler; every initRecycler variant shares this and
        // the fixed-size setting, which tells RecyclerView that adapter changes do not alter its
        // own size.
        recycler!!.layoutManager = llm
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.setHasFixedSize(true)
    }

    protected fun initRecyclerReverse(recycler: RecyclerView?) {
        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        // With reverseLayout and stackFromEnd both true, item 0 sits at the bottom and the list
        // starts anchored to the bottom edge.
        llm.stackFromEnd = true
        recycler!!.layoutManager = llm
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.setHasFixedSize(true)
    }

    protected fun initRecyclerHorizontal(recycler: RecyclerView?) {
        val llm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler!!.layoutManager = llm
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.setHasFixedSize(true)
    }

    protected fun initRecyclerGrid(recycler: RecyclerView?) {
        // A span count of 1 gives a single column, so items lay out like the vertical list.
        val llm = GridLayoutManager(this, 1)
        recycler!!.layoutManager = llm
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.setHasFixedSize(true)
    }

    fun getSession() {
        sessionPref = SessionPref.instance(this)
    }

    fun showDialogRounded(
        layout: Int,
        isCancel: Boolean? = true,
        onShow: (alertDialog: AlertDialog, view: View) -> Unit,
    ) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val textLabel = inflater.inflate(layout, null)

        dialogBuilder.setView(textLabel)
        val alertDialog = dialogBuilder.create()
        // A null isCancel falls back to true, the same as the default.
        alertDialog.setCancelable(isCancel ?: true)
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
        alertDialog.show()
        // Called after show so the view is attached; the caller finds and wires its own widgets
        // here.
        onShow(alertDialog, textLabel)
    }

    fun dialogList(title: String, onShow: (view: View, alertDialog: AlertDialog) -> Unit) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_pilih_default, null)

        val judulDialog: TextView = textLabel.findViewById(R.id.tvJudulDialogDefault)
        judulDialog.text = title

        dialogBuilder.setView(textLabel)
        val alertDialog = dialogBuilder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
        alertDialog.show()

        val recyclerView: RecyclerView = textLabel.findViewById(R.id.rvListDialog)
        // The list gets its layout manager before the callback, so onShow only needs to attach an
        // adapter; this callback takes (view, dialog), the reverse order of showDialogRounded and
        // dialogYesNo.
        initRecycler(recyclerView)

        onShow(textLabel, alertDialog)
    }

    fun dialogYesNo(isCancel: Boolean? = true, onShow: (alertDialog: AlertDialog, view: View) -> Unit) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_yesno, null)

        dialogBuilder.setView(textLabel)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(isCancel ?: true)
        alertDialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        alertDialog.show()
        onShow(alertDialog, textLabel)
    }

    fun dialogListCari(title: String, onShow: (view: View, alertDialog: AlertDialog) -> Unit) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_pilih_cari, null)

        val judulDialog: TextView = textLabel.findViewById(R.id.tvJudulDialogCari)
        judulDialog.text = title

        dialogBuilder.setView(textLabel)
        val alertDialog = dialogBuilder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
        alertDialog.show()

        val recyclerView: RecyclerView = textLabel.findViewById(R.id.rvListDialogCari)
        initRecycler(recyclerView)

        // Unlike dialogList, this layout has its own cancel button, wired here to dismiss.
        val btnBatal: Button = textLabel.findViewById(R.id.btnBatalDialogCari)
        btnBatal.setOnClickListener {
            alertDialog.dismiss()
        }

        onShow(textLabel, alertDialog)
    }

    fun loginDialog() {
        // Needs getSession first; when the session already reports a login, nothing is shown.
        if (!sessionPref.isLogin()) {
            dialogYesNo(true) { alertDialog, view ->
                val imgDialog: ImageView = view.findViewById(R.id.imgDialog)
                imgDialog.setImageResource(R.drawable.ic_dialog_warning)
                val textJudulDialog: TextView = view.findViewById(R.id.textJudulDialog)
                textJudulDialog.text = "Perhatian!"
                val textDetailDialog: TextView = view.findViewById(R.id.textIsiDialog)
                textDetailDialog.text = "Silahkan login untuk melanjutkan"
                val btnOKDialog: Button = view.findViewById(R.id.btnYesDialog)
                btnOKDialog.setOnClickListener {
                    // Dismisses before navigating; this activity stays on the back stack because
                    // goto does not finish it.
                    alertDialog.dismiss()
                    goto(LoginActivity::class.java)
                }
                val btnBatalDialog: Button = view.findViewById(R.id.btnNoDialog)
                btnBatalDialog.setOnClickListener {
                    alertDialog.dismiss()
                }
            }
        }
    }

}
