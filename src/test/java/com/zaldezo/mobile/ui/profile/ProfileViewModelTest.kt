/*
 * Checks that the profile view model delivers the user from signUp both as events on
 * profileResults and as emissions on profileFlow. Each channel gives a Loading result, then the
 * profile with the same email, first name and last name.
 */
package com.zaldezo.mobile.ui.profile

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.profile.Profile
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ProfileViewModelTest : SignedInAppTest() {

    @Test
    fun profileLoadsGiveTheSignedInUserOnLiveDataAndFlow() {
        val email = signUp("Ann", "Lee")
        val vm = ProfileViewModel(RuntimeEnvironment.getApplication())
        val posted = mutableListOf<Resource<Profile>>()
        vm.profileResults.observeForever { e -> e.getContentIfNotHandled()?.let { posted.add(it) } }
        vm.GetMyselfFullInfoLiveData()
        idleUntil("the profile on live data") { posted.size == 2 }

        val flowed = mutableListOf<Resource<Profile>>()
        // The collector starts before GetMyselfFullInfo runs, and take(2) ends it after the
        // Loading result and the profile.
        MainScope().launch { vm.profileFlow.take(2).collect { flowed.add(it) } }
        vm.GetMyselfFullInfo()
        idleUntil("the profile on the flow") { flowed.size == 2 }

        for (got in listOf(posted, flowed)) {
            assertTrue(got[0] is Resource.Loading)
            assertEquals(Triple(email, "Ann", "Lee"), got[1].data!!.let { Triple(it.email, it.firstName, it.lastName) })
        }
    }
}
