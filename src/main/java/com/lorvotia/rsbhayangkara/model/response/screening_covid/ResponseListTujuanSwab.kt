/*
 * Alias of ResponseListString, sharing its fields and parsing exactly.
 */
package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.lorvotia.rsbhayangkara.model.response.ResponseListString

typealias ResponseListTujuanSwab = ResponseListString
