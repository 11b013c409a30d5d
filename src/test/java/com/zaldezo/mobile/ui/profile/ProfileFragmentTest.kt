/*
 * Exercises the profile screen and its view model against the test server. It covers the loaded
 * name and email, and saving a full name split into first and last name. It also checks that each
 * save shows one toast, that a password email is requested, and how a name with no space, or a
 * null name, is saved.
 */
package com.zaldezo.mobile.ui.profile

import android.os.Looper
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.zaldezo.mobile.databinding.FragmentProfileBinding
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.util.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ProfileFragmentTest : SignedInAppTest() {

    @Test
    fun showsProfileSavesSplitNameAndRequestsPasswordEmail() {
        launch().use { c ->
            val a = c.get()
            val email = signIn(a, "Ann", "Lee")
            nav(a).navigate(R.id.profile)
            idleUntil("profile screen") { shown<Fragment>(a) is ProfileFragment }
            val b = DataBindingUtil.findBinding<FragmentProfileBinding>(shown<Fragment>(a).requireView())!!
            val name = b.etFullName
            idleUntil("profile shown") { name.text.toString() == "Ann Lee" }
            assertEquals(email, b.tvEmail.text.toString())
            assertNotNull(b.imgProfileAvatar.drawable)

            // Saving splits at the first space: "Mary Ann Smith" gives first name "Mary" and last
            // name "Ann Smith" on the server.
            name.setText("Mary Ann Smith")
            a.findViewById<TextView>(R.id.btnSave).performClick()
            idleUntil("Saved OK") { toast() == "Saved OK" }
            assertEquals("Mary", server.user(email).firstName())
            assertEquals("Ann Smith", server.user(email).lastName())
            // A second save shows its own result once, and the first one's not again.
            val shown = ShadowToast.shownToastCount()
            name.setText("Mary Smith")
            a.findViewById<TextView>(R.id.btnSave).performClick()
            idleUntil("second save") { server.user(email).lastName() == "Smith" && ShadowToast.shownToastCount() > shown }
            // The real sleep and one simulated second on the main looper give a repeated toast
            // time to appear, so the count check below would see it.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(shown + 1, ShadowToast.shownToastCount())
            assertEquals("Saved OK", toast())

            a.findViewById<TextView>(R.id.tvChangePassword).performClick()
            idleUntil("Email was sent") { toast() == "Email was sent" }
        }
    }

    @Test
    fun fullNameSplitsAtFirstSpaceAndKeepsLastNameWithoutOne() {
        launch().use { c ->
            val a = c.get()
            val email = signIn(a, "Ann", "Lee")
            val vm = ViewModelProvider(a)[ProfileViewModel::class.java]
            vm.fullName.value = "Jo"
            val results = mutableListOf<Resource<*>>()
            // observeForever keeps the update results observed without a lifecycle owner for the
            // whole test, and each event's content is recorded through getContentIfNotHandled.
            vm.profileUpdateResults.observeForever { e -> e.getContentIfNotHandled()?.let { results.add(it) } }
            vm.SaveUserInfo()
            idleUntil("first save") { results.lastOrNull() is Resource.Success }
            // With no space, "Jo" becomes the first name and the last name keeps its earlier value
            // "Lee".
            assertEquals("Jo" to "Lee", server.user(email).let { it.firstName() to it.lastName() })
            vm.fullName.value = "Jo van Dyke"
            vm.SaveUserInfo()
            // Only the first space splits: "Jo van Dyke" saves "Jo" and "van Dyke".
            idleUntil("second save") { server.user(email).firstName() == "Jo" && server.user(email).lastName() == "van Dyke" }
            vm.fullName.value = null
            vm.SaveUserInfo()
            // A null full name ends in an error result whose message is "Conversion Error".
            idleUntil("error") { (results.last() as? Resource.Error)?.message == "Conversion Error" }
        }
    }
}
