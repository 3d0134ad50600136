/*
 * Lists facilities, wards and free beds, and books a "kosong" bed unless the NIK still holds one:
 * the bed turns "booking", its ward moves one count from BED_KOSONG to BED_BOOKING, and the expiry
 * is set two hours ahead.
 */
package stubs.backend

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Hospital information: facilities, wards and their free beds, bed bookings (the news routes are in Backend.kt). */
fun Backend.informationRoutes() = listOf(
    route("GET fasilitas") { list(s["fasilitas"]) },
    route("GET bedrawatinap/bangsal") { list(s["bangsal"]) },
    route("GET bedrawatinap/bed") { q ->
        list(s["bed"].filter { it["ID_UNIT"] == q.p["id_unit"] && it["ID_KELAS"] == q.p["id_kelas"] && it["STATUS"] == "kosong" })
    },
    route("GET Bookingkamar/cek_status_booking") { q -> list(active(q.p["nik"])) },
    route("GET Bookingkamar/list", Auth.USER) { q -> list(s["booking"].filter { it["NIP"] == q.p["nik"] }.sortedByDescending { it["WAKTU_BOOKING"].toString() }) },
    route("POST Bookingkamar/booking", Auth.USER) { q ->
        val bed = s["bed"].find { it["ID_BED"] == q.p["id_bed"] && it["STATUS"] == "kosong" } ?: return@route fail("Bed tidak tersedia")
        if (active(q.p["nik"]).isNotEmpty()) return@route fail("Anda masih memiliki booking kamar")
        val ward = s["bangsal"].first { it["ID_UNIT"] == bed["ID_UNIT"] && it["ID_KELAS"] == bed["ID_KELAS"] }
        bed["STATUS"] = "booking"
        ward["BED_KOSONG"] = (ward.int("BED_KOSONG") - 1).toString()
        ward["BED_BOOKING"] = (ward.int("BED_BOOKING") + 1).toString()
        val now = LocalDateTime.now()
        val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val row: Row = mutableMapOf("ID" to ((s["booking"].maxOfOrNull { it.int("ID") } ?: 0) + 1).toString(), "ID_BED" to bed["ID_BED"],
            "NIP" to q.p["nik"], "NAMA" to q.p["nama"], "NO_HP" to q.p["no_telp"], "WAKTU_BOOKING" to now.format(time),
            "WAKTU_KADALUARSA" to now.plusHours(2).format(time), "STATUS" to "booking", "NAMA_UNIT" to ward["NAMA_UNIT"],
            "NAMA_KELAS" to ward["NAMA_KELAS"], "NAMA_RUANG" to bed["NAMA_RUANG"])
        s["booking"] += row
        ok(out(row), "Booking kamar berhasil")
    },
)

/** A NIK's bookings that still hold a bed. */
private fun Backend.active(nik: String?) = s["booking"].filter { it["NIP"] == nik && it["STATUS"] == "booking" }
