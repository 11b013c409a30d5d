/*
 * Shows the sign-in and sign-up screens as two swipeable pages with matching tabs, after hiding
 * the host activity's action bar, bottom navigation and drawer. onViewCreated binds the view and
 * calls hideNavigation. It then gives the ViewPager an adapter over the two child fragments and
 * links it to the TabLayout, which takes its labels from page positions.
 */
package com.zaldezo.mobile.ui.login

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldezo.mobile.R
import com.zaldezo.mobile.adapters.ViewPagerAdapter
import com.zaldezo.mobile.databinding.FragmentLoginViewPagerBinding
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel

class LoginViewPagerFragment : Fragment(R.layout.fragment_login_view_pager) {
    val vmAuth: AuthViewModel by activityViewModels()
    val vmProfile: ProfileViewModel by activityViewModels()
    val vmAlertsSettings: SettingsViewModel by activityViewModels()

    private lateinit var binding: FragmentLoginViewPagerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLoginViewPagerBinding.bind(view)


        hideNavigation()

        // List order fixes page positions: index 0 is LoginFragment and index 1 is SignupFragment,
        // matching the tab labels below.
        val list =
            arrayListOf<Fragment>(LoginFragment(), SignupFragment())
        // The pages are this fragment's children and follow its view, so they go with it.
        val adapter = ViewPagerAdapter(list, childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewPager.adapter = adapter

        //Link TabLayout and ViewPagerFragment together
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (position) {
                // Any position other than 0 or 1 leaves its tab without text.
                0 -> tab.text = "SIGN IN"
                1 -> tab.text = "SIGN UP"
            }
        }.attach()
    }

    /**
     * Inside run the receiver is MainActivity, so binding and headerBinding refer to the
     * activity's bindings, not this fragment's. Locking the drawer closed stops a swipe from
     * opening it. Clearing the Glide request empties the header avatar.
     */
    private fun hideNavigation() {
        (activity as MainActivity).run {
            //hide ActionBar
            supportActionBar?.hide()
            //hide Drawer and BotNavView
            binding.bottomNavView.isVisible = false
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            //Clear data from headerBinding
            Glide.with(this)
                .clear(headerBinding.imgAvatar)
        }
    }

}
