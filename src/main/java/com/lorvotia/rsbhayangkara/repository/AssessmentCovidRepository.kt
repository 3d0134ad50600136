package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentHistory
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid

import io.reactivex.disposables.Disposable

/**
 * Callbacks follow the same shape as the other repositories: a status flag, a message and a
 * data value.
 */
interface AssessmentCovidRepository {
    fun getData(onResult: (status: Boolean, msg: String, data: MutableList<PertanyaanCovid>?) -> Unit): Disposable
    fun getDataHistory(
        id: String,
        onResult: (status: Boolean, msg: String, data: MutableList<AssessmentHistory>?) -> Unit
    ): Disposable
    fun sendData(
        data: AssessmentCovid,
        onResult: (status: Boolean, msg: String, data: ResponseBasic?) -> Unit
    ): Disposable
}
