/*
 * Puts a list's first two strings into a new HashMap under fixed keys. A shorter list throws, and
 * any extra items are ignored.
 */
package com.lorvotia.rsbhayangkara.utils

import java.util.HashMap

fun paramFire(list: List<String>) : HashMap<String, String> {
    val params = HashMap<String, String>()
    params["id_pengguna"] = list[0]
    params["id_firebase"] = list[1]
    return params

}
