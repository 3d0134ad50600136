package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.DataItemHistoryAmbulance
import io.reactivex.disposables.Disposable

/**
 * Loads the ambulance history of the user held in the session.
 */
interface HistoryAmbulanceRepository {
    fun historyProccess(onResult: (Boolean?, String?, List<DataItemHistoryAmbulance?>?) -> Unit): Disposable
    fun historyDone(onResult: (Boolean?, String?, List<DataItemHistoryAmbulance?>?) -> Unit): Disposable
}
