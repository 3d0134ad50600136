/*
 * Alias of ResponseListString, so its data is a list of strings.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.lorvotia.rsbhayangkara.model.response.ResponseListString

typealias ResponsePerusahaanAPS = ResponseListString
