/*
 * Envelope for the assessment history reply: a status flag, a message and a list of
 * AssessmentHistory rows, each nullable.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class ResponseAssessmentHistory(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("data")
    val data: List<AssessmentHistory>? = null,
)
