/*
 * Builds the hospital app's home screen. It wires each menu card either to an activity, to a
 * dialog fragment or to a login prompt when isLogin() is false. It also loads two data feeds
 * through Koin view models. On view creation, getInformasi registers LiveData observers, shows a
 * shimmer placeholder and requests home counts from vmI, then requests news from vm 1.5 seconds
 * later. The observers switch between the news list, the shimmer and an empty or error panel.
 * onResume re-reads the stored Login session as JSON, filling dataUser, which the greeting, the
 * assessment card and the "Lainnya" expander depend on.
 */
package com.lorvotia.rsbhayangkara.view.fragments.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import com.lorvotia.rsbhayangkara.model.response.home.Home
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSActivity
import com.lorvotia.rsbhayangkara.view.activities.aps.APSBayarActivity
import com.lorvotia.rsbhayangkara.view.activities.assessment_covid.AssessmentCovidActivity
import com.lorvotia.rsbhayangkara.view.activities.emergency.EmergencyActivity
import com.lorvotia.rsbhayangkara.view.activities.homecare.HomeCareActivity
import com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter.JadwalDokterActivity
import com.lorvotia.rsbhayangkara.view.activities.kamar_kosong.KamarKosongActivity
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.KonsultasiOnlineActivity
import com.lorvotia.rsbhayangkara.view.activities.live_antrian.LiveAntrianActivity
import com.lorvotia.rsbhayangkara.view.activities.login.LoginActivity
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiViewModel
import com.lorvotia.rsbhayangkara.view.activities.news.DetailNewsFragment
import com.lorvotia.rsbhayangkara.view.activities.news.NewsActivity
import com.lorvotia.rsbhayangkara.view.activities.news.NewsHomeAdapter
import com.lorvotia.rsbhayangkara.view.activities.news.NewsViewModel
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.PlasmaDarahActivity
import com.lorvotia.rsbhayangkara.view.activities.rawat_inap.RawatInapActivity
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.HistoryVaksinasiActivity
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.VaksinasiActivity
import com.lorvotia.rsbhayangkara.view.fragments.assesment.AssessmentFragment
import com.lorvotia.rsbhayangkara.view.fragments.data_kesehatan.DataKesehatanFragment
import com.lorvotia.rsbhayangkara.view.fragments.sosmed.SosmedFragment
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Helpers such as isLogin, goto_, sessionPref, dialogYesNo, initRecycler and getSession come from
 * BaseFragment and are used here as given.
 */
class HomeFragment : BaseFragment() {


    /**
     * Created once per fragment instance rather than per view, so the same adapter and its
     * clickEvent stream survive view recreation and are reattached to the RecyclerView in
     * getInformasi.
     */
    private val mAdapter = NewsHomeAdapter()
    private val vm: NewsViewModel by viewModel()
    /**
     * Source of the home counts (queue and empty rooms) shown under the Live Antrian and Kamar
     * Kosong cards.
     */
    private val vmI: MbiViewModel by viewModel()

    /**
     * Assigned only in onResume when isLogin() is true; any read must come after that assignment
     * or the lateinit access throws.
     */
    private lateinit var dataUser: Login
    /**
     * Holds the adapter click subscription so it can be disposed before resubscribing and again in
     * onDestroy.
     */
    private lateinit var click: Disposable

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSession()
        // Must run here rather than in onCreateView, because getInformasi calls requireView() and
        // observes with viewLifecycleOwner, and both need the view to exist.
        getInformasi()


        // INVISIBLE rather than GONE keeps the card's grid slot reserved, so revealing it later
        // does not shift the other cards.
        requireView().findViewById<CardView>(R.id.cardPlasmaDarah).visibility = View.INVISIBLE

