/*
 * Calls the repositories straight from Koin, with no screen, and checks their callbacks against
 * the backend's own state. login turns the callback into a return value: the callback stores a
 * triple in a local, and await runs the main looper until that local is set.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.BackendTest
import com.lorvotia.rsbhayangkara.model.response.home.Home
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest : BackendTest() {

    private fun login(user: String, password: String): Triple<Boolean, String, ResponseLogin?> {
        var result: Triple<Boolean, String, ResponseLogin?>? = null
        koin<LoginRepository>().getDataToken(hashMapOf("username" to user, "password" to password)) { ok, message, body ->
            result = Triple(ok, message, body)
        }
        // If the callback never fires, await throws after 15 seconds instead of returning null.
        return await { result }
    }

    @Test
    fun loginGivesTheUserAndATokenForTheRightPasswordAndTheServersMessageOtherwise() {
        val (ok, _, body) = login("081234567890", "rahasia123")
        assertTrue(ok)
        assertEquals("Budi Santoso", body!!.data!![0].nama)
        // The token given to the client must be one the backend has issued and still holds.
        assertTrue(backend.state.tokens.containsKey(body.data!![0].token))

        val (refused, message, none) = login("081234567890", "salah")
        assertFalse(refused)
        assertEquals("Nomor ponsel atau password salah", message)
        assertNull(none)
    }

    @Test
    fun homeCountersComeFromTheServersState() {
        // An extra queue row makes the counter differ from the seeded count, so the check below
        // shows the number follows the live table.
        backend.state["antrian"].add(mutableMapOf("ID" to "99"))
        var home: Home? = null
        koin<MbiRepository>().homeInfo { ok, _, data -> if (ok) home = data }
        await { home }
        assertEquals(backend.state["antrian"].size, home!!.antrian)
        assertNotNull(home!!.kamarKosong)
    }
}
