/*
 * Hosts the main screen: a bottom navigation bar that swaps home, queue and profile fragments into
 * one container, plus the start-up checks that run around it. onCreate first validates the stored
 * session in checkToken, so every later login test sees a cleared state. It then wires the
 * navigation listener and selects home, which loads the home fragment and runs the profile checks
 * in cekData. After that it starts the version and alert requests, subscribes to push topics and
 * asks for permissions. Results come back through the LiveData observers in vmHandle and are shown
 * with the shared dialogYesNo helper, while stateMenu tracks the visible tab for both the listener
 * and onBackPressed.
 */
package com.lorvotia.rsbhayangkara.view.activities.mbi

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.BuildConfig
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.utils.paramFire
import com.lorvotia.rsbhayangkara.view.activities.login.LoginActivity
import com.lorvotia.rsbhayangkara.view.activities.news.NewsActivity
import com.lorvotia.rsbhayangkara.view.activities.rawat_inap.RawatInapActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.ListDataViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatViewModel
import com.lorvotia.rsbhayangkara.view.fragments.home.HomeFragment
import com.lorvotia.rsbhayangkara.view.fragments.order_proccess.OrderProccessFragment
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileFragment
import com.lorvotia.rsbhayangkara.view.view_model.AppVersionViewModel
import com.lorvotia.rsbhayangkara.view.view_model.FirebaseIDViewModel
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.KonsultasiOnlineViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel

class MbiActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press on the home tab; compared with timeDelay so that
     * two presses are needed to exit.
     */
    private var backPressed: Long = 0
    var navView: BottomNavigationView? = null
    private lateinit var transaction: FragmentTransaction
    /**
     * Tab currently shown: -1 before any, 0 home, 1 queue, 2 profile. The listener compares
     * against it to avoid replacing a fragment with a new copy of itself, and onBackPressed uses
     * it to choose between returning home and exiting.
     */
    private var stateMenu: Int = -1
    /**
     * Window in milliseconds within which a second back press on home closes the screen.
     */
    private val timeDelay = 2000

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private val permissionReqCode = 123
    private val vm: MbiViewModel by viewModel()
    private val frBase: FirebaseIDViewModel by viewModel()
    private val vmKonsul: KonsultasiOnlineViewModel by viewModel()
    /**
     * Supplies the published app version that vmHandle compares with the installed one.
     */
    private val vmC: AppVersionViewModel by viewModel()
    private val vmm: ListDataViewModel by viewModel()
    private val vmmm: RiwayatViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mbi)
        getSession()
        // Must run before anything reads isLogin. When the token is missing it turns the login
        // flag off and clears the session, so the listener, the Firebase ID upload and the order
        // check below all treat the user as logged out.
        checkToken()
        navView = findViewById(R.id.nav_view)

        // The listener's return value decides whether the tapped item becomes highlighted. Home
        // always returns true, while queue and profile return the login flag. A logged-out user
        // therefore gets the login dialog or the login screen while the bar stays on its current
        // tab.
        navView?.setOnItemSelectedListener { item ->

            when (item.itemId) {
                R.id.navigation_home -> {

                    // Skips the replace when home is already shown, but cekData still runs on
                    // every pass through this branch, so its dialogs can reappear each time home
                    // is selected.
                    if (stateMenu != 0) {
                        switchFragment(HomeFragment())
                    }
                    cekData()
                    stateMenu = 0
                    true
                }

                R.id.navigation_queue_check -> {
                    if (stateMenu != 1) {
                        // stateMenu changes only when the fragment actually switches, so after a
                        // logged-out tap it still holds the previous tab.
                        if (sessionPref.isLogin()) {
                            switchFragment(OrderProccessFragment())
                            stateMenu = 1
                        } else {
                            loginDialog()
                        }
                    }
                    sessionPref.isLogin()
                }
                R.id.navigation_profile -> {
                    if (stateMenu != 2){
                        if (sessionPref.isLogin()){
                            switchFragment(ProfileFragment())
                            stateMenu = 2
                        }else{
                            goto(LoginActivity::class.java)
                        }
                    }
                    sessionPref.isLogin()
                }
                else -> false
            } }
        // Setting the selected item fires the listener above. Because stateMenu starts at -1, this
        // first selection loads HomeFragment and runs cekData.
        navView?.selectedItemId = R.id.navigation_home
        vmC.getData_2()

        vm.checkCovid()
        // Resets the stored pasien value to KOSONG every time this screen is created.
        sessionPref.pasien(sessionPref.KOSONG)
        setFirebase()
        // Runtime permission requests exist only from API 23 (M); below that, permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission()
        }
        // Both calls need a user id, so they run only for a logged-in session. The order check is
        // skipped once a konsultasiOnline value has been stored, and a missing id falls back to
        // "0".
        if (sessionPref.isLogin()){
            updateFirebaseID()

            if (sessionPref.konsultasiOnline() == sessionPref.KOSONG){
                vmKonsul.cekOrder(sessionPref.idUser()?:"0")
            }

        }

        // LiveData hands its latest value to an observer once it becomes active, so results of the
        // requests started above are still delivered even though the observers are registered
        // after them.
        vmHandle()
    }

    /**
     * Registers the observers that turn view-model results into dialogs; both are bound to this
     * activity's lifecycle.
     */
    private fun vmHandle(){
        vm.flag.observe(this, Observer {
            // Reads only the first element, so the list must hold at least one entry. Status
            // "aktif" shows an alert whose single visible button just closes it.
            if (it[0].status != null && it[0].status == "aktif")
            {
                dialogYesNo(true){ dialog, view ->
                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_covid)
                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Waspada Covid-19"
                    view.findViewById<TextView>(R.id.textIsiDialog).text = "Waspada Covid-19\nJangan lupa terapkan 3M:\n\n1. Memakai Masker\n2. Menjaga Jarak\n3. Mencuci Tangan"
                    view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE

                }
            }
        })


        vmC.data.observe(this){
            if (it != null){

                // The version must be non-null. For example, server 1.2.1 becomes 121 and build
                // 1.2.0 becomes 120; 121 compares greater, so the dialog appears. Debug builds
                // never see it.
                val ver = it.version

                // versions are compared as strings with the dots removed
                if (ver!!.replace(".","").compareTo(BuildConfig.VERSION_NAME.replace(".","")) > 0 && BuildConfig.BUILD_TYPE != "debug")
                {

                    // "Perbarui" opens this package's store listing through ACTION_VIEW, and
                    // "Tidak" only closes the dialog, so updating stays optional.
                    dialogYesNo(true){ dialog, view ->

                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text = "Versi baru tersedia!\n\nPerbarui untuk menggunakan Aplikasi yang lebih stabil dan fitur yang baru"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Perbarui"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {

                            dialog.dismiss()
                            startActivity(Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.lorvotia.rsbhayangkara")))

                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                }

            }
        }
    }

    /**
     * Fetches the Firebase instance token asynchronously and, only on success, sends it together
     * with the user id through frBase. idUser!! relies on the caller having checked the login
     * flag.
     */
    private fun updateFirebaseID(){
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            Log.i("autolog", "instanceIdResult: ${instanceIdResult.token}")
            val fireParam =
                paramFire(listOf(sessionPref.idUser()!!, instanceIdResult.token))
            frBase.send(fireParam)
        }
    }

    /**
     * A FragmentTransaction can be committed only once, so a fresh one is begun for every switch;
     * replace removes whatever fragment occupied the container.
     */
    private fun switchFragment(ft: Fragment) {
        transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, ft).commit()
    }

    override fun onBackPressed() {
        // The cast requires nav_view to sit in a CoordinatorLayout with a
        // HideBottomViewOnScrollBehavior. Sliding it up brings the bar back into view after a back
        // press, even if scrolling had hidden it.
        val params = findViewById<BottomNavigationView>(R.id.nav_view).layoutParams as CoordinatorLayout.LayoutParams
        val behavior: HideBottomViewOnScrollBehavior<View> = params.behavior as HideBottomViewOnScrollBehavior<View>
        behavior.slideUp(findViewById<BottomNavigationView>(R.id.nav_view))

        // Away from home, back selects the home item instead of leaving. That runs the listener,
        // and with it cekData.
        if (stateMenu != 0){
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        }else{
            // Example: a press at t=10000 stores 10000. A second press at 11500 exits because
            // 10000+2000=12000 is later than 11500, while one at 12500 only shows the toast again.
            if (backPressed + timeDelay > System.currentTimeMillis())
                super.onBackPressed()
            else
                toast("Tekan sekali lagi untuk keluar!")
            // Updated on every press, so each press that does not exit starts a new two-second
            // window.
            backPressed = System.currentTimeMillis()
        }


    }

    /**
     * Acts only for a logged-in session. It parses the session JSON kept in sessionPref into a
     * Login and applies three independent checks, so more than one dialog can be open at once.
     */
    private fun cekData(){
        if (sessionPref.isLogin()){
            val respon = Gson().fromJson(sessionPref.session(), Login::class.java)
            // Any flag value other than "Y" shows a prompt. "Lanjutkan" moves to the profile tab
            // and "Keluar" closes this activity.
            if (!respon.flagLengkap.equals("Y")){
                dialogYesNo(false){ dialog, view ->

                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                    view.findViewById<TextView>(R.id.textIsiDialog).text = "Lengkapi Profile untuk melanjutkan"
                    view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        dialog.dismiss()
                        // Selecting profile runs the navigation listener, which shows
                        // ProfileFragment because the user is logged in.
                        navView?.selectedItemId = R.id.navigation_profile
                    }
                    view.findViewById<Button>(R.id.btnNoDialog).text = "Keluar"
                    view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                }
            }

            // A missing foto triggers a prompt whose text also asks for the blood type when
            // golonganDarah is null too; "Batal" only closes it.
            if (respon.foto == null)
            {
                dialogYesNo(false){ dialog, view ->

                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                    if (respon.golonganDarah == null){
                        view.findViewById<TextView>(R.id.textIsiDialog).text = "Mohon Untuk Memasukkan Foto KTP dan Golongan darah di Profil"
                    }else{
                        view.findViewById<TextView>(R.id.textIsiDialog).text = "Mohon Untuk Memasukkan Foto KTP di Profil"
                    }
                    view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        dialog.dismiss()
                        navView?.selectedItemId = R.id.navigation_profile
                    }

                    view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                    view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialog.dismiss() }


                }
            }

            // Applies only when FLAG_POLISI is "1". Each list request is skipped once its stored
            // value is no longer KOSONG.
            if (respon.FLAG_POLISI == "1"){
                if (sessionPref.agamaSelf() == sessionPref.KOSONG){
                    vmm.getAgama()

                }

                if (sessionPref.posisiKeluarga() == sessionPref.KOSONG){
                    vmm.getPosisi()

                }

                if (sessionPref.diagnosa() == sessionPref.KOSONG){
                    vmmm.getDataDiagnosa_2()

                }
            }

        }
    }

    /**
     * Runs on every return to the foreground, including right after onCreate on first launch.
     */
    override fun onResume() {
        super.onResume()

        // idUser!! below depends on this login test.
        if (sessionPref.isLogin()){
            vm.check(sessionPref.idUser()!!)
        }

        // Routes on the stored notification type. appointment and pembatalan both select the queue
        // tab, which is still subject to the listener's login test. news and fasilitas open their
        // own screens, and any other value does nothing.
        when (sessionPref.typeNotif()){
            "appointment" -> findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_queue_check
            "pembatalan" -> findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_queue_check
            "news" -> goto(NewsActivity::class.java)
            "fasilitas" -> goto(RawatInapActivity::class.java)

        }

        // Removes all of this app's notifications from the status bar once the screen is visible.
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

    }

    /**
     * Above API 29 it checks only camera and location; at 29 and below the storage permissions are
     * added. Nothing is requested while every permission in the set is already granted.
     */
    private fun checkPermission(){

        if (Build.VERSION.SDK_INT > 29){
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
            // sum equals 0 only when all are granted. With camera granted and both location
            // permissions denied, 0 + -1 + -1 = -2, which enters the block.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
               // shouldShowRequestPermissionRationale is false when a permission was never
               // requested or was denied with "don't ask again", and true after an ordinary
               // denial. When none of them needs a rationale, choosing "Tidak" leads to a warning
               // that closes the activity.
               if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                   !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                {

                    // The dialog cannot be cancelled, so the user must pick a button.
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("Perizinan")
                    builder.setMessage("Perizinan Telepon, Kamera, Suara, Lokasi dan Penyimpanan dibutuhkan untuk menjalankan Aplikasi ini")
                    builder.setPositiveButton("Ya"){dialog, which ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissionReqCode)
                    }
                    builder.setNeutralButton("Tidak"){ dialog, which ->
                        dialogYesNo(false){ dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Peringatan"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = "Anda harus mengizinkan semua perizinan untuk menggunakan aplikasi."
                            view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                                finish()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    }
                    val dialog = builder.create()
                    dialog.show()


                } else {
                    // At least one permission was denied before. Here "Tidak" only dismisses, and
                    // the app keeps running without the permissions.
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("Perizinan")
                    builder.setMessage("Perizinan Telepon, Kamera, Suara, Lokasi dan Penyimpanan dibutuhkan untuk menjalankan Aplikasi ini")
                    builder.setPositiveButton("Ya"){dialog, which ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissionReqCode)
                    }
                    builder.setNeutralButton("Tidak", null)
                    val dialog = builder.create()
                    dialog.show()
                }
            }

        }else{
            // Same sum rule with five permissions: the block is entered for any total from -1 down
            // to -5.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {

               // Same split as above: no rationale for any permission means refusing ends with the
               // closing warning.
               if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                   !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                   !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                {

                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("Perizinan")
                    builder.setMessage("Perizinan Telepon, Kamera, Suara, Lokasi dan Penyimpanan dibutuhkan untuk menjalankan Aplikasi ini")
                    builder.setPositiveButton("Ya"){_, _ ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissionReqCode)
                    }
                    builder.setNeutralButton("Tidak"){ dialog, which ->
                        dialogYesNo(false){ dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Peringatan"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = "Anda harus mengizinkan semua perizinan untuk menggunakan aplikasi."
                            view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                                finish()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    }
                    val dialog = builder.create()
                    dialog.show()


                } else {
                    // After an earlier ordinary denial, refusing again simply dismisses the
                    // dialog.
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("Perizinan")
                    builder.setMessage("Perizinan Telepon, Kamera, Suara, Lokasi dan Penyimpanan dibutuhkan untuk menjalankan Aplikasi ini")
                    builder.setPositiveButton("Ya"){_, _ ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissionReqCode)
                    }
                    builder.setNeutralButton("Tidak", null)
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Both branches apply one rule. An empty grantResults array, as when the request is
        // interrupted, counts as failure, and so does any single denial.
        if (requestCode == permissionReqCode){
            if (Build.VERSION.SDK_INT >= 29){
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }){
                    Toast.makeText(this, "Perizinan berhasil.", Toast.LENGTH_SHORT).show()
                }else{
                    perizinanGagal()
                }
            }else{
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }){
                    Toast.makeText(this, "Perizinan berhasil.", Toast.LENGTH_SHORT).show()
                }else{
                    perizinanGagal()
                }
            }
        }
    }

    /**
     * Final warning with one button. It finishes this activity and opens the system app-details
     * page for this package, where the permissions can be granted by hand.
     */
    private fun perizinanGagal(){
        dialogYesNo(false){ dialog, view ->
            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
            view.findViewById<TextView>(R.id.textJudulDialog).text = "Peringatan"
            view.findViewById<TextView>(R.id.textIsiDialog).text = "Anda harus mengizinkan semua perizinan untuk menggunakan aplikasi."
            view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                dialog.dismiss()
                finish()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // pDialog comes from BaseActivity; dismissing it here keeps a still-visible progress
        // dialog from outliving the activity's window.
        pDialog?.dismiss()
    }

    private fun checkToken(){

        // Acts only when the login flag is set but no token is stored.
        if (sessionPref.isLogin() && sessionPref.token() == null){
            // The dialog is built first, and the session is torn down below while it is showing.
            // "Masuk" opens LoginActivity, and "Batal" restarts this activity, which then starts
            // as logged out.
            dialogYesNo(false){ dialog, view ->
                view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                view.findViewById<TextView>(R.id.textJudulDialog).text = "Kesalahan"
                view.findViewById<TextView>(R.id.textIsiDialog).text = "Sesi Anda telah berakhir\nSilahkan masuk kembali"
                view.findViewById<Button>(R.id.btnYesDialog).text = "Masuk"
                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                    dialog.dismiss()

                    val intent = Intent(this, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }

                view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                    dialog.dismiss()

                    val intent = Intent(this, MbiActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()

                }
                view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
            }

            // Clearing the login flag here lets the later isLogin checks in onCreate skip the
            // logged-in work.
            sessionPref.isLogin(false)

            // deleteInstanceId blocks, so it runs inside a Single on the io scheduler. A new
            // instance ID is then requested and only logged.
            Single.fromCallable {
                FirebaseInstanceId.getInstance().deleteInstanceId()

                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                        instanceIdResult ->
                    Log.i("autolog", "instanceIdResult: ${instanceIdResult.token}")
                }

                true
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

            // Runs right after the deletion is scheduled, without waiting for it to finish.
            sessionPref.clear()
        }

    }

    /**
     * Subscribes to three push topics; debug builds use separate names ending in Debug. Each
     * subscription completes asynchronously and only logs its outcome, with no retry.
     */
    private fun setFirebase(){
        val notifNews: String
        val notifFasilitas: String
        val notifJadwalDokter: String

        if (BuildConfig.BUILD_TYPE == "debug"){
            notifNews = "newsBhayangkaraDebug" // news
            notifFasilitas = "fasilitasBhayangkaraDebug" // fasilitas
            notifJadwalDokter = "jadwalDokterBhayangkaraDebug" // jadwal
        }else{
            notifNews = "newsBhayangkara" // news
            notifFasilitas = "fasilitasBhayangkara" // fasilitas
            notifJadwalDokter = "jadwalDokterBhayangkara"
        }

        FirebaseMessaging.getInstance().subscribeToTopic(notifNews).addOnCompleteListener { task ->
            val msg = if (!task.isSuccessful) {
                "failed news subscribe"
            } else {
                "subscribe news success"
            }
            Log.d("autolog", msg)
        }

        FirebaseMessaging.getInstance().subscribeToTopic(notifFasilitas).addOnCompleteListener { task ->
            val msg = if (!task.isSuccessful) {
                "failed fasilitas subscribe"
            } else {
                "subscribe fasilitas success"
            }
            Log.d("autolog", msg)
        }

        FirebaseMessaging.getInstance().subscribeToTopic(notifJadwalDokter).addOnCompleteListener { task ->
            val msg = if (!task.isSuccessful) {
                "failed fasilitasGani subscribe"
            } else {
                "subscribe jadwalDokter success"
            }
            Log.d("autolog", msg)
        }
    }

}
