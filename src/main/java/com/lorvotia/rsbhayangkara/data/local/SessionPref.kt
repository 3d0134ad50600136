/*
 * Stores the signed-in user's session and other app state as strings and booleans in one private
 * SharedPreferences file. The file is opened once by instance(), which also keeps a single editor.
 * Every getter then reads one key, and every setter writes one key and commits at once. The user's
 * identity fields are not stored one by one: setters save the whole Login JSON under the session
 * key, and the identity getters parse it again with Gson on each call. A separate "norm" key can
 * override the record number taken from that JSON.
 */
package com.lorvotia.rsbhayangkara.data.local

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.model.response.login.Login

/**
 * Get objects from instance() only. A bare SessionPref() leaves both fields null, so each getter
 * throws at its !! while each setter is skipped silently by ?.
 */
class SessionPref {

    private var sharedPreferences: SharedPreferences? = null
    /**
     * This one editor is reused by every setter on this object. Each setter commits right after
     * its put, so no change waits on a later call.
     */
    private var spEditor: SharedPreferences.Editor? = null
    private val NAME_SESSION = "AppSessionStore"
    private val SESSION = "session"
    private val STATUS = "status"
    private val FIRE = "fire"
    private val UNIT = "tt"
    private val PASIEN = "PA"
    private val TN = "TN"
    private val PUSH = "PU"
    private val BIAYA= "BP"
    private val NOTIF = "notif"
    @JvmField val KOSONG = "said"
    private val PATH =  "anu"

    fun getKOSONG(): String {
        return KOSONG
    }

    /**
     * Removes every key in the file, including the login flag, the session JSON and the "norm"
     * override. Afterwards isLogin() returns false, and no_rm() falls back to the session JSON.
     */
    fun clear(){
        spEditor?.clear()
        spEditor?.commit()
    }

