/*
 * Online consultation, medicine delivery and push: the users' push tokens ("firebase" rows), the
 * doctors on call ("jadwal_zoom" rows: a doctor, hours, fee, HADIR "N" when absent), consultations
 * ("konsultasi": TRANSACTION_STATUS pending/expire, CALL_STATUS none before the call, "1" in it, "0"
 * done), medicine deliveries ("pengantaran": TRANSACTION_STATUS_MEDICINE, STATUS_PENGANTARAN the
 * courier's status, none before a courier is booked) and the Gojek price server, which prices by the
 * distance between origin and destination. The payment service is not rebuilt, so nothing here pays
 * a bill ("settlement").
 */
package stubs.backend

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

fun Backend.consultationRoutes() = listOf(
    route("PUT pengguna/firebase") { q ->
        val u = s["firebase"].find { it["ID"] == q.p["id_pengguna"] } ?: mutableMapOf<String, Any?>("ID" to q.p["id_pengguna"]).also { s["firebase"] += it }
        u["ID_FIREBASE"] = q.p["id_firebase"]
        ok(listOf(u), "Berhasil")
    },
    route("GET jadwaldokterzoom") {
        list(s["jadwal_zoom"].mapNotNull { j ->
            s["dokter"].find { it["ID_DOKTER"] == j["ID_DOKTER"] }?.let { d ->
                mutableMapOf("id_jadwal" to j["ID"], "id_unit" to d["id_unit"], "poli" to d["poli"], "NAMA_DOKTER" to d["NAMA_DOKTER"],
                    "ID_DOKTER" to d["ID_DOKTER"], "jadwal_praktek" to j["JAM"], "kehadiran" to if (j["HADIR"] == "N") "Tidak Hadir" else "Hadir", "biaya" to j["BIAYA"])
            }
        })
    },
    route("GET konsultasiOnline/cek_order") { q ->
        val open = orders(q).filter { it["TRANSACTION_STATUS"] == "pending" }
        ok(open.map(::out), if (open.isEmpty()) "Tidak ada transaksi" else "Selesaikan pembayaran konsultasi sebelumnya")
    },
    route("GET call/history_all") { q -> list(orders(q)) },
    route("GET call/history_aktif") { q -> list(orders(q).filter { it["TRANSACTION_STATUS"] == "settlement" && it["CALL_STATUS"] != "0" }) },
    route("GET call/call_aktif") { q ->
        if (orders(q).any { it["ID_DOKTER"] == q.p["id_dokter"] && it["CALL_STATUS"] == "1" }) ok(null, "Dokter sudah memulai panggilan")
        else fail("Panggilan belum dimulai")
    },
    route("PUT call/expire") { q -> call(q, "pending") { it["TRANSACTION_STATUS"] = "expire"; "Transaksi berhasil dibatalkan" } },
    route("PUT call/mulai") { q -> call(q, "settlement") { it["CALL_STATUS"] = "1"; "Panggilan dimulai" } },
    route("PUT call/selesai") { q ->
        call(q, "settlement", "1", ownDoctor = true) { it["CALL_STATUS"] = "0"; it["NO_ANTREAN"] = q.p["no_antrean"]; "Konsultasi selesai" }
    },
    route("PUT call/end_meeting") { q -> call(q, "settlement", "1") { it["CALL_STATUS"] = null; "Meeting diakhiri" } },
    route("GET KonsultasiOnline/history_pengantaran_obat") { q -> list(s["pengantaran"].filter { it["ID_PENGGUNA"] == q.p["id_pengguna"] }) },
    route("GET KonsultasiOnline/detail_pengantaran_obat") { q ->
        s["pengantaran"].find { it["ID_PENGANTARAN"] == q.p["id_pengantaran"] }?.let { ok(out(it)) } ?: fail("Data tidak ditemukan")
    },
    route("PUT Call/update_biaya_antar") { q ->
        val p = q.p
        val d = s["pengantaran"].find { it["ID_PENJUALAN"] == p["id_penjualan"] } ?: return@route fail("Data tidak ditemukan")
        d += mapOf("BIAYA_PENGANTARAN" to p["biaya_antar"], "ALAMAT_TUJUAN" to p["alamat_tujuan"], "TUJUAN_LAT" to p["tujuan_lat"],
            "TUJUAN_LONG" to p["tujuan_long"], "NO_TELP_TUJUAN" to p["no_telp_tujuan"], "BIAYA_OBAT" to p["biaya_obat"],
            "TOTAL_BAYAR" to "${(p["biaya_antar"]?.toIntOrNull() ?: 0) + (p["biaya_obat"]?.toIntOrNull() ?: 0)}",
            "TRANSACTION_STATUS_MEDICINE" to "pending")
        ok(null, "Biaya pengantaran tersimpan")
    },
    route("GET calculate/price", Auth.GOJEK) { q ->
        val (a, b) = listOf("origin", "destination").map { k -> q.p[k].orEmpty().split(",").mapNotNull { it.trim().toDoubleOrNull() } }
        if (a.size != 2 || b.size != 2) return@route json(400, mapOf("errors" to listOf(mapOf("message" to "Invalid location"))))
        val r = Math.toRadians(1.0)
        val km = 2 * 6371 * asin(sqrt(sin((b[0] - a[0]) * r / 2).pow(2) + cos(a[0] * r) * cos(b[0] * r) * sin((b[1] - a[1]) * r / 2).pow(2)))
        json(200, mapOf("instant" to if (km > 40) mapOf("active" to true, "serviceable" to false,
            "errors" to listOf(mapOf("message" to "Booking distance exceeds 40 kilometres")))
        else mapOf("active" to true, "serviceable" to true, "price" to mapOf("total_price" to "${10000 + 2500 * ceil(km).toInt()}"))))
    },
)

private fun Backend.orders(q: Req) = s["konsultasi"].filter { it["ID_PENGGUNA"] == q.p["id_pengguna"] }.sortedByDescending { it["TRANSACTION_TIME"].toString() }

/** Changes the consultation [id_transaksi] when its payment and call are in the given state (and, with [ownDoctor], id_dokter is its doctor). */
private fun Backend.call(q: Req, paid: String, inCall: String? = null, ownDoctor: Boolean = false, change: (Row) -> String): Reply {
    val k = s["konsultasi"].find { it["ID"] == q.p["id_transaksi"] } ?: return fail("Data tidak ditemukan")
    if (k["TRANSACTION_STATUS"] != paid || k["CALL_STATUS"] != inCall || ownDoctor && k["ID_DOKTER"] != q.p["id_dokter"])
        return fail("Transaksi tidak dapat diproses")
    return ok(null, change(k))
}
