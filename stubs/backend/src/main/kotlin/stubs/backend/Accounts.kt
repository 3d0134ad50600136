package stubs.backend

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The account endpoints: record look-ups, registration, password reset and change, logout. No SMS
 * can be sent here, so a new password is given in the reply's message.
 */
fun Backend.accountRoutes() = listOf(
    route("GET SearchPasienLama/index") { q ->
        list(s["pasien"].filter { it["NO_RM"] == q.p["norm"] && it["TANGGAL_LAHIR"] == appDate(q.p["tgllahir"]) })
    },
    route("GET SearchPasienLama/polisi") { q ->
        list(s["polisi"].filter { it["NOMOR_ANGGOTA"] == q.p["nomor_anggota"] && it["TANGGAL_LAHIR"] == appDate(q.p["tanggal_lahir"]) })
    },
    route("POST pengguna/daftar") { register(it) },
    route("POST pengguna_baru/daftar") { register(it) },
    route("PUT pengguna/resetpassword") { q ->
        val u = s["users"].find { it["NO_TELP"] == q.p["no_telp"] } ?: return@route fail("Nomor ponsel tidak terdaftar")
        ok(null, "Kata sandi baru ${newPassword(u)} telah dikirim ke ${u["NO_TELP"]}")
    },
    route("PUT pengguna/updatepassword") { q ->
        val u = s["users"].find { it["ID"] == q.p["id_pengguna"] }
        when {
            u == null || u["PASSWORD"] != q.p["password_lama"] -> fail("Kata sandi lama salah")
            q.p["password_baru"].isNullOrEmpty() || q.p["password_baru"] != q.p["confirm_password_baru"] ->
                fail("Konfirmasi kata sandi baru tidak sama")
            else -> ok(null, "Kata sandi berhasil diubah").also { u["PASSWORD"] = q.p["password_baru"] }
        }
    },
    route("GET login/logout", Auth.USER) { q ->
        s.tokens.values.removeAll { it == q.p["id_pengguna"] }
        s["users"].find { it["ID"] == q.p["id_pengguna"] }?.set("STATUS_LOGIN", "0")
        ok(null, "Logout berhasil")
    },
)

/** A new master account from the form's fields (their keys upper-cased are the user's keys), unless its phone, NIK or RM has one. */
private fun Backend.register(q: Req): Reply {
    val fields = q.p.filterValues { it.isNotEmpty() }.mapKeys { it.key.uppercase().replace("KELUARAHAN", "KELURAHAN") } - "ID_PENGGUNA"
    if (s["users"].any { u -> listOf("NO_TELP", "NO_KTP", "NO_RM").any { fields[it] != null && u[it] == fields[it] } })
        return fail("Nomor ponsel, NIK atau No. RM sudah terdaftar")
    val u: Row = (fields + mapOf("ID" to "${s["users"].maxOf { it.int("ID") } + 1}", "USERNAME" to fields["NO_TELP"],
        "TANGGAL_LAHIR" to appDate(fields["TANGGAL_LAHIR"]), "STATUS_USER" to "master", "STATUS_LOGIN" to "0")).toMutableMap<String, Any?>()
    complete(u)
    s["users"] += u
    return ok(null, "Pendaftaran berhasil. Kata sandi ${newPassword(u)} telah dikirim ke ${u["NO_TELP"]}")
}

private fun newPassword(u: Row) = (100000..999999).random().toString().also { u["PASSWORD"] = it }

/** A date as the app's fields show it (05-Mar-1990) in the server's [form], by default the stored one (1990-03-05); any other text as it is. */
internal fun appDate(d: String?, form: String = "yyyy-MM-dd") =
    d?.let { runCatching { LocalDate.parse(it, DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.US)).format(DateTimeFormatter.ofPattern(form)) }.getOrDefault(it) }
