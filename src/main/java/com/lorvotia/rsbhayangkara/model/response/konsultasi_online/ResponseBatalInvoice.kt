/*
 * Alias only, so any change to ResponseBasic changes this response's shape too.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic

typealias ResponseBatalInvoice = ResponseBasic
