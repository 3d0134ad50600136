package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online

import com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter.JadwalDokterAdapter

/**
 * The online-consultation doctor list is the schedule list on another screen.
 */
typealias JadwalDokterKosultasiAdapter = JadwalDokterAdapter
