/*
 * Wraps the JSON "assessment" array of answers; the list is null when absent.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class AssessmentCovid(
    @SerializedName("assessment")
    val data: List<JawabanCovid>? = null
)
