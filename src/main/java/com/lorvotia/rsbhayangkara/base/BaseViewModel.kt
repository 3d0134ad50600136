/*
 * Base ViewModel that tracks Rx subscriptions and exposes five separate SingleLiveEvent streams of
 * Events for the view to observe.
 */
package com.lorvotia.rsbhayangkara.base

import androidx.lifecycle.ViewModel

import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel: ViewModel() {

    val disposables: CompositeDisposable = CompositeDisposable()
    val event: SingleLiveEvent<Events> = SingleLiveEvent()
    val event2: SingleLiveEvent<Events> = SingleLiveEvent()
    val event3: SingleLiveEvent<Events> = SingleLiveEvent()
    val event4: SingleLiveEvent<Events> = SingleLiveEvent()
    val event5: SingleLiveEvent<Events> = SingleLiveEvent()

    /**
     * The job runs immediately and its Disposable is tracked, so onCleared disposes it with the
     * rest.
     */
    fun launch(job: () -> Disposable) {
        disposables.add(job())
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
