/*
 * Shows the news list screen. onCreate connects a RecyclerView to NewsAdapter, observes
 * NewsViewModel's data and event LiveData, and then requests the list through getList. A shimmer
 * view marks loading and is stopped by the event observer once an isSuccess value arrives. The
 * data observer either fills the list or shows the empty panel. Row taps reach the activity
 * through the adapter's clickEvent stream and open a DetailNewsFragment, the same dialog that
 * onResume opens for a stored news notification.
 */
package com.lorvotia.rsbhayangkara.view.activities.news

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_news.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsActivity : BaseActivity() {

    private val mAdapter = NewsAdapter()
    private val vm by viewModel<NewsViewModel>()
    /**
     * Assigned in onCreate and disposed in onDestroy, so the subscription to row taps lasts
     * exactly as long as the activity.
     */
    private lateinit var click: Disposable

    override fun onResume() {
        super.onResume()
        if (sessionPref.typeNotif() == "news") {
            // The stored type is reset before the dialog opens, so a later resume does not show
            // the same notification twice; the stored notification data is parsed from JSON into a
            // NewsItem.
            sessionPref.typeNotif(sessionPref.KOSONG)
            val fragment = DetailNewsFragment()
            fragment.setData(Gson().fromJson(sessionPref.dataNotif(), NewsItem::class.java))
            fragment.show(supportFragmentManager, "said")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        setToolbar("Informasi")
        getSession()

        initRecycler(recyclerNews)
        recyclerNews.adapter = mAdapter

        vmHandle()
        getList()

        swipeNews.setOnRefreshListener {
            // The swipe spinner is switched off at once because getList shows the shimmer as the
            // loading indicator instead.
            swipeNews.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener { getList() }

        click = mAdapter.clickEvent.subscribe { detail ->
            val fragment = DetailNewsFragment()
            fragment.setData(detail)
            fragment.show(supportFragmentManager, "said")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        click.dispose()
    }

    private fun getList() {
        shimmerInformasi.visibility = View.VISIBLE
        shimmerInformasi.startShimmer()
        linearKosong.visibility = View.GONE
        recyclerNews.visibility = View.GONE

        // The request is posted through a Handler 1500 ms later, so the shimmer stays visible for
        // at least that long before vm.getNews runs.
        Handler().postDelayed({
            vm.getNews()
        }, 1500)
    }

    private fun vmHandle() {
        vm.data.observe(this, Observer {
            if (it != null) {
                // A non-null but empty list changes no view here, and the event observer hides the
                // shimmer, so the screen is left with neither list nor empty panel.
                if (it.isNotEmpty()) {
                    recyclerNews.visibility = View.VISIBLE
                    linearKosong.visibility = View.GONE
                    mAdapter.setData(it)
                }
            } else {
                recyclerNews.visibility = View.GONE
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
            }
        })

        vm.event.observe(this, Observer { events ->
            events?.run {
                // Loading values are ignored; only isSuccess drives the UI, and only a failure
                // that carries a message changes the empty panel's text, image and refresh button.
                isLoading?.let { }
                isSuccess?.let { success ->
                    val errorMessage = message
                    shimmerInformasi.stopShimmer()
                    shimmerInformasi.visibility = View.GONE
                    if (!success) {
                        linearKosong.visibility = View.VISIBLE

                        errorMessage?.let {
                            textMessage.text = it
                            // A message containing either not-found phrase is treated as an empty
                            // result, with the no-data image shown and retry hidden; any other
                            // message counts as an error and keeps the refresh button visible.
                            if (errorMessage.contains("tidak ditemukan") || errorMessage.contains("were not found")) {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.visibility = View.GONE
                                textMessage.text = "Berita tidak ditemukan"
                            } else {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })

    }

}
