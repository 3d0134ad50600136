/*
 * Status value for event streams: loading flag, outcome, optional message.
 */
package com.lorvotia.rsbhayangkara.base

data class Events(
    val isLoading: Boolean = false,
    val isSuccess: Boolean? = false,
    val message: String? = null,
)
