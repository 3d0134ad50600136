/*
 * APS (self-paid tests): companies, tariffs, swab purposes, screening questions (a list per
 * category in the seed) and answers, and "aps" visits, each with its bill (LAYANAN rows priced from
 * tarif_aps, TOTAL_SELURUH, EXPIRED_DATE set when the bill is made), payment method, a VA number it
 * makes for va_* methods, the transfer proof (FOTO) and paid state (STATUS_PEMBAYARAN "1", VERIF
 * "Y"). The billing service that verifies a payment is not rebuilt, so no bill here is ever paid.
 */
package stubs.backend

import com.google.gson.JsonArray
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun Backend.apsRoutes() = listOf(
    route("GET appointment_aps/search_tarif") { list(s["tarif_aps"]) },
    route("GET appointment_aps/search_perusahaan") { ok(s["perusahaan_aps"].map { it["NAMA"] }) },
    route("GET unit/covid") { list(s["unit"].filter { it["COVID"] == "Y" }) },
    route("GET screening_covid/list_tujuan_pemeriksaan") { ok(s["tujuan_swab"].map { it["TUJUAN"] }) },
    route("GET screening_covid/list_pertanyaan") {
        list(s["pertanyaan_screening"].flatMap { r -> (r["PERTANYAAN"] as JsonArray).map { mutableMapOf("KATEGORI" to r["KATEGORI"], "PERTANYAAN" to it.asString) } })
    },
    route("POST appointment_aps/v2", Auth.USER) { q ->
        val bill = q.json!!.asJsonObject.getAsJsonArray("billing").map { b ->
            s["tarif_aps"].find { it["ID_INDUK_TARIF"] == b.asJsonObject["induk_tarif"]?.asString } ?: return@route fail("Layanan tidak ditemukan")
        }
        val id = (s["aps"].maxOfOrNull { it.int("ID_VISIT") } ?: 0) + 1
        s["aps"] += mutableMapOf("ID_VISIT" to "$id", "ID_TEST_GENOSE" to "$id", "ID_BILLING" to "$id", "ID_PASIEN" to q.p["id_pasien"],
            "ID_PENGGUNA" to q.p["id_pengguna"], "TANGGAL" to q.p["tgl_appointment"], "POLI" to q.p["nama_unit"],
            "LAYANAN" to bill.map { mapOf("LAYANAN" to it["LAYANAN"], "TOTAL" to it["TOTAL"]) }, "TOTAL_SELURUH" to bill.sumOf { it.int("TOTAL") }.toString(),
            "EXPIRED_DATE" to LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "STATUS_PEMBAYARAN" to "0", "VERIF" to "N",
            "NAMA_PERUSAHAAN_APS" to q.p["nama_perusahaan"], "NOMOR_PEGAWAI" to q.p["nomor_pegawai"], "STATUS_PASIEN" to q.p["status_pasien"])
        pay(s["aps"].last(), q.p["jenis_pembayaran"])
        ok(listOf(mapOf("ID_VISIT" to "$id")), "Pendaftaran berhasil")
    },
    route("POST screening_covid/insert", Auth.USER) { q ->
        s["aps"].find { it["ID_VISIT"] == q.p["id_visit"] }?.let { it["SCREENING"] = q.p - "id_visit"; ok(null, "Screening berhasil disimpan") }
            ?: fail("Kunjungan tidak ditemukan")
    },
    route("GET genose/list_genose", Auth.USER) { q ->
        list(s["aps"].filter { it["ID_PASIEN"] == q.p["id_pasien"] && it["VERIF"] == q.p["status_bayar"] }.sortedByDescending { it.int("ID_VISIT") })
    },
    route("GET genose/detail_genose", Auth.USER) { q ->
        s["aps"].find { it["ID_VISIT"] == q.p["id_visit"] }?.let { ok(out(it)) } ?: fail("Data tidak ditemukan")
    },
    route("POST genose/upload_v2", Auth.USER) { q ->
        val v = s["aps"].find { it["ID_TEST_GENOSE"] == q.p["id_test_genose"] }
        val foto = q.files["foto"]
        when {
            v == null -> fail("Data tidak ditemukan")
            foto == null -> fail("Foto tidak boleh kosong")
            else -> { v["FOTO"] = keep("uploads/aps/bukti-${v["ID_VISIT"]}.jpg", foto); ok(null, "Bukti bayar berhasil dikirim") }
        }
    },
    route("PUT cek_pembayaran/change_payment", Auth.USER) { q ->
        s["aps"].find { it["ID_VISIT"] == q.p["id_visit"] && it["STATUS_PEMBAYARAN"] == "0" }?.let { pay(it, q.p["jenis_bayar"]); ok(null, "Metode pembayaran berhasil diubah") }
            ?: fail("Kunjungan tidak ditemukan atau sudah dibayar")
    },
    route("GET cek_pembayaran", Auth.USER) { q ->
        s["aps"].find { it["ID_VISIT"] == q.p["id_visit"] }?.let {
            ok(mapOf("BrivaNo" to it["VIRTUAL_ACCOUNT"], "Amount" to it["TOTAL_SELURUH"], "statusBayar" to if (it["STATUS_PEMBAYARAN"] == "1") "Y" else "N",
                "expiredDate" to it["EXPIRED_DATE"], "virtual_account_pasien" to it["VIRTUAL_ACCOUNT"]))
        } ?: fail("Data tidak ditemukan")
    },
)

/** Sets the payment method of visit [v], making a VA number for a va_* method. */
private fun pay(v: Row, method: String?) {
    v["JENIS_PEMBAYARAN"] = method
    v["VIRTUAL_ACCOUNT"] = if (method?.startsWith("va") == true) "98812" + v["ID_VISIT"].toString().padStart(8, '0') else null
    v["TRANSAKSI_ID"] = v["VIRTUAL_ACCOUNT"]?.let { "TRX$it" }
}
