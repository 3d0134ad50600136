/*
 * Validates a multi-section screening form and copies its answers into the activity's shared
 * params map when the confirm button of a dialog is pressed. The binder itself only sets labels
 * and click listeners. All form state lives in ScreeningCovidActivity: answer lists whose entries
 * carry jawaban and jawaban2, EditText fields found by id, params, saveData and postDialog. The
 * confirm handler walks sections one to five in order and stops at the first gap, showing a toast
 * and scrolling to that section's card. Only after every check passes are the optional section-six
 * values added and postDialog called.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid

/**
 * Fills the confirmation dialog shown before the screening form is submitted and,
 * on confirmation, validates every answer and collects it into the activity's params.
 */
class ConfirmDialogBinder(private val activity: ScreeningCovidActivity) :
    Function2<AlertDialog, View, Unit> {
    /**
     * Receives the dialog and its inflated view together through the Function2 contract, and the
     * confirm listener captures both along with the activity. Each call sets the dialog texts
     * again and replaces both button listeners, so binding the same view twice still leaves one
     * listener per button.
     */
    override fun invoke(dialog: AlertDialog, view: View) {
        // Dialog-side views are found through the View extension properties at the end of the
        // file, which search the inflated dialog layout. The activity-side fields are found
        // through the ScreeningCovidActivity extensions instead.
        view.imgDialog.setImageResource(R.drawable.ic_dialog_warning)
        view.textJudulDialog.text = "Perhatian!"
        view.textIsiDialog.text =
            "Sebelum melanjutkan, mohon periksa kembali pertanyaan untuk menghindari pertanyaan yang belum dijawab"
        // Only the button labels and the texts above are set here; the confirm behaviour comes
        // entirely from the listener below.
        view.btnYesDialog.text = "Lanjutkan"
        // Confirm handler. Each required answer is checked in form order. A null jawaban, or an
        // empty EditText that is visible, ends the handler early with return@setOnClickListener,
        // so later sections are neither checked nor written and postDialog is never reached. Keys
        // written before the stop stay in params until a later click overwrites them.
        view.btnYesDialog.setOnClickListener {
            // The dialog closes before any validation, so a failed check leaves it closed, and
            // this handler does not reopen it.
            dialog.dismiss()

            // When sessionPref has no user id the key still gets an empty string, so id_pengguna
            // is present in params after every click.
            activity.params["id_pengguna"] = activity.sessionPref.idUser() ?: ""

            // listInfoKlinis must hold at least 13 entries, because indices 0 through 12 are read;
            // a shorter list throws IndexOutOfBoundsException at the first missing index. A null
            // jawaban counts as unanswered.
            if (activity.listInfoKlinis[0].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                // Returns from the click lambda only, not from invoke. The same toast, scroll and
                // return triple closes every failure branch in this handler, with the message and
                // card chosen by section.
                return@setOnClickListener
            }
            // The comparison is exact and case-sensitive. Only the string N takes the no branch;
            // any other non-null answer, such as Y or a lower-case n, goes to the follow-up field.
            // With N, tgl_timbul is sent as an empty string.
            if (activity.listInfoKlinis[0].jawaban.equals("N")) {
                activity.params["tgl_timbul"] = ""
            } else {
                // The follow-up field is checked only while visible. If it is hidden while the
                // answer is not N, neither the error path nor the assignment runs, so tgl_timbul
                // keeps whatever value params already held, or stays absent.
                if (activity.edit1Q1Scr.visibility == View.VISIBLE) {
                    // Setting error marks the EditText itself, in addition to the toast, and the
                    // scroll brings the section card into view.
                    if (activity.edit1Q1Scr.text.isEmpty()) {
                        activity.edit1Q1Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                        return@setOnClickListener
                    } else {
                        // The text is copied exactly as typed; no format or length is checked for
                        // this or any other text field in the handler.
                        activity.params["tgl_timbul"] = activity.edit1Q1Scr.text.toString()
                    }
                }
            }

            // The second question needs its own null check even when the first passed. Every index
            // is validated independently in the order it appears.
            if (activity.listInfoKlinis[1].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            // A no answer fixes riw_demam to N and demam to the string 0, so demam always has a
            // value on that path. A yes answer takes demam from edit1Q2Scr and sets riw_demam to
            // Y, but only once that visible field is non-empty.
            if (activity.listInfoKlinis[1].jawaban.equals("N")) {
                activity.params["riw_demam"] = "N"
                activity.params["demam"] = "0"
            } else {
                // Both riw_demam and demam are written together inside the non-empty branch. A
                // hidden edit1Q2Scr therefore leaves both keys untouched when the answer is not N.
                if (activity.edit1Q2Scr.visibility == View.VISIBLE) {
                    if (activity.edit1Q2Scr.text.isEmpty()) {
                        activity.edit1Q2Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                        return@setOnClickListener
                    } else {
                        activity.params["riw_demam"] = "Y"
                        activity.params["demam"] = activity.edit1Q2Scr.text.toString()
                    }
                }
            }
            // Indices 2 through 11 are plain answers with no follow-up field: after the null check
            // the jawaban string is copied under its own key, whatever its value.
            if (activity.listInfoKlinis[2].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            // The empty-string fallback never applies here in practice, because a null jawaban has
            // already returned just above.
            activity.params["batuk"] = activity.listInfoKlinis[2].jawaban ?: ""

            if (activity.listInfoKlinis[3].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["pilek"] = activity.listInfoKlinis[3].jawaban ?: ""

            if (activity.listInfoKlinis[4].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["tenggorokan"] = activity.listInfoKlinis[4].jawaban ?: ""

            if (activity.listInfoKlinis[5].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["sesak"] = activity.listInfoKlinis[5].jawaban ?: ""

            if (activity.listInfoKlinis[6].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["sakit_kepala"] = activity.listInfoKlinis[6].jawaban ?: ""

            if (activity.listInfoKlinis[7].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["lemah"] = activity.listInfoKlinis[7].jawaban ?: ""

            if (activity.listInfoKlinis[8].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["nyeri"] = activity.listInfoKlinis[8].jawaban ?: ""

            if (activity.listInfoKlinis[9].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["mual"] = activity.listInfoKlinis[9].jawaban ?: ""

            if (activity.listInfoKlinis[10].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["nyeri_abd"] = activity.listInfoKlinis[10].jawaban ?: ""

            if (activity.listInfoKlinis[11].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }
            activity.params["diare"] = activity.listInfoKlinis[11].jawaban ?: ""

            // Index 12 is the last entry of listInfoKlinis read here and closes section one; its
            // follow-up field edit1Q13Scr feeds satu_sebutkan.
            if (activity.listInfoKlinis[12].jawaban == null) {
                activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                return@setOnClickListener
            }

            // A no answer stores N itself in satu_sebutkan rather than an empty string, unlike
            // tgl_timbul at index 0. A yes answer stores the typed text under the same key, so the
            // key holds either N or free text.
            if (activity.listInfoKlinis[12].jawaban.equals("N")) {
                activity.params["satu_sebutkan"] = "N"
            } else {
                if (activity.edit1Q13Scr.visibility == View.VISIBLE) {
                    if (activity.edit1Q13Scr.text.isEmpty()) {
                        activity.edit1Q13Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 1. Informasi Klinis belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardInfoKlinis.top)
                        return@setOnClickListener
                    } else {
                        activity.params["satu_sebutkan"] = activity.edit1Q13Scr.text.toString()
                    }
                }
            }

            // Section two follows the same null-check-then-copy pattern against
            // listKondisiPenyerta. That list needs at least 10 entries, since indices 0 through 9
            // are read, and failures scroll to cardKondisi instead of cardInfoKlinis.
            if (activity.listKondisiPenyerta[0].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            // Indices 0 to 8 of this section have no follow-up field, so each answer is sent
            // exactly as stored in jawaban.
            activity.params["hamil"] = activity.listKondisiPenyerta[0].jawaban ?: ""

            if (activity.listKondisiPenyerta[1].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["diabet"] = activity.listKondisiPenyerta[1].jawaban ?: ""

            if (activity.listKondisiPenyerta[2].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["jantung"] = activity.listKondisiPenyerta[2].jawaban ?: ""

            if (activity.listKondisiPenyerta[3].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["hipertensi"] = activity.listKondisiPenyerta[3].jawaban ?: ""

            if (activity.listKondisiPenyerta[4].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["keganasan"] = activity.listKondisiPenyerta[4].jawaban ?: ""

            if (activity.listKondisiPenyerta[5].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["imuno"] = activity.listKondisiPenyerta[5].jawaban ?: ""

            if (activity.listKondisiPenyerta[6].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["ginjal"] = activity.listKondisiPenyerta[6].jawaban ?: ""

            if (activity.listKondisiPenyerta[7].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["hati"] = activity.listKondisiPenyerta[7].jawaban ?: ""

            if (activity.listKondisiPenyerta[8].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            activity.params["ppok"] = activity.listKondisiPenyerta[8].jawaban ?: ""

            if (activity.listKondisiPenyerta[9].jawaban == null) {
                activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                return@setOnClickListener
            }
            // Index 9 is the only question in section two with a follow-up field. With N,
            // dua_sebutkan carries N; otherwise it carries the text of edit2Q10Scr when that field
            // is visible.
            if (activity.listKondisiPenyerta[9].jawaban.equals("N")) {
                activity.params["dua_sebutkan"] = "N"
            } else {
                if (activity.edit2Q10Scr.visibility == View.VISIBLE) {
                    if (activity.edit2Q10Scr.text.isEmpty()) {
                        activity.edit2Q10Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 2. Kondisi Penyerta belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKondisi.top)
                        return@setOnClickListener
                    } else {
                        activity.params["dua_sebutkan"] = activity.edit2Q10Scr.text.toString()
                    }
                }
            }

            // Section three reads listDiagnosisPenyerta at indices 0 to 5 and 9 to 12, so the list
            // needs at least 13 entries. Indices 6, 7 and 8 are not read. Whether indices 2, 4 and
            // 9 to 12 are read at all depends on earlier answers.
            if (activity.listDiagnosisPenyerta[0].jawaban == null) {
                activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                return@setOnClickListener
            }
            activity.params["pneumonia"] = activity.listDiagnosisPenyerta[0].jawaban ?: ""

            if (activity.listDiagnosisPenyerta[1].jawaban == null) {
                activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                return@setOnClickListener
            }
            // Index 1 gates index 2. With N, index 2 is never checked and tiga_sebutkan is
            // cleared, so an unanswered index 2 does not block submission on that path.
            if (activity.listDiagnosisPenyerta[1].jawaban.equals("N")) {
                activity.params["gagal_nafas"] = "N"
                activity.params["tiga_sebutkan"] = ""
            } else {
                // gagal_nafas is set to Y before index 2 is checked, so a failure below still
                // leaves Y in params.
                activity.params["gagal_nafas"] = "Y"
                // Only on the yes path must index 2 be answered. An N answer stores N in
                // tiga_sebutkan; any other answer requires edit3Q3Scr when that field is shown.
                if (activity.listDiagnosisPenyerta[2].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                if (activity.listDiagnosisPenyerta[2].jawaban.equals("N")) {
                    activity.params["tiga_sebutkan"] = "N"
                } else {
                    if (activity.edit3Q3Scr.visibility == View.VISIBLE) {
                        if (activity.edit3Q3Scr.text.isEmpty()) {
                            activity.edit3Q3Scr.error = "Pertanyaan belum dijawab"
                            activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                            activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                            return@setOnClickListener
                        } else {
                            activity.params["tiga_sebutkan"] = activity.edit3Q3Scr.text.toString()
                        }
                    }
                }
            }

            // Index 3 gates index 4 exactly as index 1 gates index 2, with pernafasan and
            // empat_sebutkan as the keys and edit3Q4Scr as the follow-up field.
            if (activity.listDiagnosisPenyerta[3].jawaban == null) {
                activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                return@setOnClickListener
            }
            if (activity.listDiagnosisPenyerta[3].jawaban.equals("N")) {
                activity.params["pernafasan"] = "N"
                activity.params["empat_sebutkan"] = ""
            } else {
                activity.params["pernafasan"] = "Y"
                if (activity.listDiagnosisPenyerta[4].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                if (activity.listDiagnosisPenyerta[4].jawaban.equals("N")) {
                    activity.params["empat_sebutkan"] = "N"
                } else {
                    if (activity.edit3Q4Scr.visibility == View.VISIBLE) {
                        if (activity.edit3Q4Scr.text.isEmpty()) {
                            activity.edit3Q4Scr.error = "Pertanyaan belum dijawab"
                            activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                            activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                            return@setOnClickListener
                        } else {
                            activity.params["empat_sebutkan"] = activity.edit3Q4Scr.text.toString()
                        }
                    }
                }
            }

            // Index 5 gates the largest block of the form. A no answer sets dirawat_rs to N and
            // clears eight keys, so none of them keeps a value from an earlier click. A yes answer
            // requires three visible text fields and then indices 9 to 12 of the same list.
            if (activity.listDiagnosisPenyerta[5].jawaban == null) {
                activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                return@setOnClickListener
            }
            if (activity.listDiagnosisPenyerta[5].jawaban.equals("N")) {
                activity.params["dirawat_rs"] = "N"
                activity.params["rs_terakhir"] = ""
                activity.params["tgl_msk_rs"] = ""
                activity.params["ruang_rawat"] = ""
                activity.params["icu"] = ""
                activity.params["intubasi"] = ""
                activity.params["alat_nafas"] = ""
                activity.params["status_pasien_terakhir"] = ""
                activity.params["tgl_status_pasien"] = ""
            } else {
                activity.params["dirawat_rs"] = "Y"
                // The three text fields are checked in the order edit3Q7Scr, edit3Q8Scr,
                // edit3Q9Scr, each only while visible. The first empty one stops the handler, and
                // a hidden field leaves its key untouched.
                if (activity.edit3Q7Scr.visibility == View.VISIBLE) {
                    if (activity.edit3Q7Scr.text.isEmpty()) {
                        activity.edit3Q7Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                        return@setOnClickListener
                    } else {
                        activity.params["rs_terakhir"] = activity.edit3Q7Scr.text.toString()
                    }
                }
                if (activity.edit3Q8Scr.visibility == View.VISIBLE) {

                    if (activity.edit3Q8Scr.text.isEmpty()) {
                        activity.edit3Q8Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_msk_rs"] = activity.edit3Q8Scr.text.toString()
                    }
                }
                if (activity.edit3Q9Scr.visibility == View.VISIBLE) {
                    if (activity.edit3Q9Scr.text.isEmpty()) {
                        activity.edit3Q9Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                        return@setOnClickListener
                    } else {
                        activity.params["ruang_rawat"] = activity.edit3Q9Scr.text.toString()
                    }
                }
                // Indices 9, 10 and 11 are copied into icu, intubasi and alat_nafas without
                // further branching on their value; only a null stops the handler.
                if (activity.listDiagnosisPenyerta[9].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                activity.params["icu"] = activity.listDiagnosisPenyerta[9].jawaban ?: ""

                if (activity.listDiagnosisPenyerta[10].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                activity.params["intubasi"] = activity.listDiagnosisPenyerta[10].jawaban ?: ""

                if (activity.listDiagnosisPenyerta[11].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                activity.params["alat_nafas"] = activity.listDiagnosisPenyerta[11].jawaban ?: ""

                // Index 12 holds two answers. jawaban2 is checked first and becomes
                // status_pasien_terakhir; then jawaban is checked separately. Either one being
                // null stops the handler, but status_pasien_terakhir is already written by the
                // time a null jawaban is found.
                if (activity.listDiagnosisPenyerta[12].jawaban2 == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                activity.params["status_pasien_terakhir"] =
                    activity.listDiagnosisPenyerta[12].jawaban2 ?: ""

                if (activity.listDiagnosisPenyerta[12].jawaban == null) {
                    activity.toast("Pertanyaan pada 3. Diagnosis Penyerta belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardDiagnosis.top)
                    return@setOnClickListener
                }
                // The value comes from the text of edit3Q13Scr, copied with no visibility or
                // emptiness check. The null check on jawaban just above is the only condition, so
                // an empty field yields an empty string.
                activity.params["tgl_status_pasien"] = activity.edit3Q13Scr.text.toString()
            }

            // Section four reads listRiwayatPerjalanan only at indices 0, 5, 10 and 13, so the
            // list needs at least 14 entries. Each of those four answers gates its own group of
            // text fields, and every failure scrolls to cardPerjalanan.
            if (activity.listRiwayatPerjalanan[0].jawaban == null) {
                activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                return@setOnClickListener
            }
            // With N, riw_jalan_luar carries N and the four detail keys of this group are cleared
            // to empty strings. With any other answer, riw_jalan_luar is Y and edit4Q2Scr to
            // edit4Q5Scr are required, in that order, while visible.
            if (activity.listRiwayatPerjalanan[0].jawaban.equals("N")) {
                activity.params["riw_jalan_luar"] = "N"
                activity.params["negara_riw_jalan_luar"] = ""
                activity.params["kota_riw_jalan_luar"] = ""
                activity.params["tgl_perjalanan_riw_jalan_luar"] = ""
                activity.params["tgl_tiba_riw_jalan_luar"] = ""
            } else {
                // The yes flag is written before the fields are validated. A failure on any of the
                // four fields therefore leaves riw_jalan_luar as Y alongside whichever detail keys
                // were already written.
                activity.params["riw_jalan_luar"] = "Y"
                if (activity.edit4Q2Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q2Scr.text.isEmpty()) {
                        activity.edit4Q2Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["negara_riw_jalan_luar"] =
                            activity.edit4Q2Scr.text.toString()
                    }
                }
                if (activity.edit4Q3Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q3Scr.text.isEmpty()) {
                        activity.edit4Q3Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["kota_riw_jalan_luar"] = activity.edit4Q3Scr.text.toString()
                    }
                }
                if (activity.edit4Q4Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q4Scr.text.isEmpty()) {
                        activity.edit4Q4Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_perjalanan_riw_jalan_luar"] =
                            activity.edit4Q4Scr.text.toString()
                    }
                }
                if (activity.edit4Q5Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q5Scr.text.isEmpty()) {
                        activity.edit4Q5Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_tiba_riw_jalan_luar"] =
                            activity.edit4Q5Scr.text.toString()
                    }
                }
            }

            // The second group mirrors the first, using edit4Q7Scr to edit4Q10Scr and the keys
            // ending in riw_jalan_lokal. The flag is again written before its fields are checked.
            if (activity.listRiwayatPerjalanan[5].jawaban == null) {
                activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                return@setOnClickListener
            }
            // A no answer clears all four detail keys of this group, so earlier typed values never
            // reach params on this path.
            if (activity.listRiwayatPerjalanan[5].jawaban.equals("N")) {
                activity.params["riw_jalan_lokal"] = "N"
                activity.params["provinsi_riw_jalan_lokal"] = ""
                activity.params["kota_riw_jalan_lokal"] = ""
                activity.params["tgl_perjalanan_riw_jalan_lokal"] = ""
                activity.params["tgl_tiba_riw_jalan_lokal"] = ""
            } else {
                activity.params["riw_jalan_lokal"] = "Y"
                if (activity.edit4Q7Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q7Scr.text.isEmpty()) {
                        activity.edit4Q7Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["provinsi_riw_jalan_lokal"] =
                            activity.edit4Q7Scr.text.toString()
                    }
                }
                if (activity.edit4Q8Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q8Scr.text.isEmpty()) {
                        activity.edit4Q8Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["kota_riw_jalan_lokal"] =
                            activity.edit4Q8Scr.text.toString()
                    }
                }
                if (activity.edit4Q9Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q9Scr.text.isEmpty()) {
                        activity.edit4Q9Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_perjalanan_riw_jalan_lokal"] =
                            activity.edit4Q9Scr.text.toString()
                    }
                }
                if (activity.edit4Q10Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q10Scr.text.isEmpty()) {
                        activity.edit4Q10Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_tiba_riw_jalan_lokal"] =
                            activity.edit4Q10Scr.text.toString()
                    }
                }
            }

            // The third group has only two detail fields, edit4Q12Scr and edit4Q13Scr, so a no
            // answer clears just provinsi_tinggal_lokal and kota_tinggal_lokal.
            if (activity.listRiwayatPerjalanan[10].jawaban == null) {
                activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                return@setOnClickListener
            }
            if (activity.listRiwayatPerjalanan[10].jawaban.equals("N")) {
                activity.params["tinggal_lokal"] = "N"
                activity.params["provinsi_tinggal_lokal"] = ""
                activity.params["kota_tinggal_lokal"] = ""

            } else {
                activity.params["tinggal_lokal"] = "Y"
                if (activity.edit4Q12Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q12Scr.text.isEmpty()) {
                        activity.edit4Q12Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["provinsi_tinggal_lokal"] = activity.edit4Q12Scr.text.toString()
                    }
                }
                if (activity.edit4Q13Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q13Scr.text.isEmpty()) {
                        activity.edit4Q13Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["kota_tinggal_lokal"] = activity.edit4Q13Scr.text.toString()
                    }
                }
            }

            // The fourth group writes the kontak_suspek1 keys. Its four fields, edit4Q15Scr to
            // edit4Q18Scr, follow the same visible-and-non-empty rule as the groups above.
            if (activity.listRiwayatPerjalanan[13].jawaban == null) {
                activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                return@setOnClickListener
            }
            if (activity.listRiwayatPerjalanan[13].jawaban.equals("N")) {
                activity.params["kontak_suspek1"] = "N"
                activity.params["negara_kontak_suspek1"] = ""
                activity.params["kota_kontak_suspek1"] = ""
                activity.params["tgl_kontak1_kontak_suspek1"] = ""
                activity.params["tgl_kontak2_kontak_suspek1"] = ""
            } else {
                activity.params["kontak_suspek1"] = "Y"
                if (activity.edit4Q15Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q15Scr.text.isEmpty()) {
                        activity.edit4Q15Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["negara_kontak_suspek1"] =
                            activity.edit4Q15Scr.text.toString()
                    }
                }
                if (activity.edit4Q16Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q16Scr.text.isEmpty()) {
                        activity.edit4Q16Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["kota_kontak_suspek1"] =
                            activity.edit4Q16Scr.text.toString()
                    }
                }
                if (activity.edit4Q17Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q17Scr.text.isEmpty()) {
                        activity.edit4Q17Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_kontak1_kontak_suspek1"] =
                            activity.edit4Q17Scr.text.toString()
                    }
                }
                if (activity.edit4Q18Scr.visibility == View.VISIBLE) {
                    if (activity.edit4Q18Scr.text.isEmpty()) {
                        activity.edit4Q18Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 4. Riwayat Perjalanan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardPerjalanan.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_kontak2_kontak_suspek1"] =
                            activity.edit4Q18Scr.text.toString()
                    }
                }
            }

            // Section five reads listRiwayatKontak at indices 0 and 5 to 10, so the list needs at
            // least 11 entries. Index 0 drives the kontak_suspek2 group through edit5Q2Scr to
            // edit5Q5Scr, with the same shape as the last group of section four.
            if (activity.listRiwayatKontak[0].jawaban == null) {
                activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                return@setOnClickListener
            }
            if (activity.listRiwayatKontak[0].jawaban.equals("N")) {
                activity.params["kontak_suspek2"] = "N"
                activity.params["negara_kontak_suspek2"] = ""
                activity.params["kota_kontak_suspek2"] = ""
                activity.params["tgl_kontak1_kontak_suspek2"] = ""
                activity.params["tgl_kontak2_kontak_suspek2"] = ""
            } else {
                // Failures in this section scroll to cardKontak and use the section-five toast
                // text, even though the keys resemble those of section four.
                activity.params["kontak_suspek2"] = "Y"
                if (activity.edit5Q2Scr.visibility == View.VISIBLE) {
                    if (activity.edit5Q2Scr.text.isEmpty()) {
                        activity.edit5Q2Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    } else {
                        activity.params["negara_kontak_suspek2"] =
                            activity.edit5Q2Scr.text.toString()
                    }
                }
                if (activity.edit5Q3Scr.visibility == View.VISIBLE) {
                    if (activity.edit5Q3Scr.text.isEmpty()) {
                        activity.edit5Q3Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    } else {
                        activity.params["kota_kontak_suspek2"] =
                            activity.edit5Q3Scr.text.toString()
                    }
                }
                if (activity.edit5Q4Scr.visibility == View.VISIBLE) {
                    if (activity.edit5Q4Scr.text.isEmpty()) {
                        activity.edit5Q4Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_kontak1_kontak_suspek2"] =
                            activity.edit5Q4Scr.text.toString()
                    }
                }
                if (activity.edit5Q5Scr.visibility == View.VISIBLE) {
                    if (activity.edit5Q5Scr.text.isEmpty()) {
                        activity.edit5Q5Scr.error = "Pertanyaan belum dijawab"
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    } else {
                        activity.params["tgl_kontak2_kontak_suspek2"] =
                            activity.edit5Q5Scr.text.toString()
                    }
                }
            }

            // Index 5 has no follow-up and is copied straight into ispa.
            if (activity.listRiwayatKontak[5].jawaban == null) {
                activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                return@setOnClickListener
            }
            activity.params["ispa"] = activity.listRiwayatKontak[5].jawaban ?: ""

            // Index 6 uses both answer slots: jawaban decides between yes and no, and on yes
            // jawaban2 carries the chosen option, which must be non-null.
            if (activity.listRiwayatKontak[6].jawaban == null) {
                activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                return@setOnClickListener
            }
            if (activity.listRiwayatKontak[6].jawaban.equals("N")) {
                // A no answer clears both sebut_hewan keys so that no earlier choice remains in
                // params.
                activity.params["hewan"] = "N"
                activity.params["sebut_hewan"] = ""
                activity.params["sebut_hewan_text"] = ""
            } else {
                if (activity.listRiwayatKontak[6].jawaban2 == null) {
                    activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                    return@setOnClickListener
                }
                // jawaban2 is matched exactly against anjing and kucing. Those two options need no
                // typed text and leave sebut_hewan_text unwritten; any other non-null value falls
                // through to the free-text branch.
                if (activity.listRiwayatKontak[6].jawaban2.equals("anjing")) {
                    activity.params["hewan"] = "Y"
                    activity.params["sebut_hewan"] = "anjing"
                } else if (activity.listRiwayatKontak[6].jawaban2.equals("kucing")) {
                    activity.params["hewan"] = "Y"
                    activity.params["sebut_hewan"] = "kucing"
                } else {
                    // In the free-text branch, sebut_hewan is set to hewan lain and the typed text
                    // goes to sebut_hewan_text. If edit5Q7Scr is hidden, none of the three hewan
                    // keys is written.
                    if (activity.edit5Q7Scr.visibility == View.VISIBLE) {
                        if (activity.edit5Q7Scr.text.isEmpty()) {
                            activity.edit5Q7Scr.error = "Pertanyaan belum dijawab"
                            activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                            activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                            return@setOnClickListener
                        } else {
                            activity.params["hewan"] = "Y"
                            activity.params["sebut_hewan"] = "hewan lain"
                            activity.params["sebut_hewan_text"] =
                                activity.edit5Q7Scr.text.toString()
                        }
                    }
                }
            }

            // Index 7 is checked whatever the earlier answers in this section were.
            if (activity.listRiwayatKontak[7].jawaban == null) {
                activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                return@setOnClickListener
            }
            // Index 7 gates indices 8, 9 and 10. A no answer fixes petugas and erosol to N and
            // clears apd, apd_text, erosol_text and lain2_sebutkan, so those three later questions
            // need no answer on that path.
            if (activity.listRiwayatKontak[7].jawaban.equals("N")) {
                activity.params["petugas"] = "N"
                activity.params["apd"] = ""
                activity.params["apd_text"] = ""
                activity.params["erosol"] = "N"
                activity.params["erosol_text"] = ""
                activity.params["lain2_sebutkan"] = ""
            } else {
                // On yes, indices 8, 9 and 10 are each required in turn. petugas is already Y if
                // any of them stops the handler.
                activity.params["petugas"] = "Y"
                if (activity.listRiwayatKontak[8].jawaban == null) {
                    activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                    return@setOnClickListener
                }
                // For index 8, a no answer sets apd to N and clears apd_text. Any other answer
                // must also carry a jawaban2 that is neither null nor empty before apd and
                // apd_text are written.
                if (activity.listRiwayatKontak[8].jawaban.equals("N")) {
                    activity.params["apd"] = "N"
                    activity.params["apd_text"] = ""
                } else {
                    if (activity.listRiwayatKontak[8].jawaban2 == null) {
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    }
                    // Checking for an empty string after the null check means a present but blank
                    // selection still counts as unanswered.
                    if (activity.listRiwayatKontak[8].jawaban2.equals("")) {
                        activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                        activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                        return@setOnClickListener
                    }
                    // On this path apd receives the raw jawaban rather than a fixed Y, so whatever
                    // non-N value the entry holds is sent.
                    activity.params["apd"] = activity.listRiwayatKontak[8].jawaban ?: ""
                    // dropLast(1) removes the final character of jawaban2. For example, A,B,
                    // becomes A,B, and a one-character value becomes empty. The empty check above
                    // ensures there is at least one character to drop.
                    activity.params["apd_text"] =
                        activity.listRiwayatKontak[8].jawaban2?.dropLast(1).toString()
                }
                if (activity.listRiwayatKontak[9].jawaban == null) {
                    activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                    return@setOnClickListener
                }
                // Index 9 is inverted relative to the other gates: Y needs no text and clears
                // erosol_text, while any other answer requires edit5Q10Scr and stores erosol as N
                // together with the typed text.
                if (activity.listRiwayatKontak[9].jawaban.equals("Y")) {
                    activity.params["erosol"] = "Y"
                    activity.params["erosol_text"] = ""
                } else {
                    // If edit5Q10Scr is hidden on the non-Y path, neither erosol nor erosol_text
                    // is written by this click.
                    if (activity.edit5Q10Scr.visibility == View.VISIBLE) {
                        if (activity.edit5Q10Scr.text.isEmpty()) {
                            activity.edit5Q10Scr.error = "Pertanyaan belum dijawab"
                            activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                            activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                            return@setOnClickListener
                        } else {
                            activity.params["erosol"] = "N"
                            activity.params["erosol_text"] = activity.edit5Q10Scr.text.toString()
                        }
                    }
                }
                if (activity.listRiwayatKontak[10].jawaban == null) {
                    activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                    activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                    return@setOnClickListener
                }
                // Index 10 follows the satu_sebutkan rule: N is stored as the value of
                // lain2_sebutkan, and any other answer stores the text of edit5Q11Scr.
                if (activity.listRiwayatKontak[10].jawaban.equals("N")) {
                    activity.params["lain2_sebutkan"] = "N"
                } else {
                    if (activity.edit5Q11Scr.visibility == View.VISIBLE) {
                        if (activity.edit5Q11Scr.text.isEmpty()) {
                            activity.edit5Q11Scr.error = "Pertanyaan belum dijawab"
                            activity.toast("Pertanyaan pada 5. Riwayat Kontak Paparan belum semua terjawab")
                            activity.scrollScreening.scrollTo(0, activity.cardKontak.top)
                            return@setOnClickListener
                        } else {
                            activity.params["lain2_sebutkan"] = activity.edit5Q11Scr.text.toString()
                        }
                    }
                }
            }

            // Section six is optional. None of its fields is validated, and an empty EditText
            // yields an empty string. These keys are reached only after sections one to five have
            // passed.
            activity.params["nama_isian"] = if (activity.edit6Q1Scr.text.isNotEmpty()) {
                activity.edit6Q1Scr.text.toString()
            } else {
                ""
            }
            activity.params["umur_isian"] = if (activity.edit6Q2Scr.text.isNotEmpty()) {
                activity.edit6Q2Scr.text.toString()
            } else {
                ""
            }
            // jenkel_isian comes from listDaftarErat at index 2 rather than from an EditText, so
            // that list needs at least three entries. An unanswered entry is sent as an empty
            // string instead of stopping the handler.
            activity.params["jenkel_isian"] = activity.listDaftarErat[2].jawaban ?: ""
            activity.params["alamat_isian"] = if (activity.edit6Q4Scr.text.isNotEmpty()) {
                activity.edit6Q4Scr.text.toString()
            } else {
                ""
            }
            activity.params["hp_isian"] = if (activity.edit6Q5Scr.text.isNotEmpty()) {
                activity.edit6Q5Scr.text.toString()
            } else {
                ""
            }
            activity.params["aktivitas_isian"] = if (activity.edit6Q6Scr.text.isNotEmpty()) {
                activity.edit6Q6Scr.text.toString()
            } else {
                ""
            }

            // Both values are read from the activity at click time and copied without checks.
            activity.params["tujuan_pemeriksaan"] = activity.tujuanPemeriksaan
            activity.params["keterangan"] = activity.keterangan

            // The complete params map is written to the debug log under tag PARAM, only once
            // validation has passed.
            Log.d("PARAM", activity.params.toString())

            // saveData must be non-null for submission. A null value, or any Exception thrown
            // while checking it or inside postDialog, ends with the same toast, so the two causes
            // look identical to the user.
            try {
                if (activity.saveData != null) {
                    activity.postDialog()
                } else {
                    activity.toast("Gagal memuat data APS")
                }
            } catch (e: Exception) {
                activity.toast("Gagal memuat data APS")
            }


        }
        view.btnNoDialog.text = "Batal"
        // The cancel button only dismisses the dialog. params is left as it is, including anything
        // written by an earlier confirm click.
        view.btnNoDialog.setOnClickListener {
            dialog.dismiss()
        }
    }

}

// View lookups used by the dialog binder.
private val View.imgDialog: ImageView get() = findViewById(R.id.imgDialog)
/**
 * Each getter calls findViewById on every access, with no caching. The dialog's view and its
 * descendants are searched, and the id must exist there for the declared non-null type to hold.
 */
private val View.textJudulDialog: TextView get() = findViewById(R.id.textJudulDialog)
private val View.textIsiDialog: TextView get() = findViewById(R.id.textIsiDialog)
private val View.btnYesDialog: Button get() = findViewById(R.id.btnYesDialog)
private val View.btnNoDialog: Button get() = findViewById(R.id.btnNoDialog)

/**
 * Activity-side lookups search the activity's view hierarchy each time they are read. The handler
 * reads many of them repeatedly, for instance each EditText up to three times in one check.
 */
private val ScreeningCovidActivity.scrollScreening: NestedScrollView get() = findViewById(R.id.scrollScreening)
/**
 * scrollTo uses the card's top, which is measured relative to the card's parent view and is read
 * at click time, so it reflects the current layout.
 */
private val ScreeningCovidActivity.cardInfoKlinis: CardView get() = findViewById(R.id.cardInfoKlinis)
private val ScreeningCovidActivity.cardKondisi: CardView get() = findViewById(R.id.cardKondisi)
private val ScreeningCovidActivity.cardDiagnosis: CardView get() = findViewById(R.id.cardDiagnosis)
private val ScreeningCovidActivity.cardPerjalanan: CardView get() = findViewById(R.id.cardPerjalanan)
private val ScreeningCovidActivity.cardKontak: CardView get() = findViewById(R.id.cardKontak)

/**
 * One lookup for each EditText the handler reads. Each is declared as EditText, so the view with
 * that id must be an EditText for the access to succeed.
 */
private val ScreeningCovidActivity.edit1Q1Scr: EditText get() = findViewById(R.id.edit1Q1Scr)
private val ScreeningCovidActivity.edit1Q2Scr: EditText get() = findViewById(R.id.edit1Q2Scr)
private val ScreeningCovidActivity.edit1Q13Scr: EditText get() = findViewById(R.id.edit1Q13Scr)
private val ScreeningCovidActivity.edit2Q10Scr: EditText get() = findViewById(R.id.edit2Q10Scr)
private val ScreeningCovidActivity.edit3Q3Scr: EditText get() = findViewById(R.id.edit3Q3Scr)
private val ScreeningCovidActivity.edit3Q4Scr: EditText get() = findViewById(R.id.edit3Q4Scr)
private val ScreeningCovidActivity.edit3Q7Scr: EditText get() = findViewById(R.id.edit3Q7Scr)
private val ScreeningCovidActivity.edit3Q8Scr: EditText get() = findViewById(R.id.edit3Q8Scr)
private val ScreeningCovidActivity.edit3Q9Scr: EditText get() = findViewById(R.id.edit3Q9Scr)
/**
 * edit3Q13Scr is read without the visibility check that guards most of the other fields.
 */
private val ScreeningCovidActivity.edit3Q13Scr: EditText get() = findViewById(R.id.edit3Q13Scr)
private val ScreeningCovidActivity.edit4Q2Scr: EditText get() = findViewById(R.id.edit4Q2Scr)
private val ScreeningCovidActivity.edit4Q3Scr: EditText get() = findViewById(R.id.edit4Q3Scr)
private val ScreeningCovidActivity.edit4Q4Scr: EditText get() = findViewById(R.id.edit4Q4Scr)
private val ScreeningCovidActivity.edit4Q5Scr: EditText get() = findViewById(R.id.edit4Q5Scr)
private val ScreeningCovidActivity.edit4Q7Scr: EditText get() = findViewById(R.id.edit4Q7Scr)
private val ScreeningCovidActivity.edit4Q8Scr: EditText get() = findViewById(R.id.edit4Q8Scr)
private val ScreeningCovidActivity.edit4Q9Scr: EditText get() = findViewById(R.id.edit4Q9Scr)
private val ScreeningCovidActivity.edit4Q10Scr: EditText get() = findViewById(R.id.edit4Q10Scr)
private val ScreeningCovidActivity.edit4Q12Scr: EditText get() = findViewById(R.id.edit4Q12Scr)
private val ScreeningCovidActivity.edit4Q13Scr: EditText get() = findViewById(R.id.edit4Q13Scr)
private val ScreeningCovidActivity.edit4Q15Scr: EditText get() = findViewById(R.id.edit4Q15Scr)
private val ScreeningCovidActivity.edit4Q16Scr: EditText get() = findViewById(R.id.edit4Q16Scr)
private val ScreeningCovidActivity.edit4Q17Scr: EditText get() = findViewById(R.id.edit4Q17Scr)
private val ScreeningCovidActivity.edit4Q18Scr: EditText get() = findViewById(R.id.edit4Q18Scr)
private val ScreeningCovidActivity.edit5Q2Scr: EditText get() = findViewById(R.id.edit5Q2Scr)
private val ScreeningCovidActivity.edit5Q3Scr: EditText get() = findViewById(R.id.edit5Q3Scr)
private val ScreeningCovidActivity.edit5Q4Scr: EditText get() = findViewById(R.id.edit5Q4Scr)
private val ScreeningCovidActivity.edit5Q5Scr: EditText get() = findViewById(R.id.edit5Q5Scr)
private val ScreeningCovidActivity.edit5Q7Scr: EditText get() = findViewById(R.id.edit5Q7Scr)
private val ScreeningCovidActivity.edit5Q10Scr: EditText get() = findViewById(R.id.edit5Q10Scr)
private val ScreeningCovidActivity.edit5Q11Scr: EditText get() = findViewById(R.id.edit5Q11Scr)
/**
 * The section-six fields are read only for their text and are never marked with an error.
 */
private val ScreeningCovidActivity.edit6Q1Scr: EditText get() = findViewById(R.id.edit6Q1Scr)
private val ScreeningCovidActivity.edit6Q2Scr: EditText get() = findViewById(R.id.edit6Q2Scr)
private val ScreeningCovidActivity.edit6Q4Scr: EditText get() = findViewById(R.id.edit6Q4Scr)
private val ScreeningCovidActivity.edit6Q5Scr: EditText get() = findViewById(R.id.edit6Q5Scr)
private val ScreeningCovidActivity.edit6Q6Scr: EditText get() = findViewById(R.id.edit6Q6Scr)
