package com.zaldezo.mobile.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.ActivityMainBinding
import com.zaldezo.mobile.databinding.NavHeaderMainBinding
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel

/**
 * Hosts every screen in one NavHostFragment, with the action bar, the drawer and the bottom
 * navigation wired to the graph. The screens show and hide that chrome themselves.
 */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    lateinit var headerBinding: NavHeaderMainBinding
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private val vmAuth: AuthViewModel by viewModels()
    private val vmProfile: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBinding = NavHeaderMainBinding.bind(binding.navView.getHeaderView(0))

        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        navController = navHost.navController
        // Every drawer item is a top-level screen, so the action bar shows the drawer toggle there.
        appBarConfiguration = AppBarConfiguration(binding.navView.menu, binding.drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        binding.bottomNavView.setupWithNavController(navController)
        binding.navView.setupWithNavController(navController)

        // The onboarding item reads "Log out" while signed in (LoginFragment and SignupFragment
        // retitle it); choosing it then signs the user out before onboarding opens.
        val onboardingItem = binding.navView.menu.findItem(R.id.onboardingFragment)
        val onboardingTitle = onboardingItem.title
        binding.navView.setNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.onboardingFragment && item.title == "Log out") {
                TokenInstance.accessToken = null
                TokenInstance.refreshToken = null
                TokenInstance.accessKeyExpiresOn = null
                TokenInstance.accessKeyExpiresIn = 0
                ModelPreferencesManager.preferences.edit().remove("Token").apply()
                vmAuth.cxUser.value = null
                vmProfile.profile.value = null
                item.title = onboardingTitle
            }
            val handled = NavigationUI.onNavDestinationSelected(item, navController)
            binding.drawerLayout.closeDrawers()
            handled
        }

        // The drawer header shows the signed-in user's avatar.
        vmProfile.profile.observe(this) { profile ->
            with(ProfileViewModel) { headerBinding.imgAvatar.imageUrl(profile?.AvatarUrl) }
        }
    }

    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
}
