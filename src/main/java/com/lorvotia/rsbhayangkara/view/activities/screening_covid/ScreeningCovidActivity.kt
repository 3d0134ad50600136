/*
 * Shows a COVID screening questionnaire whose question texts come from ScreeningCovidViewModel,
 * and records each answer inside the question object it belongs to. vmHandle sorts the fetched
 * questions into six lists by kategori and then calls setData, which reads each list by fixed
 * index, so each category must arrive with enough entries and in the order the layout expects.
 * Radio listeners write "Y" or "N" into jawaban and show or hide dependent fields; a negative
 * answer also clears those fields and resets dependent answers to null. Text and date fields
 * overwrite jawaban with their own value, and the event observer drives the loading indicator and
 * the success or error dialogs.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.widget.doAfterTextChanged
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid
import com.lorvotia.rsbhayangkara.utils.Tools
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_screening_covid.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The six question lists are public and mutable; the radio, text and date handlers installed by
 * setData write answers straight into their elements, so those elements are the only place this
 * class keeps the form's state.
 */
class ScreeningCovidActivity : BaseActivity() {

    /**
     * Filled in onCreate by parsing the session's stored JSON; stays null when that value is null,
     * empty or the literal "said".
     */
    var saveData: AppointmentAPS? = null
    /**
     * Gets every question with kategori "informasi_klinis"; setData reads indexes 0 to 12, so it
     * needs at least 13 entries or an IndexOutOfBoundsException is thrown.
     */
    var listInfoKlinis: MutableList<PertanyaanScreeningCovid> = mutableListOf()
    /**
     * Gets "kondisi_penyerta" questions; setData reads indexes 0 to 9, so at least 10 entries are
     * needed.
     */
    var listKondisiPenyerta: MutableList<PertanyaanScreeningCovid> = mutableListOf()
    /**
     * Gets "diagnosis_penyerta" questions; setData reads indexes 0 to 12, so at least 13 entries
     * are needed.
     */
    var listDiagnosisPenyerta: MutableList<PertanyaanScreeningCovid> = mutableListOf()
    /**
     * Gets "riwayat_perjalanan" questions; setData reads indexes 0 to 17, so at least 18 entries
     * are needed.
     */
    var listRiwayatPerjalanan: MutableList<PertanyaanScreeningCovid> = mutableListOf()
    /**
     * Gets "riwayat_kontak_paparan" questions whose text lacks "daftar kontak erat"; setData reads
     * indexes 0 to 10, so at least 11 entries are needed.
     */
    var listRiwayatKontak: MutableList<PertanyaanScreeningCovid> = mutableListOf()
    /**
     * Gets the "riwayat_kontak_paparan" questions whose lower-cased text contains "daftar kontak
     * erat"; setData reads indexes 0 to 5, so at least 6 entries are needed.
     */
    var listDaftarErat: MutableList<PertanyaanScreeningCovid> = mutableListOf()

    /**
     * Koin's viewModel delegate resolves the view model lazily, on first use in vmHandle.
     */
    val vm by viewModel<ScreeningCovidViewModel>()
    val params = HashMap<String, String>()

    /**
     * One Calendar shared by every date field: datePick resets it before opening a picker, and the
     * picker's callback then sets the chosen date on it.
     */
    private var cal: Calendar = Calendar.getInstance()
    /**
     * Together with the next two fields, this snapshots the date when the activity object was
     * built; it must be declared after cal, because property initializers run in declaration
     * order. datePick reopens pickers at this snapshot, not at the date the picker is shown.
     */
    private val yearNow = cal[Calendar.YEAR]
    private val monthNow = cal[Calendar.MONTH]
    private val dateNow = cal[Calendar.DAY_OF_MONTH]

    /**
     * Both values are copied from intent extras in onCreate and stay empty when the extra is
     * absent.
     */
    var tujuanPemeriksaan = ""
    var keterangan = ""

