/*
 * Outpatient appointments and queues: the user's patients, clinics, doctors' weekly schedules
 * ("jadwal" rows: a doctor, a clinic, a day name, hours, HADIR "N" when absent), insurers, BPJS
 * cards, appointments (FLAG_REGISTRASI "1" once staff registered the visit, FLAG_PEMBAYARAN "1"
 * once it is done, FLAG_BATAL "Y" when cancelled) and the live queue, which counts today's
 * appointments per clinic. The covid clinic (unit COVID "Y", for APS tests) stays off the weekly schedule.
 */
package stubs.backend

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

private val days = listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu")
/** The date form the app shows and sends back (e.g. 05-Feb-2024). */
private val shown = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)

private fun date(s: String?) = listOf(shown, DateTimeFormatter.ISO_LOCAL_DATE)
    .firstNotNullOfOrNull { f -> runCatching { LocalDate.parse(s, f) }.getOrNull() }

private fun Row.active() = this["FLAG_BATAL"] != "Y" && this["FLAG_PEMBAYARAN"] != "1"

fun Backend.appointmentRoutes() = listOf(
    route("GET pengguna", Auth.USER) { q -> list(family(q.p["id"])) },
    route("GET unit") { q -> list(s["unit"].filter { q.p["id"] == null || it["ID"] == q.p["id"] }) },
    route("GET asuransi") { list(s["asuransi"]) },
    route("GET jadwaldokter/v2") { q ->
        val day = q.p["hari"]?.toIntOrNull() ?: 0
        val on = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.of(day.coerceIn(1, 7))))
        list(schedule(days.getOrNull(day - 1)).filter { it.third["COVID"] != "Y" }.map { (j, d, u) ->
            mutableMapOf("id_jadwal" to j["ID"], "id_unit" to u["ID"], "poli" to u["UNIT"], "NAMA_DOKTER" to d["NAMA_DOKTER"],
                "ID_DOKTER" to d["ID_DOKTER"], "jadwal_praktek" to "${j["JAM_MULAI"]} - ${j["JAM_SELESAI"]}",
                "tanggal_praktik" to on.format(shown), "kehadiran" to if (j["HADIR"] == "N") "Tidak Hadir" else "Hadir")
        })
    },
    route("GET dokterbyunit") { q ->
        val day = date(q.p["tanggal"])?.let { days[it.dayOfWeek.value - 1] }
        list(schedule(day).filter { it.third["ID"] == q.p["id_unit"] }.map { (j, d, u) ->
            (d + mapOf("ID_JADWAL_DOKTER" to j["ID"], "id_unit" to u["ID"], "UNIT" to u["UNIT"])).toMutableMap()
        })
    },
    route("GET cek_pembayaran/appointment", Auth.USER) { q ->
        s["appointment"].find { it["id_pasien"] == q.p["id_pasien"] && it.active() && it["FLAG_REGISTRASI"] == "0" }
            ?.let { fail("Pasien sudah terdaftar di ${it["NAMA_UNIT"]} tanggal ${it["TGL_APPOINTMENT"]}, silakan menunggu registrasi dari petugas.") }
            ?: s["aps"].find { it["ID_PASIEN"] == q.p["id_pasien"] && it["STATUS_PEMBAYARAN"] == "0" && date(it["TANGGAL"]?.toString())?.isBefore(LocalDate.now()) == false }
                ?.let { fail("Pasien sudah terdaftar APS di ${it["POLI"]} tanggal ${it["TANGGAL"]}, silakan selesaikan pembayaran.") }
            ?: ok(null, "Pasien belum terdaftar")
    },
    route("POST appointmentnew", Auth.USER) { q -> book(q) },
    route("POST appointmentnew/batal", Auth.USER) { q ->
        val a = s["appointment"].find { it["ID_APPOINTMENT"] == q.p["id_appointment"] && it["ID_PENGGUNA"] in family(q.user).map { u -> u["ID"] } }
        when {
            a == null -> fail("Data tidak ditemukan")
            !a.active() -> fail("Kunjungan sudah selesai atau dibatalkan")
            else -> { a["FLAG_BATAL"] = "Y"; a["ALASAN"] = q.p["alasan"]; ok(null, "Kunjungan berhasil dibatalkan") }
        }
    },
    route("GET history/daftar", Auth.USER) { q -> list(visits(q) { it.active() && it["FLAG_REGISTRASI"] == "0" }) },
    route("GET history/process_v2", Auth.USER) { q -> list(visits(q) { it.active() && it["FLAG_REGISTRASI"] == "1" }) },
    route("GET history/donecancel", Auth.USER) { q -> list(visits(q) { !it.active() }) },
    route("GET LiveAntrian") {
        val today = s["appointment"].filter { it["FLAG_BATAL"] != "Y" && date(it["TGL_APPOINTMENT"]?.toString()) == LocalDate.now() }
        list(s["antrian"].map { k ->
            val own = today.filter { it["id_unit"] == k["id_klinik"] }
            (k + mapOf("JUMLAH_ANTRIAN" to own.size.toString(),
                "ANTRIAN_SEKARANG" to own.filter { it["FLAG_REGISTRASI"] == "1" }.maxOfOrNull { it.int("NO_ANTRIAN") }?.toString())).toMutableMap()
        })
    },
)

