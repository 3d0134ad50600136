/*
 * The health records (lab, medication and radiology, each with a police list) and the police
 * self-assessment (family, disease history, supporting exams, profile and their master lists) of
 * ApiClientSelft. Rows belong to a user by ID_USER; the assessment API answers an empty list with
 * "Data gagal di dapat".
 */
package stubs.backend

import com.google.gson.JsonArray
import java.util.UUID

/** The police profile's keys, each to the users column it stands for. */
private val profil = mapOf("id" to "ID", "nik" to "NO_KTP", "nama" to "NAMA", "no_anggota" to "NO_ANGGOTA", "id_jabatan" to "ID_JABATAN",
    "agama" to "NAMA_AGAMA", "no_asuransi" to "NO_BPJS", "jenis_kelamin" to "SEX", "tgl_lahir" to "TANGGAL_LAHIR", "alamat" to "ALAMAT_JALAN")

fun Backend.healthRoutes(): List<Route> {
    /** A row as sent: its file paths (URL_PDF, FOTO), in nested detail rows too, become addresses on this server. */
    fun sent(r: Row): Map<String, Any?> = out(r).mapValues { (k, v) ->
        if (v is JsonArray) v.map { sent(State.row(it.asJsonObject)) } else if (v != null && (k == "URL_PDF" || k == "FOTO")) url + v else v
    }
    fun mine(table: String, q: Req, map: (Row) -> Map<String, Any?> = ::sent) =
        s[table].filter { it["ID_USER"] == q.p["id_user"] }.map(map).let { if (it.isEmpty()) fail("Data gagal di dapat") else ok(it) }
    fun name(table: String, id: Any?) = s[table].find { it["ID"] == id }?.get("NAMA")
    fun master(table: String, key: String) = ok(s[table].map { mapOf("id" to it["ID"], key to it["NAMA"]) })
    fun next(table: String, key: String = "ID") = ((s[table].maxOfOrNull { it.int(key) } ?: 0) + 1).toString()
    fun add(table: String, r: Row) = ok(null, "Data berhasil disimpan").also { s[table] += r }
    fun change(table: String, key: String, id: String?, set: (Row) -> Unit) =
        s[table].find { it[key] == id }?.let { set(it); ok(null, "Data berhasil diubah") } ?: fail("Data tidak ditemukan")
    fun gone(table: String, key: String, id: String?) =
        if (s[table].removeIf { it[key] == id }) ok(null, "Data berhasil dihapus") else fail("Data tidak ditemukan")

    fun keluarga(q: Req, r: Row) = r.apply {
        putAll(mapOf("NAMA" to q.p["nama"], "NO_IDENTITAS" to q.p["nik"], "TANGGAL_LAHIR" to q.p["tgl_lahir"], "JENIS_KELAMIN" to q.p["jenis_kelamin"],
            "ALAMAT" to q.p["alamat"], "ID_AGAMA" to q.p["agama"], "AGAMA" to name("agama", q.p["agama"]), "ID_POSISI_KELUARGA" to q.p["id_posisi_keluarga"],
            "POSISI_DI_KELUARGA" to name("posisi_keluarga", q.p["id_posisi_keluarga"]), "HUBUNGAN" to name("posisi_keluarga", q.p["id_posisi_keluarga"])))
    }
    /** A sent photo is kept under a new path; without one the path named in the "foto" text stays. */
    fun penunjang(q: Req, r: Row) = r.apply {
        putAll(mapOf("NAMA_PEMERIKSAAN" to q.p["nama_pemeriksaan"], "NAMA_FASKES" to q.p["nama_faskes"], "TGL_PEMERIKSAAN" to q.p["tgl_pemeriksaan"]))
        this["NAMA_FILE_FOTO"] = q.files["foto"]?.let { keep("assets/penunjang/${UUID.randomUUID()}.jpg", it) } ?: q.p["foto"] ?: this["NAMA_FILE_FOTO"]
    }

    return listOf(
        route("GET laboratorium/riwayat") { mine("lab", it) },
        route("GET laboratorium/riwayat_polisi") { mine("lab_polisi", it) },
        route("GET obat/riwayat") { mine("obat", it) },
        route("GET obat/riwayat_polisi") { mine("obat_polisi", it) },
        route("GET radiologi/riwayat") { q ->
            mine("radiologi", q) { r ->
                sent(r) + ("DETAIL_FOTO_RADIOLOGI" to s["radiologi_foto"].filter { it["ID_RADIOLOGI"] == r["ID"] }
                    .map { mapOf("NAMA_FOTO" to it["NAMA"], "NAMA_FILE" to url + it["FOTO"]) })
            }
        },
        route("GET radiologi/riwayat_polisi") { mine("radiologi_polisi", it) },

        route("GET masterdata/agama") { master("agama", "agama") },
        route("GET keluarga/posisi") { master("posisi_keluarga", "posisi_keluarga") },
        route("GET masterdata/jabatan") { master("jabatan", "jabatan") },
        route("GET riwayat/diagnosa") { ok(s["diagnosa"].map(::out)) },

        route("GET keluarga/list") { mine("keluarga", it) },
        route("POST keluarga/insert") { q ->
            add("keluarga", keluarga(q, mutableMapOf("ID" to next("keluarga"), "ID_USER" to q.p["id_user"],
                "ID_PENDUDUK" to next("keluarga", "ID_PENDUDUK"), "STATUS_AKTIF" to "1")))
        },
        route("PUT keluarga/update") { q -> change("keluarga", "ID_PENDUDUK", q.p["id_customer"]) { keluarga(q, it) } },
        route("PUT keluarga/hapus") { q -> gone("keluarga", "ID_PENDUDUK", q.p["id_customer"]) },

        route("GET riwayat/riwayat") { q -> mine("riwayat_penyakit", q) { out(it) + ("DIAGNOSA" to name("diagnosa", it["ID_DIAGNOSA"])) } },
        route("POST riwayat/insert") { q ->
            add("riwayat_penyakit", mutableMapOf("ID" to next("riwayat_penyakit"), "ID_USER" to q.p["id_user"],
                "ID_DIAGNOSA" to q.p["id_diagnosa"], "TGL_PEMERIKSAAN" to q.p["tgl_pemeriksaan"]))
        },
        route("PUT riwayat/update") { q ->
            change("riwayat_penyakit", "ID", q.p["id_riwayat_penyakit"]) {
                it["ID_DIAGNOSA"] = q.p["id_diagnosa"]
                it["TGL_PEMERIKSAAN"] = q.p["tgl_pemeriksaan"]
            }
        },
        route("PUT riwayat/hapus") { q -> gone("riwayat_penyakit", "ID", q.p["id_riwayat_penyakit"]) },

        route("GET penunjang/penunjang") { q -> mine("penunjang", q) { r -> out(r) + ("FOTO" to r["NAMA_FILE_FOTO"]?.let { url + it }) } },
        route("POST penunjang/insert") { q -> add("penunjang", penunjang(q, mutableMapOf("ID" to next("penunjang"), "ID_USER" to q.p["id_user"], "STATUS_AKTIF" to "1"))) },
        route("POST penunjang/update") { q -> change("penunjang", "ID", q.p["id_riwayat_penunjang"]) { penunjang(q, it) } },
        route("PUT penunjang/hapus") { q -> gone("penunjang", "ID", q.p["id_riwayat_penunjang"]) },

        route("GET pengguna/profile") { q ->
            s["users"].find { it["ID"] == q.p["id"] }
                ?.let { u -> ok(listOf(profil.mapValues { u[it.value] } + ("jabatan" to name("jabatan", u["ID_JABATAN"])))) }
                ?: fail("Data gagal di dapat")
        },
        route("PUT pengguna/update_profile") { q -> change("users", "ID", q.p["id"]) { u -> profil.forEach { (k, c) -> q.p[k]?.let { u[c] = it } } } },
    )
}
