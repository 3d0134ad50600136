/*
 * Loads news items from the repository and publishes them via two LiveData streams: event carries
 * loading state, status and message, and data carries the list. getNews and getNewsHome differ
 * only in the repository call, and both write the same data, so the last callback to arrive wins.
 */
package com.lorvotia.rsbhayangkara.view.activities.news

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import com.lorvotia.rsbhayangkara.repository.NewsRepository

class NewsViewModel(private val repository: NewsRepository) : BaseViewModel() {

    val data = MutableLiveData<List<NewsItem>>()

    fun getNews() {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.getData { status, message, dt ->
                event.value = Events(false, status, message)
                // A null list leaves data unchanged, so observers keep the previously loaded items
                // after a failed fetch.
                dt?.let {
                    data.value = it
                }
            }
        }
    }

    fun getNewsHome() {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.getDataHome { status, message, dt ->
                event.value = Events(false, status, message)
                dt?.let {
                    data.value = it
                }
            }
        }
    }

}
