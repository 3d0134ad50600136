/*
 * Turns UnitItem entries into Unit models; a missing iD or nAMAUNIT becomes an empty string.
 */
package com.lorvotia.rsbhayangkara.utils.mapper

import com.lorvotia.rsbhayangkara.model.response.unit.UnitItem
import com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit

fun getUnits(items: List<UnitItem>): MutableList<Unit> = items.map { Unit(it.iD ?: "", it.nAMAUNIT ?: "") }.toMutableList()
