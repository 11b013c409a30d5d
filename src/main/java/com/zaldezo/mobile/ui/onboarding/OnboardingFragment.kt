/*
 * Runs a nine-page onboarding pager that hides the host activity's navigation while shown. It
 * restores that navigation when the user leaves through Go, or through the close icon while a
 * token is held. onViewCreated binds the layout, hides navigation, builds the pager and tab strip,
 * and wires the buttons. It then shows either Login or Go depending on whether TokenInstance holds
 * an access token. Go routes by the current page index, while Login and Skip always open the login
 * screen. showNavigation and hideNavigation cast the host to MainActivity, so the fragment must be
 * hosted there.
 */
package com.zaldezo.mobile.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldezo.mobile.R
import com.zaldezo.mobile.adapters.ViewPagerAdapter
import com.zaldezo.mobile.databinding.FragmentOnboardingBinding
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : FragmentOnboardingBinding
    /**
     * activityViewModels scopes these to the host activity, so they share instances with other
     * fragments of the same activity.
     */
    val vmAuth: AuthViewModel by activityViewModels()
    val vmProfile: ProfileViewModel by activityViewModels()
    val vmAlertsSettings: SettingsViewModel by activityViewModels()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view already inflated from the constructor's layout instead of inflating a new
        // one.
        binding = FragmentOnboardingBinding.bind(view)
        hideNavigation()
        val fragmentList = arrayListOf<Fragment>(
            Onboarding1(),
            Onboarding2(),
            Onboarding3(),
            Onboarding4(),
            Onboarding5(),
            Onboarding6(),
            Onboarding7(),
            Onboarding8(),
            Onboarding9(),
        )

        // The order of fragmentList sets the index that btnGo maps to a destination, so reordering
        // the pages changes where Go leads.
        // The pages are this fragment's children and follow its view, so they go with it.
        val adapter = ViewPagerAdapter(
            fragmentList,
            childFragmentManager,
            viewLifecycleOwner.lifecycle
        )

        binding.viewPager.adapter = adapter
        // Attaching the mediator creates one tab per adapter page and keeps the selected tab in
        // step with swipes.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
        }.attach()
        binding.viewPager.currentItem = 0

        // Navigation is restored before navigating so the destination appears with its bars and
        // drawer. An index outside 0..8 matches no branch and only restores navigation.
        binding.btnGo.setOnClickListener {
            showNavigation()
            when (binding.viewPager.currentItem) {
                0 -> {
                    findNavController().navigate(R.id.watchlist)

                }
                1 -> {
                    findNavController().navigate(R.id.alerts)

                }
                2 -> {
                    findNavController().navigate(R.id.ai_robots)

                }
                3 -> {
                    findNavController().navigate(R.id.paper_trades)

                }

                // Pages at indices 4 through 8 all lead to the search_ticker destination.
                4 -> {
                    findNavController().navigate(R.id.search_ticker)

                }
                5 -> {
                    findNavController().navigate(R.id.search_ticker)

                }
                6 -> {
                    findNavController().navigate(R.id.search_ticker)

                }
                7 -> {
                    findNavController().navigate(R.id.search_ticker)

                }
                8 -> {
                    findNavController().navigate(R.id.search_ticker)

                }
            }
        }

        binding.btnLogin.setOnClickListener {
            findNavController().navigate(R.id.login)
        }
        binding.skip.setOnClickListener {
            findNavController().navigate(R.id.login)
        }

        // With a token, the user goes to watchlist with navigation restored. Without one, login
        // opens and navigation stays hidden.
        binding.imgClose.setOnClickListener {
            if (TokenInstance.accessToken != null) {
                showNavigation()
                findNavController().navigate(R.id.watchlist)
            }else {
                findNavController().navigate(R.id.login)
            }

        }

        // INVISIBLE keeps the hidden button's space, so the layout does not shift between the two
        // states. The token is checked only when the view is created.
        if (TokenInstance.accessToken != null) {
            binding.btnLogin.visibility = View.INVISIBLE
            binding.btnGo.visibility = View.VISIBLE

        } else {
            binding.btnLogin.visibility = View.VISIBLE
            binding.btnGo.visibility = View.INVISIBLE
        }
    }


    private fun showNavigation() {
        (activity as MainActivity).let {
            it.supportActionBar?.show()
            it.binding.bottomNavView.visibility = View.VISIBLE
            it.binding.navView.visibility = View.VISIBLE
            it.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }
    /**
     * The drawer is locked closed so it cannot be swiped open. Unlike showNavigation, navView's
     * visibility is left as it is.
     */
    private fun hideNavigation() {
        (activity as MainActivity).let {
            it.supportActionBar?.hide()
            it.binding.bottomNavView.visibility = View.GONE
            it.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }


}
