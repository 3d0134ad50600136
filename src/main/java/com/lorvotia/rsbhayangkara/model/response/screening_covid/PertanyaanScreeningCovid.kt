package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid

typealias PertanyaanScreeningCovid = PertanyaanCovid
