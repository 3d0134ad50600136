/*
 * Vaksinasi is another name for HistoryVaksinasi; both refer to one type.
 */
package com.lorvotia.rsbhayangkara.model

typealias Vaksinasi = HistoryVaksinasi
