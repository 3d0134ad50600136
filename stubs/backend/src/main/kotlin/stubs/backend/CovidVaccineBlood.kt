/*
 * COVID self-assessment (questions, answers scored by each question's BOBOT), vaccination
 * registration (a NIK's first, then second dose) with queue numbers, and blood stock and blood requests.
 */
package stubs.backend

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun Backend.covidVaccineBloodRoutes() = listOf(
    route("GET covid/list_pertanyaan", Auth.USER) { list(s["pertanyaan_covid"].filter { it["STATUS_AKTIF"] == "1" }) },
    route("POST covid/assessment", Auth.USER) { q ->
        val answers = q.json!!.asJsonObject["assessment"].asJsonArray.map { it.asJsonObject }
        val skor = answers.filter { it["jawaban"]?.asString == "Y" }
            .sumOf { a -> s["pertanyaan_covid"].find { it["ID"] == a["id_pertanyaan"]?.asString }?.int("BOBOT") ?: 0 }
        val user = answers.firstOrNull()?.get("id_pengguna")?.asString
        s["assessment_covid"] += mutableMapOf("ID_PENGGUNA" to user, "NAMA" to s["users"].find { it["ID"] == user }?.get("NAMA"),
            "SKOR" to "$skor", "TANGGAL_INPUT" to now(),
            "KETERANGAN" to if (skor == 0) "Risiko rendah" else if (skor < 5) "Risiko sedang" else "Risiko tinggi")
        ok(null, "Assessment berhasil disimpan")
    },
    route("GET covid/history_assessment", Auth.USER) { q -> list(s["assessment_covid"].filter { it["ID_PENGGUNA"] == q.p["id_pengguna"] }.asReversed()) },

    route("GET vaksinasi_covid/list_pertanyaan") {
        val questions = s["pertanyaan_vaksinasi"].firstOrNull().orEmpty()
        ok(questions + ("status" to questions.isNotEmpty()))
    },
    route("POST vaksinasi_covid/daftar") { q ->
        val rows = s["vaksinasi"]
        val tgl = appDate(q.p["tgl_vaksin"], "dd-MM-yyyy")
        val dose = rows.count { it["NIK"] == q.p["nik"] } + 1 // the NIK's earlier registrations give the dose: 1, then 2
        if (listOf("nik", "nama", "tgl_vaksin").any { q.p[it].isNullOrBlank() }) fail("Data pendaftaran belum lengkap")
        else if (dose > 2) fail("NIK sudah terdaftar untuk dosis 1 dan 2")
        else {
            val id = nextId(rows)
            val row: Row = mutableMapOf("ID" to id, "NIK" to q.p["nik"], "NAMA" to q.p["nama"], "TGL_LAHIR" to q.p["tgl_lahir"],
                "ALAMAT" to q.p["alamat"], "NO_TELP" to q.p["no_telp"], "TGL_VAKSIN$dose" to tgl, "WAKTU" to q.p["waktu"],
                "JENIS_VAKSIN" to "$dose", "STATUS" to "pengajuan",
                "NOMOR_ANTRIAN" to "${rows.count { it["TGL_VAKSIN${it["JENIS_VAKSIN"]}"] == tgl } + 1}",
                "FOTO_KTP" to q.files["foto"]?.let { keep("uploads/vaksinasi/ktp-$id.jpg", it) })
            row += q.p.filterKeys { it.startsWith("nomor_") }
            rows += row
            ok(out(row), "Pendaftaran vaksinasi berhasil")
        }
    },
    route("GET vaksinasi_covid/list") { q -> list(s["vaksinasi"].filter { it["NIK"] == q.p["nik"] }.asReversed()) },

    route("GET pengajuan_darah/stok_darah", Auth.USER) { list(s["stok_darah"]) },
    route("GET pengajuan_darah/v2", Auth.USER) { q -> list(s["pengajuan_darah"].filter { it["ID_USER"] == q.p["id_user"] }.asReversed()) },
    route("POST pengajuan_darah/v2", Auth.USER) { q ->
        darah(q, mutableMapOf("ID" to nextId(s["pengajuan_darah"]), "ID_USER" to q.p["id_user"], "STATUS" to "pengajuan", "TANGGAL" to now()), true)
    },
    route("POST pengajuan_darah/update", Auth.USER) { q ->
        s["pengajuan_darah"].find { it["ID"] == q.p["id"] && it["ID_USER"] == q.p["id_user"] && it["STATUS"] == "pengajuan" }
            ?.let { darah(q, it, false) } ?: fail("Pengajuan tidak dapat diubah")
    },
)

/** Fills a blood request from the form, checking the chosen stock; a new one is added. */
private fun Backend.darah(q: Req, row: Row, new: Boolean): Reply {
    val stok = s["stok_darah"].find { it["ID"] == q.p["id_stok_darah"] } ?: return fail("Stok darah tidak ditemukan")
    if (q.p["tipe"] == "permintaan" && (q.p["jumlah"]?.toIntOrNull() ?: 0) > stok.int("STOK")) return fail("Stok darah tidak mencukupi")
    listOf("nama", "nip", "no_hp", "domisili", "tipe", "jumlah", "alasan").forEach { row[it.uppercase()] = q.p[it] }
    row["ID_STOCK_DARAH"] = stok["ID"]
    row["NAMA_STOK_DARAH"] = stok["NAMA"]
    q.files.forEach { (k, bytes) -> row[k.uppercase()] = keep("uploads/darah/$k-${row["ID"]}.jpg", bytes) }
    if (new) s["pengajuan_darah"] += row
    return ok(listOf(out(row)), if (new) "Pengajuan berhasil dikirim" else "Pengajuan berhasil diubah")
}

private fun nextId(rows: List<Row>) = "${(rows.maxOfOrNull { it["ID"].toString().toIntOrNull() ?: 0 } ?: 0) + 1}"

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