    /**
     * Parses the full Login JSON stored by session(String) on every call, so each value reflects
     * the latest saved session. The other identity getters below work the same way and differ only
     * in which field they return.
     */
    fun idUser() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.id
    }
    fun namaUser() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.nama
    }

    fun alamatUser() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.alamatJalan
    }

    fun nopeUser() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.noTelp
    }

    fun username() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.username
    }

    fun nik() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.noKtp
    }

    /**
     * Raw Login JSON that the identity getters parse. The value passed to session(String) must be
     * Login-shaped JSON for those getters to find their fields.
     */
    fun session() = sharedPreferences!!
        .getString(SESSION,KOSONG)
    fun session(string : String){
        spEditor?.putString(SESSION,string);
        spEditor?.commit();
    }

    fun isLogin(status : Boolean){
        spEditor?.putBoolean(STATUS,status)
        spEditor?.commit();
    }
    /**
     * Defaults to false when the flag was never written or after clear(). isFire() uses the same
     * default.
     */
    fun isLogin() = (sharedPreferences!!.getBoolean(STATUS,false))

    fun isFire(status : Boolean){
        spEditor?.putBoolean(FIRE,status)
        spEditor?.commit();
    }
    fun isFire() = (sharedPreferences!!.getBoolean(FIRE,false))

    fun unit() = sharedPreferences!!
        .getString(UNIT,KOSONG)
    fun unit(string : String){
        spEditor?.putString(UNIT,string);
        spEditor?.commit();
    }

    fun profile() = sharedPreferences!!
        .getString("profile",KOSONG)
    fun profile(string : String){
        spEditor?.putString("profile",string);
        spEditor?.commit();
    }

    fun posisiKeluarga() = sharedPreferences!!
        .getString("posisiKeluarga",KOSONG)
    fun posisiKeluarga(string : String){
        spEditor?.putString("posisiKeluarga",string);
        spEditor?.commit();
    }

    fun jabatan() = sharedPreferences!!
        .getString("jabatan",KOSONG)
    fun jabatan(string : String){
        spEditor?.putString("jabatan",string);
        spEditor?.commit();
    }

    fun pasien() = sharedPreferences!!
        .getString(PASIEN,KOSONG)
    fun pasien(string : String){
        spEditor?.putString(PASIEN,string);
        spEditor?.commit();
    }

    /**
     * Returns the value stored under the "norm" key by no_rm(String) when one was set; otherwise
     * reads noRm from the stored Login JSON.
     */
    fun no_rm() : String?{
        sharedPreferences!!.getString("norm", null)?.let { return it }
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.noRm
    }

    /**
     * Override shared with no_rm(). It keeps precedence until clear() removes it, even if a newer
     * session JSON carries a different noRm.
     */
    fun no_rm(string: String){
        spEditor?.putString("norm", string)
        spEditor?.commit()
    }

    fun riwayatAmbulance() = sharedPreferences!!
        .getString("riwayatAmbulance",KOSONG)
    fun riwayatAmbulance(string : String){
        spEditor?.putString("riwayatAmbulance",string);
        spEditor?.commit();
    }



    fun typeNotif() = sharedPreferences!!
        .getString(TN,KOSONG)
    fun typeNotif(string: String){
        spEditor?.putString(TN,string)
        spEditor?.commit()
    }

    fun dataNotif() = sharedPreferences!!
        .getString(NOTIF,KOSONG)
    fun dataNotif(string: String){
        spEditor?.putString(NOTIF,string)
        spEditor?.commit()
    }

    fun kelurahan() = sharedPreferences!!
        .getString("kelurahan",KOSONG)
    fun kelurahan(string : String){
        spEditor?.putString("kelurahan",string);
        spEditor?.commit();
    }
    fun profesi() = sharedPreferences!!
        .getString("profesi",KOSONG)
    fun profesi(string : String){
        spEditor?.putString("profesi",string);
        spEditor?.commit();
    }
    fun pekerjaan() = sharedPreferences!!
        .getString("pekerjaan",KOSONG)
    fun pekerjaan(string : String){
        spEditor?.putString("pekerjaan",string);
        spEditor?.commit();
    }
    fun pendidikan() = sharedPreferences!!
        .getString("pendidikan",KOSONG)
    fun pendidikan(string : String){
        spEditor?.putString("pendidikan",string);
        spEditor?.commit();
    }
    fun agama() = sharedPreferences!!
        .getString("agama",KOSONG)
    fun agama(string : String){
        spEditor?.putString("agama",string);
        spEditor?.commit();
    }
    fun agamaSelf() = sharedPreferences!!
        .getString("agamaSelf",KOSONG)
    fun agamaSelf(string : String){
        spEditor?.putString("agamaSelf",string);
        spEditor?.commit();
    }
    fun sukuras() = sharedPreferences!!
        .getString("sukuras",KOSONG)
    fun sukuras(string : String){
        spEditor?.putString("sukuras",string);
        spEditor?.commit();
    }
    /**
     * Unlike namaUser(), this returns "-" instead of null when the field is missing. For example,
     * a session JSON without a nama field yields "-" here but null from namaUser(). tglLahir()
     * does the same for tanggalLahir.
     */
    fun namaPasien() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.nama ?: "-"
    }
    fun tglLahir() : String?{
        val gson = Gson()
        val login = gson.fromJson(sharedPreferences!!
            .getString(SESSION,KOSONG), Login::class.java);
        return login.tanggalLahir ?: "-"
    }

    fun provinsi() = sharedPreferences!!
        .getString("provinsi",KOSONG)
    fun provinsi(string : String){
        spEditor?.putString("provinsi",string);
        spEditor?.commit();
    }
    /**
     * Stored under the key "ab", not under the method's name, so other code reading this value
     * must use that key.
     */
    fun konsultasiOnline() = sharedPreferences!!
        .getString("ab",KOSONG)
    fun konsultasiOnline(string : String){
        spEditor?.putString("ab",string);
        spEditor?.commit();
    }


    fun pushNotif() = sharedPreferences!!
        .getString(PUSH,KOSONG)
    fun pushNotif(string : String){
        spEditor?.putString(PUSH,string);
        spEditor?.commit();
    }

    /**
     * Defaults to "0" rather than KOSONG. An unset fee therefore reads as a zero amount instead of
     * the fallback text.
     */
    fun biayaPengantaran() = sharedPreferences!!
        .getString(BIAYA, "0")
    fun biayaPengantaran(string : String){
        spEditor?.putString(BIAYA,string);
        spEditor?.commit();
    }
    fun detailPengantaran() = sharedPreferences!!
        .getString("DP",KOSONG)
    fun detailPengantaran(string : String){
        spEditor?.putString("DP",string);
        spEditor?.commit();
    }
    fun diagnosa() = sharedPreferences!!
        .getString("diagnosa",KOSONG)
    fun diagnosa(string : String){
        spEditor?.putString("diagnosa",string);
        spEditor?.commit();
    }

    fun intent() = sharedPreferences!!
        .getString("intent",KOSONG)
    fun intent(string : String){
        spEditor?.putString("intent",string);
        spEditor?.commit();
    }

    /**
     * Kept under the key "version". It returns null when never set, unlike most getters here, so
     * callers can tell an absent value apart.
     */
    fun token() = sharedPreferences!!.getString("version", null)
    fun token(string : String){
        spEditor?.putString("version",string)
        spEditor?.commit()
    }

    companion object{
        /**
         * Mode 0 is Context.MODE_PRIVATE. Within one process, Android returns the same preferences
         * object for the same file name, so instances made separately still see each other's
         * committed writes.
         */
        fun instance(context : Context) : SessionPref{
            val pref = SessionPref();
            pref.sharedPreferences = context.getSharedPreferences(pref.NAME_SESSION, 0);
            pref.spEditor = pref.sharedPreferences!!.edit();

            return pref;
        }
    }
}