/** The account and the patients registered under it. */
private fun Backend.family(id: String?) = s["users"].filter { id != null && (it["ID"] == id || it["PARENT_USER"] == id) }

/** The schedule rows of a day, each with its doctor and clinic. */
private fun Backend.schedule(day: String?) = s["jadwal"].filter { it["HARI"] == day }.mapNotNull { j ->
    val d = s["dokter"].find { it["ID_DOKTER"] == j["ID_DOKTER"] } ?: return@mapNotNull null
    s["unit"].find { it["ID"] == j["ID_UNIT"] }?.let { Triple(j, d, it) }
}

private fun Backend.visits(q: Req, which: (Row) -> Boolean) = family(q.p["id_pengguna"]).map { it["ID"] }.let { ids ->
    s["appointment"].filter { which(it) && it["ID_PENGGUNA"] in ids }.sortedByDescending { it["created_at"].toString() }
}

private fun Backend.book(q: Req): Reply {
    val p = q.p
    val on = date(p["tgl_appointment"]) ?: return fail("Tanggal tidak valid")
    val (j, d, u) = schedule(days[on.dayOfWeek.value - 1]).find { it.first["ID"] == p["id_jadwal_dokter"] && it.second["ID_DOKTER"] == p["id_paramedis"] }
        ?: return fail("Dokter tidak praktik pada tanggal tersebut")
    val rows = s["appointment"]
    if (rows.any { it["id_pasien"] == p["id_pasien"] && it["FLAG_BATAL"] != "Y" && it["TGL_APPOINTMENT"] == on.toString() })
        return fail("Maaf, pasien sudah terdaftar pada tanggal tersebut")
    val id = (rows.maxOfOrNull { it.int("ID") } ?: 0) + 1
    val no = rows.count { it["id_unit"] == u["ID"] && it["TGL_APPOINTMENT"] == on.toString() && it["FLAG_BATAL"] != "Y" } + 1
    val insured = p["cara_bayar"] == "1"
    val a: Row = mutableMapOf("ID" to "$id", "ID_APPOINTMENT" to "$id", "NO_APPOINTMENT" to "APT-%04d".format(id), "URL_BARCODE" to "APT-%04d".format(id),
        "ID_PENGGUNA" to p["id_pengguna"], "NAMA_PENGGUNA" to p["nama_pengguna"], "id_pasien" to p["id_pasien"], "NO_RM" to p["id_pasien"],
        "DOKTER" to d["NAMA_DOKTER"], "id_paramedis" to d["ID_DOKTER"], "JADWAL_DOKTER" to "${j["HARI"]} ${j["JAM_MULAI"]} - ${j["JAM_SELESAI"]}",
        "NAMA_UNIT" to u["UNIT"], "id_unit" to u["ID"], "TGL_APPOINTMENT" to on.toString(), "jam_appointment" to j["JAM_MULAI"],
        "JENIS_PASIEN" to if (insured) "Asuransi" else "Umum", "JENIS_PEMBAYARAN" to if (insured) "asuransi" else "tunai",
        "id_asuransi" to p["id_asuransi"], "NO_BPJS" to p["no_bpjs_appointment"], "STATUS_PEMBAYARAN" to "0", "NO_ANTRIAN" to "$no",
        "FLAG_BATAL" to "N", "FLAG_REGISTRASI" to "0", "FLAG_PEMBAYARAN" to "0",
        "created_at" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
    rows += a
    return ok(listOf(out(a)), "Pendaftaran berhasil, nomor antrian Anda $no di ${u["UNIT"]}")
}