    /**
     * Order matters here: the layout must be set before the synthetic view properties are touched,
     * and the observers are attached before getData is requested so the delivered questions reach
     * setData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screening_covid)
        setToolbar("Screening Covid")
        getSession()
        vmHandle()

        // Any other non-empty session value is treated as AppointmentAPS JSON.
        if (sessionPref.intent() != null &&
            sessionPref.intent() != "said" && sessionPref.intent() != ""
        ) {
            // Gson throws JsonSyntaxException on malformed JSON, which would abort onCreate.
            saveData = Gson().fromJson(
                sessionPref.intent(),
                AppointmentAPS::class.java
            )
        }

        tujuanPemeriksaan = intent.getStringExtra("tujuanPemeriksaan") ?: ""
        keterangan = intent.getStringExtra("keterangan") ?: ""

        // The save button only opens ConfirmDialogBinder through dialogYesNo with false; this
        // class itself does not send answers anywhere.
        btnSimpanScreeningCovid.setOnClickListener {
            dialogYesNo(false, ConfirmDialogBinder(this))
        }

        // Starts the question fetch; the results arrive through the dataPertanyaan and event
        // observers set up in vmHandle.
        vm.getData()
    }

    /**
     * Binds each label to its question text and installs answer listeners, indexing lists by fixed
     * position. It runs once per dataPertanyaan emission, after vmHandle has filled the lists.
     * Every radio group listener compares the chosen button's displayed label with "Ya"; any other
     * label stores "N". For example, choosing "Ya" on rd1Q1Scr sets listInfoKlinis[0].jawaban to
     * "Y" and shows edit1Q1Scr, while choosing another option stores "N", hides it and empties it.
     */
    private fun setData() {
        text1Q1Scr.text = listInfoKlinis[0].pertanyaan.toString()
        rd1Q1Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[0].jawaban = "Y"
                    edit1Q1Scr.visibility = View.VISIBLE
                }
                else -> {
                    listInfoKlinis[0].jawaban = "N"
                    edit1Q1Scr.visibility = View.GONE
                    // edit1Q1Scr has no text watcher, so clearing it leaves jawaban at the "N"
                    // just stored.
                    edit1Q1Scr.text.clear()
                }
            }
        }
        // Not focusable, so a tap opens the date picker instead of the keyboard; the picked date
        // then replaces the "Y" in listInfoKlinis[0].jawaban with the formatted date string.
        edit1Q1Scr.isFocusable = false
        edit1Q1Scr.setOnClickListener {
            // Clears any error message shown on the field before a new date is picked.
            edit1Q1Scr.error = null
            datePick(edit1Q1Scr, listInfoKlinis[0])
        }

        text1Q2Scr.text = listInfoKlinis[1].pertanyaan.toString()
        rd1Q2Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[1].jawaban = "Y"
                    // The visibility of linearSuhuScreening also gates the text watcher on
                    // edit1Q2Scr below.
                    linearSuhuScreening.visibility = View.VISIBLE
                }
                else -> {
                    listInfoKlinis[1].jawaban = "N"
                    // Hiding first matters: the clear on the next line fires the watcher, which
                    // only writes while linearSuhuScreening is visible, so "N" is not overwritten
                    // with an empty string.
                    linearSuhuScreening.visibility = View.GONE
                    edit1Q2Scr.text.clear()
                }
            }
        }
        // While the section is visible, typed text replaces the "Y"; typing "37.5" leaves
        // listInfoKlinis[1].jawaban as "37.5", and deleting everything leaves it as an empty
        // string.
        edit1Q2Scr.doAfterTextChanged { text ->
            if (linearSuhuScreening.visibility == View.VISIBLE) {
                text?.also {
                    listInfoKlinis[1].jawaban = it.toString()
                }
            }
        }

        // Questions 3 to 12 of this section are plain yes or no answers with no dependent field.
        text1Q3Scr.text = listInfoKlinis[2].pertanyaan.toString()
        rd1Q3Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[2].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[2].jawaban = "N"
                }
            }
        }

        text1Q4Scr.text = listInfoKlinis[3].pertanyaan.toString()
        rd1Q4Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[3].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[3].jawaban = "N"
                }
            }
        }

        text1Q5Scr.text = listInfoKlinis[4].pertanyaan.toString()
        rd1Q5Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[4].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[4].jawaban = "N"
                }
            }
        }

        text1Q6Scr.text = listInfoKlinis[5].pertanyaan.toString()
        rd1Q6Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[5].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[5].jawaban = "N"
                }
            }
        }

        text1Q7Scr.text = listInfoKlinis[6].pertanyaan.toString()
        rd1Q7Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[6].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[6].jawaban = "N"
                }
            }
        }

        text1Q8Scr.text = listInfoKlinis[7].pertanyaan.toString()
        rd1Q8Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[7].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[7].jawaban = "N"
                }
            }
        }

        text1Q9Scr.text = listInfoKlinis[8].pertanyaan.toString()
        rd1Q9Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[8].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[8].jawaban = "N"
                }
            }
        }

        text1Q10Scr.text = listInfoKlinis[9].pertanyaan.toString()
        rd1Q10Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[9].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[9].jawaban = "N"
                }
            }
        }

        text1Q11Scr.text = listInfoKlinis[10].pertanyaan.toString()
        rd1Q11Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[10].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[10].jawaban = "N"
                }
            }
        }

        text1Q12Scr.text = listInfoKlinis[11].pertanyaan.toString()
        rd1Q12Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[11].jawaban = "Y"
                }
                else -> {
                    listInfoKlinis[11].jawaban = "N"
                }
            }
        }

        text1Q13Scr.text = listInfoKlinis[12].pertanyaan.toString()
        rd1Q13Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listInfoKlinis[12].jawaban = "Y"
                    edit1Q13Scr.visibility = View.VISIBLE
                }
                else -> {
                    listInfoKlinis[12].jawaban = "N"
                    edit1Q13Scr.visibility = View.GONE
                    edit1Q13Scr.text.clear()
                }
            }
        }

        // The kondisi penyerta section uses the same plain yes or no pattern for indexes 0 to 8;
        // index 9 also shows or hides edit2Q10Scr.
        text2Q1Scr.text = listKondisiPenyerta[0].pertanyaan.toString()
        rd2Q1Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[0].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[0].jawaban = "N"
                }
            }
        }

        text2Q2Scr.text = listKondisiPenyerta[1].pertanyaan.toString()
        rd2Q2Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[1].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[1].jawaban = "N"
                }
            }
        }

        text2Q3Scr.text = listKondisiPenyerta[2].pertanyaan.toString()
        rd2Q3Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[2].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[2].jawaban = "N"
                }
            }
        }

        text2Q4Scr.text = listKondisiPenyerta[3].pertanyaan.toString()
        rd2Q4Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[3].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[3].jawaban = "N"
                }
            }
        }

        text2Q5Scr.text = listKondisiPenyerta[4].pertanyaan.toString()
        rd2Q5Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[4].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[4].jawaban = "N"
                }
            }
        }

        text2Q6Scr.text = listKondisiPenyerta[5].pertanyaan.toString()
        rd2Q6Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[5].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[5].jawaban = "N"
                }
            }
        }

        text2Q7Scr.text = listKondisiPenyerta[6].pertanyaan.toString()
        rd2Q7Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[6].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[6].jawaban = "N"
                }
            }
        }

        text2Q8Scr.text = listKondisiPenyerta[7].pertanyaan.toString()
        rd2Q8Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[7].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[7].jawaban = "N"
                }
            }
        }

        text2Q9Scr.text = listKondisiPenyerta[8].pertanyaan.toString()
        rd2Q9Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[8].jawaban = "Y"
                }
                else -> {
                    listKondisiPenyerta[8].jawaban = "N"
                }
            }
        }

        text2Q10Scr.text = listKondisiPenyerta[9].pertanyaan.toString()
        rd2Q10Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listKondisiPenyerta[9].jawaban = "Y"
                    edit2Q10Scr.visibility = View.VISIBLE
                }
                else -> {
                    listKondisiPenyerta[9].jawaban = "N"
                    edit2Q10Scr.visibility = View.GONE
                    edit2Q10Scr.text.clear()
                }
            }
        }

        // The diagnosis section chains questions: a "Ya" on Q2 reveals Q3, and Q6 gates
        // linearRSScr, whose visibility every listener for Q10 to Q13 checks.
        text3Q1Scr.text = listDiagnosisPenyerta[0].pertanyaan.toString()
        rd3Q1Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listDiagnosisPenyerta[0].jawaban = "Y"
                }
                else -> {
                    listDiagnosisPenyerta[0].jawaban = "N"
                }
            }
        }

        text3Q2Scr.text = listDiagnosisPenyerta[1].pertanyaan.toString()
        rd3Q2Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listDiagnosisPenyerta[1].jawaban = "Y"
                    // Both the label and the radio group for listDiagnosisPenyerta[2] appear only
                    // after this "Ya".
                    text3Q3Scr.visibility = View.VISIBLE
                    rd3Q3Scr.visibility = View.VISIBLE
                }
                else -> {
                    listDiagnosisPenyerta[1].jawaban = "N"
                    text3Q3Scr.visibility = View.GONE
                    rd3Q3Scr.visibility = View.GONE

                    // Here the text is cleared while still visible, so the watcher briefly writes
                    // an empty string into listDiagnosisPenyerta[2].jawaban; when rd3Q3Scr had a
                    // selection, the null assignment below replaces it.
                    if (edit3Q3Scr.visibility == View.VISIBLE) {
                        edit3Q3Scr.text.clear()
                        edit3Q3Scr.visibility = View.GONE
                    }

                    // rd3Q3Scr is already GONE, so its guarded listener ignores the -1 id that
                    // clearCheck reports; null marks the question as unanswered, which differs
                    // from "N".
                    if (rd3Q3Scr.checkedRadioButtonId != -1) {
                        rd3Q3Scr.clearCheck()
                        listDiagnosisPenyerta[2].jawaban = null
                    }
                }
            }
        }

        text3Q3Scr.text = listDiagnosisPenyerta[2].pertanyaan.toString()
        rd3Q3Scr.setOnCheckedChangeListener { _, i ->
            if (rd3Q3Scr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listDiagnosisPenyerta[2].jawaban = "Y"
                        // Once shown, edit3Q3Scr's watcher replaces this "Y" with whatever text is
                        // typed.
                        edit3Q3Scr.visibility = View.VISIBLE
                    }
                    else -> {
                        listDiagnosisPenyerta[2].jawaban = "N"
                        edit3Q3Scr.visibility = View.GONE
                        edit3Q3Scr.text.clear()
                    }
                }
            }
        }
        // Writes only while the field is visible, so the clear in rd3Q3Scr's negative branch, done
        // after hiding, keeps "N".
        edit3Q3Scr.doAfterTextChanged { text ->
            if (edit3Q3Scr.visibility == View.VISIBLE) {
                text?.also {
                    listDiagnosisPenyerta[2].jawaban = it.toString()
                }
            }
        }

        text3Q4Scr.text = listDiagnosisPenyerta[3].pertanyaan.toString()
        rd3Q4Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listDiagnosisPenyerta[3].jawaban = "Y"
                    edit3Q4Scr.visibility = View.VISIBLE
                }
                else -> {
                    listDiagnosisPenyerta[3].jawaban = "N"
                    edit3Q4Scr.visibility = View.GONE
                    edit3Q4Scr.text.clear()
                }
            }
        }
        edit3Q4Scr.doAfterTextChanged { text ->
            if (edit3Q4Scr.visibility == View.VISIBLE) {
                text?.also {
                    listDiagnosisPenyerta[4].jawaban = it.toString()
                }
            }
        }

        // A "Ya" shows linearRSScr; any other answer hides it and resets the fields and answers
        // for Q7 to Q13.
        text3Q6Scr.text = listDiagnosisPenyerta[5].pertanyaan.toString()
        rd3Q6Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listDiagnosisPenyerta[5].jawaban = "Y"
                    linearRSScr.visibility = View.VISIBLE
                }
                else -> {
                    listDiagnosisPenyerta[5].jawaban = "N"
                    linearRSScr.visibility = View.GONE

                    // These text fields have no watchers, so clearing them changes only the views.
                    edit3Q7Scr.text.clear()
                    edit3Q8Scr.text.clear()
                    edit3Q9Scr.text.clear()
                    edit3Q13Scr.text.clear()

                    // Each group is cleared only when something is selected; linearRSScr is
                    // already GONE, so the guarded listeners ignore the -1 that clearCheck
                    // reports, and the answers go back to null.
                    if (rd3Q10Scr.checkedRadioButtonId != -1) {
                        rd3Q10Scr.clearCheck()
                        listDiagnosisPenyerta[9].jawaban = null
                    }
                    if (rd3Q11Scr.checkedRadioButtonId != -1) {
                        rd3Q11Scr.clearCheck()
                        listDiagnosisPenyerta[10].jawaban = null
                    }
                    if (rd3Q12Scr.checkedRadioButtonId != -1) {
                        rd3Q12Scr.clearCheck()
                        listDiagnosisPenyerta[11].jawaban = null
                    }
                    if (rd3Q13Scr.checkedRadioButtonId != -1) {
                        // For index 12 both the date held in jawaban and the outcome held in
                        // jawaban2 are reset.
                        rd3Q13Scr.clearCheck()
                        listDiagnosisPenyerta[12].jawaban = null
                        listDiagnosisPenyerta[12].jawaban2 = null
                    }
                }
            }
        }

        // Q7 and Q9 bind only a label here; no listener in this class copies their text into the
        // list.
        text3Q7Scr.text = listDiagnosisPenyerta[6].pertanyaan.toString()
        text3Q8Scr.text = listDiagnosisPenyerta[7].pertanyaan.toString()
        // A date field: a tap opens the picker, which stores the formatted date in
        // listDiagnosisPenyerta[7].jawaban.
        edit3Q8Scr.isFocusable = false
        edit3Q8Scr.setOnClickListener {
            datePick(edit3Q8Scr, listDiagnosisPenyerta[7])
        }

        text3Q9Scr.text = listDiagnosisPenyerta[8].pertanyaan.toString()
        text3Q10Scr.text = listDiagnosisPenyerta[9].pertanyaan.toString()
        // The linearRSScr guard lets these handlers ignore the -1 produced when Q6's negative
        // branch clears the group.
        rd3Q10Scr.setOnCheckedChangeListener { _, i ->
            if (linearRSScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listDiagnosisPenyerta[9].jawaban = "Y"
                    }
                    else -> {
                        listDiagnosisPenyerta[9].jawaban = "N"
                    }
                }
            }
        }

        text3Q11Scr.text = listDiagnosisPenyerta[10].pertanyaan.toString()
        rd3Q11Scr.setOnCheckedChangeListener { _, i ->
            if (linearRSScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listDiagnosisPenyerta[10].jawaban = "Y"
                    }
                    else -> {
                        listDiagnosisPenyerta[10].jawaban = "N"
                    }
                }
            }
        }

        text3Q12Scr.text = listDiagnosisPenyerta[11].pertanyaan.toString()
        rd3Q12Scr.setOnCheckedChangeListener { _, i ->
            if (linearRSScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listDiagnosisPenyerta[11].jawaban = "Y"
                    }
                    else -> {
                        listDiagnosisPenyerta[11].jawaban = "N"
                    }
                }
            }
        }

        text3Q13Scr.text = listDiagnosisPenyerta[12].pertanyaan.toString()
        // The outcome goes into jawaban2 as a lower-case word, because jawaban of the same entry
        // holds the date picked on edit3Q13Scr; a label other than the three listed leaves
        // jawaban2 unchanged.
        rd3Q13Scr.setOnCheckedChangeListener { _, i ->
            if (linearRSScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Sembuh" -> {
                        listDiagnosisPenyerta[12].jawaban2 = "sembuh"
                    }
                    "Sakit" -> {
                        listDiagnosisPenyerta[12].jawaban2 = "masih sakit"
                    }
                    "Meninggal" -> {
                        listDiagnosisPenyerta[12].jawaban2 = "meninggal"
                    }
                }
            }
        }
        edit3Q13Scr.isFocusable = false
        edit3Q13Scr.setOnClickListener {
            datePick(edit3Q13Scr, listDiagnosisPenyerta[12])
        }

        // The travel section has four gates: Q1 controls linearPrjLuarScr, Q6 linearPrjDalamScr,
        // Q11 linearTransLokalScr and Q14 linearKontak1; a negative answer hides the block and
        // empties its text fields.
        text4Q1Scr.text = listRiwayatPerjalanan[0].pertanyaan.toString()
        rd4Q1Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatPerjalanan[0].jawaban = "Y"
                    linearPrjLuarScr.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatPerjalanan[0].jawaban = "N"
                    linearPrjLuarScr.visibility = View.GONE

                    edit4Q2Scr.text.clear()
                    edit4Q3Scr.text.clear()
                    edit4Q4Scr.text.clear()
                    edit4Q5Scr.text.clear()
                }
            }
        }

        text4Q2Scr.text = listRiwayatPerjalanan[1].pertanyaan.toString()
        text4Q3Scr.text = listRiwayatPerjalanan[2].pertanyaan.toString()
        text4Q4Scr.text = listRiwayatPerjalanan[3].pertanyaan.toString()
        // Date fields in this section write the picked date into their own question's jawaban
        // through datePick.
        edit4Q4Scr.isFocusable = false
        edit4Q4Scr.setOnClickListener {
            datePick(edit4Q4Scr, listRiwayatPerjalanan[3])
        }

        text4Q5Scr.text = listRiwayatPerjalanan[4].pertanyaan.toString()
        edit4Q5Scr.isFocusable = false
        edit4Q5Scr.setOnClickListener {
            datePick(edit4Q5Scr, listRiwayatPerjalanan[4])
        }

        text4Q6Scr.text = listRiwayatPerjalanan[5].pertanyaan.toString()
        rd4Q6Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatPerjalanan[5].jawaban = "Y"
                    linearPrjDalamScr.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatPerjalanan[5].jawaban = "N"
                    linearPrjDalamScr.visibility = View.GONE

                    edit4Q7Scr.text.clear()
                    edit4Q8Scr.text.clear()
                    edit4Q9Scr.text.clear()
                    edit4Q10Scr.text.clear()
                }
            }
        }

        text4Q7Scr.text = listRiwayatPerjalanan[6].pertanyaan.toString()
        text4Q8Scr.text = listRiwayatPerjalanan[7].pertanyaan.toString()
        text4Q9Scr.text = listRiwayatPerjalanan[8].pertanyaan.toString()
        edit4Q9Scr.isFocusable = false
        edit4Q9Scr.setOnClickListener {
            datePick(edit4Q9Scr, listRiwayatPerjalanan[8])
        }

        text4Q10Scr.text = listRiwayatPerjalanan[9].pertanyaan.toString()
        edit4Q10Scr.isFocusable = false
        edit4Q10Scr.setOnClickListener {
            datePick(edit4Q10Scr, listRiwayatPerjalanan[9])
        }

        text4Q11Scr.text = listRiwayatPerjalanan[10].pertanyaan.toString()
        rd4Q11Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatPerjalanan[10].jawaban = "Y"
                    linearTransLokalScr.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatPerjalanan[10].jawaban = "N"
                    linearTransLokalScr.visibility = View.GONE

                    edit4Q12Scr.text.clear()
                    edit4Q13Scr.text.clear()
                }
            }
        }

        text4Q12Scr.text = listRiwayatPerjalanan[11].pertanyaan.toString()
        text4Q13Scr.text = listRiwayatPerjalanan[12].pertanyaan.toString()
        text4Q14Scr.text = listRiwayatPerjalanan[13].pertanyaan.toString()
        rd4Q14Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatPerjalanan[13].jawaban = "Y"
                    linearKontak1.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatPerjalanan[13].jawaban = "N"
                    linearKontak1.visibility = View.GONE

                    edit4Q15Scr.text.clear()
                    edit4Q16Scr.text.clear()
                    edit4Q17Scr.text.clear()
                    edit4Q18Scr.text.clear()
                }
            }
        }

        text4Q15Scr.text = listRiwayatPerjalanan[14].pertanyaan.toString()
        text4Q16Scr.text = listRiwayatPerjalanan[15].pertanyaan.toString()
        text4Q17Scr.text = listRiwayatPerjalanan[16].pertanyaan.toString()
        edit4Q17Scr.isFocusable = false
        edit4Q17Scr.setOnClickListener {
            datePick(edit4Q17Scr, listRiwayatPerjalanan[16])
        }

        text4Q18Scr.text = listRiwayatPerjalanan[17].pertanyaan.toString()
        edit4Q18Scr.isFocusable = false
        edit4Q18Scr.setOnClickListener {
            datePick(edit4Q18Scr, listRiwayatPerjalanan[17])
        }

        // In the contact section, Q1 gates linearKontak2, Q7 gates an animal sub-choice and Q8
        // gates linearPetugasScr, whose visibility the Q9 to Q11 listeners check.
        text5Q1Scr.text = listRiwayatKontak[0].pertanyaan.toString()
        rd5Q1Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatKontak[0].jawaban = "Y"
                    linearKontak2.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatKontak[0].jawaban = "N"
                    linearKontak2.visibility = View.GONE

                    edit5Q2Scr.text.clear()
                    edit5Q3Scr.text.clear()
                    edit5Q4Scr.text.clear()
                    edit5Q5Scr.text.clear()
                }
            }
        }

        text5Q2Scr.text = listRiwayatKontak[1].pertanyaan.toString()
        text5Q3Scr.text = listRiwayatKontak[2].pertanyaan.toString()
        text5Q4Scr.text = listRiwayatKontak[3].pertanyaan.toString()
        edit5Q4Scr.isFocusable = false
        edit5Q4Scr.setOnClickListener {
            datePick(edit5Q4Scr, listRiwayatKontak[3])
        }

        text5Q5Scr.text = listRiwayatKontak[4].pertanyaan.toString()
        edit5Q5Scr.isFocusable = false
        edit5Q5Scr.setOnClickListener {
            datePick(edit5Q5Scr, listRiwayatKontak[4])
        }

        text5Q6Scr.text = listRiwayatKontak[5].pertanyaan.toString()
        rd5Q6Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatKontak[5].jawaban = "Y"
                }
                else -> {
                    listRiwayatKontak[5].jawaban = "N"
                }
            }
        }

        text5Q7Scr.text = listRiwayatKontak[6].pertanyaan.toString()
        rd5Q7Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatKontak[6].jawaban = "Y"
                    // A "Ya" reveals the animal choice, whose answer is stored in jawaban2 of the
                    // same entry so it does not overwrite the "Y".
                    rd5Q71Scr.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatKontak[6].jawaban = "N"
                    rd5Q71Scr.visibility = View.GONE
                    edit5Q7Scr.visibility = View.GONE
                    edit5Q7Scr.text.clear()

                    // The group is hidden before clearCheck, so its guarded listener skips the -1
                    // id, and the animal answer goes back to null.
                    if (rd5Q71Scr.checkedRadioButtonId != -1) {
                        rd5Q71Scr.clearCheck()
                        listRiwayatKontak[6].jawaban2 = null
                    }
                }
            }
        }
        // "Anjing" and "Kucing" are stored as lower-case words; any other label stores "hewan
        // lain" and shows edit5Q7Scr for a free-text entry.
        rd5Q71Scr.setOnCheckedChangeListener { _, i ->
            if (rd5Q71Scr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Anjing" -> {
                        listRiwayatKontak[6].jawaban2 = "anjing"
                        edit5Q7Scr.visibility = View.GONE
                        edit5Q7Scr.text.clear()
                    }
                    "Kucing" -> {
                        listRiwayatKontak[6].jawaban2 = "kucing"
                        edit5Q7Scr.visibility = View.GONE
                        edit5Q7Scr.text.clear()
                    }
                    else -> {
                        listRiwayatKontak[6].jawaban2 = "hewan lain"
                        edit5Q7Scr.visibility = View.VISIBLE
                    }
                }
            }
        }

        text5Q8Scr.text = listRiwayatKontak[7].pertanyaan.toString()
        rd5Q8Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listRiwayatKontak[7].jawaban = "Y"
                    // Showing linearPetugasScr enables the guarded listeners for Q9, Q10 and Q11.
                    linearPetugasScr.visibility = View.VISIBLE
                }
                else -> {
                    listRiwayatKontak[7].jawaban = "N"
                    linearPetugasScr.visibility = View.GONE

                    // linearPetugasScr is hidden first, so clearing rd5Q9Scr does not run its
                    // handler; Q9's answer then goes back to null.
                    if (rd5Q9Scr.checkedRadioButtonId != -1) {
                        rd5Q9Scr.clearCheck()
                        listRiwayatKontak[8].jawaban = null

                        // Unchecking each box runs its listener, which removes its own token from
                        // jawaban2 with a non-null assertion; after an answer on Q9, jawaban2 is
                        // never null, because both of Q9's branches set it.
                        radioCovidMaskerN95.isChecked = false
                        radioCovidKacamata.isChecked = false
                        radioCovidSarung.isChecked = false
                        radioCovidFFFP3.isChecked = false
                        radioCovidMasker.isChecked = false
                        radioCovidGown.isChecked = false
                        radioCovidTidakAPD.isChecked = false
                        // The APD checkbox group is hidden here and shown again only by a later
                        // "Ya" on Q9.
                        checkboxAPDScr.visibility = View.GONE
                        // Cleared after the checkboxes, whose listeners still edit jawaban2
                        listRiwayatKontak[8].jawaban2 = null
                    }

                    // Each dependent field and group is reset only when it is showing or holds a
                    // selection, and each answer goes back to null.
                    if (edit5Q10Scr.visibility == View.VISIBLE) {
                        edit5Q10Scr.text.clear()
                        edit5Q10Scr.visibility = View.GONE
                    }
                    if (rd5Q10Scr.checkedRadioButtonId != -1) {
                        rd5Q10Scr.clearCheck()
                        listRiwayatKontak[9].jawaban = null
                    }
                    if (edit5Q11Scr.visibility == View.VISIBLE) {
                        edit5Q11Scr.text.clear()
                        edit5Q11Scr.visibility = View.GONE
                    }
                    if (rd5Q11Scr.checkedRadioButtonId != -1) {
                        rd5Q11Scr.clearCheck()
                        listRiwayatKontak[10].jawaban = null
                    }
                }
            }
        }

        text5Q9Scr.text = listRiwayatKontak[8].pertanyaan.toString()
        // The guard skips the -1 produced when Q8's negative branch clears this group.
        rd5Q9Scr.setOnCheckedChangeListener { _, i ->
            if (linearPetugasScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listRiwayatKontak[8].jawaban = "Y"
                        // Turns a null jawaban2 into an empty string so the checkbox listeners can
                        // append and remove tokens; a value that is already set, such as "gown;"
                        // from an earlier "Ya", is kept.
                        if (listRiwayatKontak[8].jawaban2 == null) {
                            listRiwayatKontak[8].jawaban2 = ""
                        }
                        checkboxAPDScr.visibility = View.VISIBLE
                    }
                    else -> {
                        listRiwayatKontak[8].jawaban = "N"
                        // jawaban2 is emptied before the boxes are unchecked, so each box's
                        // removal runs on an empty string and leaves it empty.
                        listRiwayatKontak[8].jawaban2 = ""
                        checkboxAPDScr.visibility = View.GONE

                        radioCovidMaskerN95.isChecked = false
                        radioCovidKacamata.isChecked = false
                        radioCovidSarung.isChecked = false
                        radioCovidFFFP3.isChecked = false
                        radioCovidMasker.isChecked = false
                        radioCovidGown.isChecked = false
                    }
                }
            }
        }

        // Each APD checkbox adds or removes its own "name;" token in jawaban2
        radioCovidGown.setOnCheckedChangeListener { _, b ->
            if (b) {
                // Traced from "": checking gown gives "gown;", checking masker then gives
                // "gown;masker_medis;", and unchecking gown gives "masker_medis;". After "apd;"
                // was set, checking gown first gives "apd;gown;", and unchecking
                // radioCovidTidakAPD on the next line strips it to "gown;".
                listRiwayatKontak[8].jawaban2 = "${listRiwayatKontak[8].jawaban2}gown;"
                // Unchecking radioCovidTidakAPD runs its listener, which removes "apd;"; the
                // replace that follows repeats this, so the result holds even if that box was
                // already unchecked.
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("gown;", "")
            }
        }

        // The remaining equipment boxes follow the same pattern, each with its own token:
        // masker_medis, ffp3, sarung_tangan, goggle and masker_nosh.
        radioCovidMasker.setOnCheckedChangeListener { _, b ->
            if (b) {
                listRiwayatKontak[8].jawaban2 =
                    "${listRiwayatKontak[8].jawaban2}masker_medis;"
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("masker_medis;", "")
            }
        }

        radioCovidFFFP3.setOnCheckedChangeListener { _, b ->
            if (b) {
                listRiwayatKontak[8].jawaban2 =
                    "${listRiwayatKontak[8].jawaban2}ffp3;"
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("ffp3;", "")
            }
        }

        radioCovidSarung.setOnCheckedChangeListener { _, b ->
            if (b) {
                listRiwayatKontak[8].jawaban2 =
                    "${listRiwayatKontak[8].jawaban2}sarung_tangan;"
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("sarung_tangan;", "")
            }
        }

        radioCovidKacamata.setOnCheckedChangeListener { _, b ->
            if (b) {
                listRiwayatKontak[8].jawaban2 = "${listRiwayatKontak[8].jawaban2}goggle;"
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("goggle;", "")
            }
        }

        radioCovidMaskerN95.setOnCheckedChangeListener { _, b ->
            if (b) {
                listRiwayatKontak[8].jawaban2 =
                    "${listRiwayatKontak[8].jawaban2}masker_nosh;"
                radioCovidTidakAPD.isChecked = false
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("masker_nosh;", "")
            }
        }

        // The "no APD" box excludes all other boxes: checking it makes jawaban2 exactly "apd;".
        radioCovidTidakAPD.setOnCheckedChangeListener { _, b ->
            if (b) {
                // jawaban2 is replaced before the other boxes are unchecked; their listeners then
                // remove their own tokens from "apd;", where none are present, so the value stays
                // "apd;".
                listRiwayatKontak[8].jawaban2 = "apd;"
                radioCovidMaskerN95.isChecked = false
                radioCovidKacamata.isChecked = false
                radioCovidSarung.isChecked = false
                radioCovidFFFP3.isChecked = false
                radioCovidMasker.isChecked = false
                radioCovidGown.isChecked = false
            } else {
                listRiwayatKontak[8].jawaban2 =
                    listRiwayatKontak[8].jawaban2!!.replace("apd;", "")
            }
        }

        text5Q10Scr.text = listRiwayatKontak[9].pertanyaan.toString()
        // The guard skips the -1 produced when Q8's negative branch clears this group.
        rd5Q10Scr.setOnCheckedChangeListener { _, i ->
            if (linearPetugasScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listRiwayatKontak[9].jawaban = "Y"
                        edit5Q10Scr.visibility = View.GONE
                        edit5Q10Scr.text.clear()
                    }
                    else -> {
                        listRiwayatKontak[9].jawaban = "N"
                        // Unlike most questions, this one shows its free-text field on the answer
                        // that is not "Ya", and hides and empties it on "Ya".
                        edit5Q10Scr.visibility = View.VISIBLE
                    }
                }
            }
        }

        text5Q11Scr.text = listRiwayatKontak[10].pertanyaan.toString()
        // Here "Ya" shows edit5Q11Scr, and any other answer hides and empties it.
        rd5Q11Scr.setOnCheckedChangeListener { _, i ->
            if (linearPetugasScr.visibility == View.VISIBLE) {
                when (findViewById<RadioButton>(i).text.toString()) {
                    "Ya" -> {
                        listRiwayatKontak[10].jawaban = "Y"
                        edit5Q11Scr.visibility = View.VISIBLE
                    }
                    else -> {
                        listRiwayatKontak[10].jawaban = "N"
                        edit5Q11Scr.visibility = View.GONE
                        edit5Q11Scr.text.clear()
                    }
                }
            }
        }

        // In the close-contact list, only Q3 has a yes or no answer bound here; the other entries
        // bind only their labels.
        text6Q1Scr.text = listDaftarErat[0].pertanyaan.toString()
        text6Q2Scr.text = listDaftarErat[1].pertanyaan.toString()
        text6Q3Scr.text = listDaftarErat[2].pertanyaan.toString()
        rd6Q3Scr.setOnCheckedChangeListener { _, i ->
            when (findViewById<RadioButton>(i).text.toString()) {
                "Ya" -> {
                    listDaftarErat[2].jawaban = "Y"
                }
                else -> {
                    listDaftarErat[2].jawaban = "N"
                }
            }
        }

        text6Q4Scr.text = listDaftarErat[3].pertanyaan.toString()
        text6Q5Scr.text = listDaftarErat[4].pertanyaan.toString()
        text6Q6Scr.text = listDaftarErat[5].pertanyaan.toString()
    }

    /**
     * Both observers are tied to this activity's lifecycle, so their callbacks run on the main
     * thread while the activity is at least started.
     */
    private fun vmHandle() {
        vm.dataPertanyaan.observe(this, { list ->
            list?.also {
                // Goes through the list in order, so each category list keeps the order the view
                // model delivered, which is the order setData's fixed indexes depend on.
                for (i in 0..it.lastIndex) {
                    // Questions with null text are skipped entirely and take up no index in any
                    // list.
                    if (it[i].pertanyaan != null) {
                        // A kategori not listed below matches no branch, so that question is
                        // dropped.
                        when (it[i].kategori) {
                            "informasi_klinis" -> listInfoKlinis.add(it[i])
                            "riwayat_perjalanan" -> listRiwayatPerjalanan.add(it[i])
                            "kondisi_penyerta" -> listKondisiPenyerta.add(it[i])
                            "diagnosis_penyerta" -> listDiagnosisPenyerta.add(it[i])
                            "riwayat_kontak_paparan" -> {
                                // Close-contact list questions share this category
                                if (it[i].pertanyaan!!.toLowerCase(Locale.getDefault())
                                        .contains("daftar kontak erat")
                                ) {
                                    // The lower-casing uses the default locale, so a question
                                    // counts as a close-contact list entry whatever the case of
                                    // its text.
                                    listDaftarErat.add(it[i])
                                } else {
                                    listRiwayatKontak.add(it[i])
                                }
                            }
                        }
                    }
                }
                // Runs only after every question has been sorted. The lists are not emptied first,
                // so a second emission appends after the earlier entries while setData keeps
                // reading the first ones and installs its listeners again.
                setData()
            }
        })

        // Each event can both update the loading indicator and report the outcome of the fetch.
        vm.event.observe(this, {
            it?.also {
                // The non-null assertion throws if an event arrives with isLoading unset.
                if (it.isLoading!!) {
                    showLoading("Mengambil data")
                } else {
                    // Does nothing when pDialog is null.
                    pDialog?.dismiss()
                }
                // When isSuccess is null, the event only affects the loading indicator and no
                // dialog is opened.
                it.isSuccess?.also { success ->
                    if (success) {
                        // On success the form becomes visible and ScreeningCovidFormRequiredDialog
                        // is shown through dialogYesNo with false.
                        scrollScreening.visibility = View.VISIBLE
                        dialogYesNo(false, ScreeningCovidFormRequiredDialog(this))
                    } else {
                        scrollScreening.visibility = View.GONE
                        // On failure the form stays hidden and the event itself is handed to
                        // ScreeningCovidErrorDialog.
                        dialogYesNo(true, ScreeningCovidErrorDialog(it, this))
                    }
                }
            }
        })
    }

    /**
     * Opens a date picker for one field; on confirmation, the same formatted string goes into the
     * field and into the given question's jawaban, replacing any earlier "Y" or date.
     */
    private fun datePick(editText: EditText, str: PertanyaanScreeningCovid) {
        val datePickerListener =
            DatePickerDialog.OnDateSetListener { _, year1, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year1)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // The listener runs later, when a date is confirmed, so it sets the shared cal to
                // the chosen date before formatting it.
                editText.setText(Tools.dateFormat(cal.time))
                str.jawaban = Tools.dateFormat(cal.time)
            }

        // cal is reset first so every picker opens at the snapshot date, not at the date picked
        // last on another field.
        cal.set(Calendar.YEAR, yearNow)
        cal.set(Calendar.MONTH, monthNow)
        cal.set(Calendar.DAY_OF_MONTH, dateNow)
        val dateCelap = DatePickerDialog(
            this,
            datePickerListener,
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH]
        )

        // Cancelling the dialog never calls the listener, so the field and jawaban keep their
        // previous values.
        dateCelap.show()
    }

    /**
     * Shows ScreeningCovidPostDialogContent 500 ms after the call, posting the work to the main
     * looper so it runs on the UI thread.
     */
    fun postDialog() {
        Handler(Looper.getMainLooper()).postDelayed({
            // totalBayar falls back to 0 when the extra is missing, while statusPasien can be null
            // and is passed on as it is.
            val totalBayar = intent.getIntExtra("totalBayar", 0)
            val statusPasien = intent.getStringExtra("statusPasien")
            dialogYesNo(true, ScreeningCovidPostDialogContent(totalBayar, this, statusPasien))
        }, 500)
    }

    /**
     * Only a result for request code 1234 with RESULT_OK is acted on; this activity then returns
     * RESULT_OK to its own caller and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code is ignored, and the screening form stays open.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
