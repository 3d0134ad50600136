/*
 * The profile and family endpoints of the stand-in: profile saves (with the KTP photo), adding and
 * removing a family member, the master lists of the profile pickers and the BPJS membership check.
 * Each save sets the user's FLAG_LENGKAP from the profile form's fields.
 */
package stubs.backend

fun Backend.profileRoutes() = listOf(
    route("PUT pengguna", Auth.USER) { save(it) },
    route("POST pengguna", Auth.USER) { save(it) },
    route("PUT pengguna/update_slave", Auth.USER) { save(it) },
    route("POST pengguna/update_slave", Auth.USER) { save(it) },
    route("POST pengguna/daftar_slave", Auth.USER) { q ->
        if (s["users"].none { it["ID"] == q.p["parent_user"] }) fail("Pengguna utama tidak ditemukan")
        else {
            val u: Row = mutableMapOf("ID" to "${s["users"].maxOf { it.int("ID") } + 1}", "STATUS_USER" to "slave")
            fill(u, q.p)
            complete(u)
            s["users"] += u
            ok(listOf(out(u)), "Anggota keluarga berhasil ditambahkan")
        }
    },
    route("GET pengguna/hapus", Auth.USER) { q ->
        val u = s["users"].find { it["ID"] == q.p["id_pengguna"] && it["STATUS_USER"] == "slave" }
        if (u == null) fail("Data pengguna tidak ditemukan") else { s["users"].remove(u); ok(null, "Data ${u["NAMA"]} berhasil dihapus") }
    },
    route("GET profile/pekerjaan") { list(s["pekerjaan"]) },
    route("GET profile/pendidikan") { list(s["pendidikan"]) },
    route("GET profile/agama") { list(s["agama"]) },
    route("GET profile/sukuras") { list(s["suku"]) },
    route("GET profile/kelurahan_v2") { q -> list(s["kelurahan"].filter { "${it["NAMA"]}".contains(q.p["nama_kelurahan"].orEmpty(), true) }) },
    route("GET bpjs/index") { q ->
        val b = s["bpjs"].find { it["NO_BPJS"] == q.p["bpjs"] }
        when {
            b == null -> fail("Nomor BPJS tidak terdaftar")
            b["STATUS"] != "AKTIF" -> fail("Peserta BPJS ${b["NAMA"]} berstatus ${b["STATUS"]}")
            else -> ok(listOf(mapOf("peserta" to mapOf("nama" to b["NAMA"], "nik" to b["NIK"], "tglLahir" to b["TGL_LAHIR"],
                "sex" to b["SEX"], "statusPeserta" to mapOf("keterangan" to b["STATUS"])))), "Peserta BPJS aktif")
        }
    },
)

/** A profile save, form or multipart: the fields, and the KTP photo when one is sent. */
private fun Backend.save(q: Req): Reply {
    val u = s["users"].find { it["ID"] == q.p["id"] } ?: return fail("Data pengguna tidak ditemukan")
    fill(u, q.p)
    q.files["foto"]?.let { u["FOTO_KTP"] = keep("uploads/ktp/${u["ID"]}-${s.files.size + 1}.jpg", it) }
    complete(u)
    return ok(listOf(out(u)), "Profil berhasil diperbarui")
}

/** The profile form's fields under the user's keys (the KTP photo as FOTO_KTP); the BPJS number is optional. */
private val profileFields = listOf("EMAIL", "NAMA", "NO_KTP", "NO_RM", "NO_TELP", "TANGGAL_LAHIR", "FOTO_KTP", "ALAMAT_JALAN", "KODE_POS",
    "SEX", "STATUS_PERNIKAHAN", "GOLONGAN_DARAH", "ID_AGAMA", "ID_PEKERJAAN", "ID_PENDIDIKAN", "ID_KELURAHAN", "ID_SUKU")

/** FLAG_LENGKAP: "Y" once every field of the profile form is filled, else "N". */
fun complete(u: Row) { u["FLAG_LENGKAP"] = if (profileFields.all { !u[it]?.toString().isNullOrBlank() }) "Y" else "N" }

/** Each field under its model key (no_ktp as NO_KTP), with the names of the picked master list items. */
private fun Backend.fill(u: Row, p: Map<String, String>) {
    for ((k, v) in p - "id" - "foto") u[k.uppercase()] = if (k == "tanggal_lahir") appDate(v) else v
    for ((k, table) in listOf("AGAMA" to "agama", "PEKERJAAN" to "pekerjaan", "PENDIDIKAN" to "pendidikan", "KELURAHAN" to "kelurahan", "SUKU" to "suku"))
        if ("id_${k.lowercase()}" in p) u["NAMA_$k"] = s[table].find { it["ID"] == u["ID_$k"] }?.let { it["NAMA"] ?: it["NAMA_SUKU"] }
}
