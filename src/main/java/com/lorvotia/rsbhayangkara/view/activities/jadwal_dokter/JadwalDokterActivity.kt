/*
 * Shows a doctor schedule as tabs, with one JadwalDokterFragment for each weekday, starting from
 * today. onCreate reads the session and chooses what the "textDaftar" view does: logged-in users
 * go to AppointmentActivity, and others get the login dialog. setupVp then builds the seven day
 * names rotated to start at the current day, wraps each in a fragment, hands them to a VPAdapter,
 * and links the TabLayout to the pager.
 */
package com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentActivity
import com.lorvotia.rsbhayangkara.view.vp_adapter.VPAdapter
import java.util.ArrayList
import java.util.Calendar

class JadwalDokterActivity : BaseActivity() {
    private var mFragmentList: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jadwal_dokter)
        setToolbar(title = "Jadwal Dokter")

        getSession()

        // The listener is chosen once here, so the tap follows the login state at the time the
        // screen was created.
        if(sessionPref.isLogin()){
            findViewById<TextView>(R.id.textDaftar).setOnClickListener {
                goto(AppointmentActivity::class.java)
            }
        }else {
            findViewById<TextView>(R.id.textDaftar).setOnClickListener {
                loginDialog()
            }
        }


        getSession()
        setupVp()
    }

    private fun setupVp() {
        val date = Calendar.getInstance()
        // Calendar numbers days from 1 for Sunday to 7 for Saturday; on a Wednesday this gives 4,
        // so the tabs run "Rabu" through "Selasa".
        val dayOfWeek = date.get(Calendar.DAY_OF_WEEK)

        // Every value from 1 to 7 has a branch, so this empty list is always replaced by seven
        // names.
        var list = listOf<String>()

        when(dayOfWeek) {
            1 -> {
                list = listOf<String>("Minggu","Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu")
            }
            2 -> {
                list = listOf<String>("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu")
            }
            3 -> {
                list = listOf<String>("Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu","Senin")
            }
            4 -> {
                list = listOf<String>("Rabu", "Kamis", "Jumat", "Sabtu", "Minggu", "Senin", "Selasa")
            }
            5 -> {
                list = listOf<String>("Kamis", "Jumat", "Sabtu", "Minggu", "Senin", "Selasa", "Rabu")
            }
            6 -> {
                list = listOf<String>("Jumat","Sabtu", "Minggu", "Senin", "Selasa", "Rabu", "Kamis")
            }
            7 -> {
                list = listOf<String>("Sabtu","Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat")
            }
        }
        mFragmentList = ArrayList()

        list.forEach { hari ->
            val bundle = Bundle()
            // Each fragment receives its day twice, through setHari and as the "title" argument.
            bundle.putString("title", hari)
            val itemFragment = JadwalDokterFragment()
            itemFragment.setHari(hari)
            itemFragment.arguments = bundle
            mFragmentList.add(itemFragment)
        }

        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created.
        findViewById<ViewPager>(R.id.vpJadwalDokter).offscreenPageLimit = 0
        // With this behaviour, only the visible fragment reaches RESUMED, and the others stop at
        // STARTED.
        val adapter = VPAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        adapter.addData(mFragmentList)
        findViewById<ViewPager>(R.id.vpJadwalDokter).adapter = adapter
        findViewById<TabLayout>(R.id.tabJadwalDokter).setupWithViewPager(findViewById(R.id.vpJadwalDokter))
    }
}
