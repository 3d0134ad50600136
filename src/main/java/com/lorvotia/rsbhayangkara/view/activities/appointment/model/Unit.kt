/*
 * Immutable holder pairing a string id with a string nama, both required.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment.model

class Unit(
    val id : String,
    val nama : String
)
