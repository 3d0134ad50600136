/*
 * Emergency calls (the ER nearest to the sent location answers with its number), home-care
 * requests, and ambulance orders (numbered per day; STATUS "proses" until cancelled, "batal"
 * after), listed per customer as in process or done.
 */
package stubs.backend

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Builds the emergency, home-care and ambulance routes over the tables in s: an emergency call
 * records the ER nearest by Math.hypot of the coordinates, and an ambulance order, numbered AMB
 * plus today's date plus a three-digit daily count, stays "proses" until it is cancelled to
 * "batal", and that status splits the two history lists.
 */
fun Backend.emergencyRoutes() = listOf(
    route("POST Emergency", Auth.USER) { q ->
        val lat = q.p["latitude"]?.toDoubleOrNull() ?: return@route fail("Lokasi tidak ditemukan")
        val long = q.p["longitude"]?.toDoubleOrNull() ?: 0.0
        val ugd = s["ugd"].minByOrNull { Math.hypot(it["LATITUDE"].toString().toDouble() - lat, it["LONGITUDE"].toString().toDouble() - long) }!!
        val row: Row = mutableMapOf("ID_PENGGUNA" to q.p["id_pengguna"], "LATITUDE" to "$lat", "LONGITUDE" to "$long",
            "NO_TELP" to q.p["no_telp"], "LOKASI" to ugd["LOKASI"], "NO_TELP_UGD" to ugd["NO_TELP_UGD"], "CREATED_AT" to now())
        s["emergency"] += row
        ok(listOf(out(row)), "Panggilan darurat diterima ${ugd["LOKASI"]}")
    },
    route("POST Homecare", Auth.USER) { q ->
        if (listOf("id_pengguna", "keluhan", "kondisi").any { q.p[it].isNullOrBlank() }) return@route fail("Data homecare belum lengkap")
        val row: Row = mutableMapOf("ID" to "${s["homecare"].size + 1}", "STATUS" to "pengajuan", "CREATED_AT" to now())
        listOf("id_pengguna", "keluhan", "kondisi", "latitude", "longitude", "no_telp").forEach { row[it.uppercase()] = q.p[it] }
        s["homecare"] += row
        ok(listOf(out(row)), "Permintaan homecare terkirim")
    },
    route("POST transaksi/order_customer", Auth.NONE) { q ->
        if (s["ambulans"].any { it["ID_CUSTOMER"] == q.p["id_customer"] && it["STATUS"] == "proses" }) return@route fail("Masih ada pesanan yang diproses")
        val day = LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE)
        val row: Row = mutableMapOf("NO_ORDER" to "AMB$day%03d".format(s["ambulans"].count { it["NO_ORDER"].toString().startsWith("AMB$day") } + 1),
            "STATUS" to "proses", "CREATED_AT" to now())
        listOf("id_customer", "lat_jemput", "long_jemput", "alamat_tujuan", "estimasi", "jarak").forEach { row[it.uppercase()] = q.p[it] }
        s["ambulans"] += row
        ok(out(row), "Pesanan ${row["NO_ORDER"]} diterima")
    },
    route("POST transaksi/batal_order_customer", Auth.NONE) { q ->
        val row = s["ambulans"].find { it["NO_ORDER"] == q.p["no_order"] && it["STATUS"] == "proses" } ?: return@route fail("Pesanan tidak dapat dibatalkan")
        row["STATUS"] = "batal"
        row["ALASAN"] = q.p["alasan"]
        ok(null, "Pesanan ${row["NO_ORDER"]} dibatalkan")
    },
    route("GET history/customer_onprocess", Auth.NONE) { q -> list(s["ambulans"].filter { it["ID_CUSTOMER"] == q.p["id_customer"] && it["STATUS"] == "proses" }) },
    route("GET history/customer", Auth.NONE) { q -> list(s["ambulans"].filter { it["ID_CUSTOMER"] == q.p["id_customer"] && it["STATUS"] != "proses" }) },
)

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