        // Expands the menu: shows the plasma card and the second and third grid pages. The
        // assessment card is also shown here, but only for a logged-in user whose FLAG_POLISI is
        // "1"; nothing in this listener hides anything again.
        requireView().findViewById<CardView>(R.id.cardLainnya).setOnClickListener {
            requireView().findViewById<CardView>(R.id.cardPlasmaDarah).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_grid_page_two).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_grid_page_three).visibility = View.VISIBLE


            if (isLogin()) {
                // Relies on onResume having filled dataUser, which it does whenever isLogin() is
                // true.
                if (dataUser.FLAG_POLISI == "1") {
                    requireView().findViewById<CardView>(R.id.cardAssessment).visibility =
                        View.VISIBLE
                }
            }
        }

        // Login-gated chooser dialog with two buttons. Each button opens its activity and then
        // dismisses the dialog, so returning to this screen does not show a stale dialog.
        requireView().findViewById<CardView>(R.id.cardAPS).setOnClickListener {
            if (isLogin()) {
                val builder = AlertDialog.Builder(requireActivity())
                // Passing a null root is fine here: the dialog takes the view through setView, so
                // no parent is needed for the inflate.
                val view = layoutInflater.inflate(R.layout.dialog_aps, null)
                builder.setView(view)
                val dialog = builder.create()
                // window is nullable on an AlertDialog, hence the safe call; the rounded
                // background is applied after create() so the window exists.
                dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                dialog.show()

                // Only the APS variant of this shared layout shows the explanatory text; the
                // vaccination dialog leaves it at the layout's default visibility.
                view.findViewById<TextView>(R.id.keteranganAPS).visibility = View.VISIBLE


                view.findViewById<Button>(R.id.btnToAPS).setOnClickListener {
                    goto_(APSActivity::class.java)
                    dialog.dismiss()
                }

                view.findViewById<Button>(R.id.btnToAPSBayar).setOnClickListener {
                    goto_(APSBayarActivity::class.java)
                    dialog.dismiss()
                }

            } else {
                loginDialog()
            }
        }

        requireView().findViewById<TextView>(R.id.btnInformasi).setOnClickListener {
            goto_(NewsActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.btnMasukHome).setOnClickListener {
            goto_(LoginActivity::class.java)
        }

            requireView().findViewById<CardView>(R.id.cardPlasmaDarah).setOnClickListener {
                if (isLogin()) {
                    goto_(PlasmaDarahActivity::class.java)

                } else {
                    loginDialog()
                }
            }

            requireView().findViewById<CardView>(R.id.cardAppointment).setOnClickListener {
                if (isLogin()) {
                    goto_(AppointmentActivity::class.java)
                } else {
                    loginDialog()
                }
            }


        // Reuses the same dialog_aps layout as the APS card, relabelling its two buttons; unlike
        // APS, this card opens without a login check.
        requireView().findViewById<CardView>(R.id.cardVaksinasi).setOnClickListener {
            val builder = AlertDialog.Builder(requireActivity())
            val view = layoutInflater.inflate(R.layout.dialog_aps, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
            dialog.show()

            view.findViewById<Button>(R.id.btnToAPS).text = "Pendaftaran Vaksinasi"
            view.findViewById<Button>(R.id.btnToAPSBayar).text = "Riwayat Vaksinasi"

            view.findViewById<Button>(R.id.btnToAPS).setOnClickListener {
                goto_(VaksinasiActivity::class.java)
                dialog.dismiss()
            }

            view.findViewById<Button>(R.id.btnToAPSBayar).setOnClickListener {
                goto_(HistoryVaksinasiActivity::class.java)
                dialog.dismiss()
            }
        }

        // Emergency, Live Antrian, Fasilitas, Sosmed, Kamar Kosong and Jadwal Dokter open without
        // checking isLogin().
        requireView().findViewById<CardView>(R.id.cardEmergency).setOnClickListener {
            goto_(EmergencyActivity::class.java)
        }

        requireView().findViewById<CardView>(R.id.cardHomeCare).setOnClickListener {
            if (isLogin()) {
                goto_(HomeCareActivity::class.java)
            } else {
                loginDialog()
            }
        }

        requireView().findViewById<CardView>(R.id.cardDataKesehatan).setOnClickListener {
            if (isLogin()) {
               // Shown through childFragmentManager so the dialog fragment is tied to this
               // fragment's lifecycle; the tag names the transaction.
               DataKesehatanFragment().show(childFragmentManager, "DataKesehatanFrag")
            } else {
                loginDialog()
            }
        }


        // Whether this card is visible at all is decided in onResume and in the "Lainnya"
        // listener; the login check here still applies once it is visible.
        requireView().findViewById<CardView>(R.id.cardAssessment)

            .setOnClickListener {
                if (isLogin()) {
                    AssessmentFragment().show(
                        childFragmentManager, "Assesment")
                } else {
                    loginDialog()
                }
            }

        requireView().findViewById<CardView>(R.id.cardLiveAntrian).setOnClickListener {
            goto_(LiveAntrianActivity::class.java)
        }

        requireView().findViewById<CardView>(R.id.cardFasilitas).setOnClickListener {
            goto_(RawatInapActivity::class.java)
        }

        requireView().findViewById<CardView>(R.id.cardSosmed).setOnClickListener {
            SosmedFragment().show(childFragmentManager, "SosmedFrag")
        }

        requireView().findViewById<CardView>(R.id.cardKamarKosong).setOnClickListener {
            goto_(KamarKosongActivity::class.java)
        }

        requireView().findViewById<CardView>(R.id.cardJadwalDokter).setOnClickListener {
            goto_(JadwalDokterActivity::class.java)
        }

        requireView().findViewById<CardView>(R.id.cardAssessmentCovid)
            .setOnClickListener {
                if (isLogin()) {
                    goto_(AssessmentCovidActivity::class.java)
                } else {
                    loginDialog()
                }
            }

        // The refresh button sits in the error panel; tapping it repeats the whole getInformasi
        // sequence, shimmer included.
        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            getInformasi()
        }

        requireView().findViewById<CardView>(R.id.cardKonsultasiOnline)
            .setOnClickListener {
                if (isLogin()) {
                    goto_(KonsultasiOnlineActivity::class.java)
                } else {
                    loginDialog()
                }
            }




        // Subscribed once per view creation; an earlier subscription is disposed first and the
        // last one in onDestroy. Each tap on a news
        // item opens a DetailNewsFragment dialog with that item.
        if (::click.isInitialized) click.dispose()
        // Each emission carries the tapped news item, which is handed to a fresh
        // DetailNewsFragment before it is shown.
        click = mAdapter.clickEvent.subscribe {
            val dialog = DetailNewsFragment()
            dialog.setData(it)
            dialog.show(childFragmentManager, "said")
        }
    }

    /**
     * Runs on every return to the screen, so a login completed in LoginActivity is reflected in
     * the greeting, the login button and the assessment card without recreating the view.
     */
    override fun onResume() {
        super.onResume()

        if (isLogin()) {
            // The session is stored as a JSON string and parsed into Login on each resume,
            // replacing any earlier dataUser.
            dataUser = Gson().fromJson(sessionPref.session(), Login::class.java)
            // An empty name leaves the greeting text and the login button as they were.
            if (dataUser.nama != "") {
                requireView().findViewById<TextView>(R.id.textUserHome).text =
                    "Hai, ${dataUser.nama}"
                requireView().findViewById<TextView>(R.id.btnMasukHome).visibility = View.GONE
            }

            // FLAG_POLISI "1" shows the assessment card; any other value, for example "0" or null,
            // makes it INVISIBLE, undoing a reveal by the "Lainnya" listener.
            if (dataUser.FLAG_POLISI == "1") {
                requireView().findViewById<CardView>(R.id.cardAssessment).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.cardAssessment).visibility =
                    View.INVISIBLE
            }
        }
    }


    /**
     * Resets the news area to its loading state before requesting data: shimmer visible and
     * running, list and empty panel hidden. The observers registered by vmHandle then decide what
     * replaces the shimmer.
     */
    private fun getInformasi() {
        vmHandle()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFasilitas).visibility =
            View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFasilitas)
            .startShimmer()

        requireView().findViewById<RecyclerView>(R.id.recyclerHome)
            .visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE


        // Both the layout setup and the adapter are applied again on each call, including
        // refreshes.
        initRecycler(requireView().findViewById<RecyclerView>(R.id.recyclerHome))
        requireView().findViewById<RecyclerView>(R.id.recyclerHome).adapter = mAdapter

        // Home counts are requested at once; news follows 1500 ms later on the main thread, so the
        // shimmer is visible for at least that long.
        vmI.homeInfo()

        Handler(Looper.getMainLooper()).postDelayed({
            vm.getNewsHome()
        }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()

        click.dispose()
    }

    /**
     * Registers observers for the news list, the news load events and the home counts, all bound
     * to viewLifecycleOwner, so they stop delivering once the view is destroyed.
     */
    private fun vmHandle() {
        vm.data.observe(viewLifecycleOwner, { newsItems: List<NewsItem>? ->
            if (newsItems != null) {
                // A non-null but empty list changes nothing here; the empty or error panel is
                // driven by the event observer instead.
                if (newsItems.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerHome).visibility =
                        View.VISIBLE
                    mAdapter.setData(newsItems)
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerHome).visibility = View.GONE
                // Safe call on textMessage, so a layout without that view skips the text instead
                // of failing.
                requireView().findViewById<TextView>(R.id.textMessage)?.text =
                    "Data tidak tersedia"
                requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                    View.VISIBLE
            }
        })
        // Loading hides both the list and the empty panel. Any finished result, whether success or
        // failure, stops and hides the shimmer.
        vm.event.observe(viewLifecycleOwner, { events: Events? ->
            if (events != null) {
                if (events.isLoading) {
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerHome).visibility =
                        View.GONE
                }
                if (events.isSuccess != null) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFasilitas)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFasilitas).visibility =
                        View.GONE
                    // isSuccess was checked for null just above; false opens the empty panel,
                    // while true leaves the list visible as set by the data observer.
                    if (!events.isSuccess!!) {
                        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                            View.VISIBLE
                        // A null message leaves the panel's text, icon and refresh button as they
                        // were.
                        if (events.message != null) {
                            requireView().findViewById<TextView>(R.id.textMessage).text =
                                events.message.toString()
                            // Matching is by substring in English or Indonesian. For example,
                            // "Data were not found" is treated as genuinely empty: empty-data
                            // icon, refresh hidden, and a fixed text replacing the server message.
                            // Any other text, such as "timeout", keeps the server message and
                            // shows the problem icon with a refresh button.
                            if (events.message!!.contains("were not found") || events.message!!.contains(
                                    "tidak ditemukan"
                                )
                            ) {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_data_kosong)
                                requireView().findViewById<Button>(R.id.btnRefresh).visibility =
                                    View.INVISIBLE
                                requireView().findViewById<TextView>(R.id.textMessage).text =
                                    "Berita tidak ditemukan"
                            } else {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_bermasalah)
                                requireView().findViewById<Button>(R.id.btnRefresh).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }
        })

        vmI.data.observe(viewLifecycleOwner, { home: Home? ->
            if (home != null) {
                // Text changes only for positive counts: antrian 5 gives "5 Antrian Tersedia",
                // while 0 leaves the layout's default text.
                if (home.antrian!! > 0) {
                    requireView().findViewById<TextView>(R.id.textAntrianHome).text =
                        "${home.antrian} Antrian Tersedia"
                }

                if (home.kamarKosong!! > 0) {
                    requireView().findViewById<TextView>(R.id.textKamarHome).text =
                        "${home.kamarKosong} Kamar Kosong"
                }
            }
        })
    }

    /**
     * Checks sessionPref.isLogin() again, so the prompt appears only when no session exists. "Yes"
     * dismisses before opening LoginActivity; "No" only dismisses.
     */
    private fun loginDialog() {
        if (!sessionPref.isLogin()) {
            dialogYesNo(true) { dialogs, views ->
                views.findViewById<ImageView>(R.id.imgDialog)
                    .setImageResource(R.drawable.ic_dialog_warning)
                views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                views.findViewById<TextView>(R.id.textIsiDialog).text =
                    "Silahkan login untuk melanjutkan"

                views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                    dialogs.dismiss()
                    goto_(LoginActivity::class.java)
                }

                views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                    dialogs.dismiss()
                }
            }
        }
    }

}
