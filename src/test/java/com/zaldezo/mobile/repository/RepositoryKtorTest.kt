/*
 * Checks that RepositoryKtor's login hands back a Retrofit Response for both a good and a bad
 * password, and that its other calls answer like Repository against the stub server.
 */
package com.zaldezo.mobile.repository

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.fund.TickerName
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RepositoryKtorTest : SignedInAppTest() {

    @Test
    fun loginGoesThroughKtorAndOtherCallsAnswerLikeRepository() {
        val email = signUp()
        val ktor = RepositoryKtor()
        val ok = runBlocking { ktor.login(AuthRequest(AuthParameters("Password", email, "password1", null, null, null))) }
        assertEquals(200, ok.code())
        // Storing the login token makes the next call run as this user.
        TokenInstance.set(ok.body()!!)
        assertEquals(email, runBlocking { ktor.GetMyselfFullInfo() }.body()!!.email)

        // A wrong password yields 401 with no parsed body, while the server's error text stays
        // readable through errorBody().
        val bad = runBlocking { ktor.login(AuthRequest(AuthParameters("Password", email, "wrong", null, null, null))) }
        assertEquals(401, bad.code())
        assertNull(bad.body())
        assertTrue(bad.errorBody()!!.string().contains("InvalidCredentials"))

        val viaKtor = runBlocking { ktor.GetFundDetails(TickerName("SLVQ")) }
        val viaRetrofit = runBlocking { Repository().GetFundDetails(TickerName("SLVQ")) }
        // Comparing code and fund name as one pair shows both in a single failure.
        assertEquals(viaRetrofit.code() to viaRetrofit.body()!!.fundName, viaKtor.code() to viaKtor.body()!!.fundName)
    }
}
