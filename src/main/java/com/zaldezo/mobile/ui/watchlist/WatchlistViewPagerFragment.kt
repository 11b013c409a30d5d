/*
 * Hosts a three-tab pager for the watchlist and shows the watchlist view model's state through a
 * progress bar and toasts. On view creation it binds the layout and backs the ViewPager with three
 * pages owned by the child fragment manager. It then labels the tabs through TabLayoutMediator and
 * observes watchlistResults with the view lifecycle owner, so updates stop once the view is
 * destroyed. The view model comes from activityViewModels, so every fragment of the same activity
 * gets the same instance.
 */
package com.zaldezo.mobile.ui.watchlist

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.google.android.material.tabs.TabLayoutMediator
import com.zaldezo.mobile.R
import com.zaldezo.mobile.adapters.ViewPagerAdapter
import com.zaldezo.mobile.adapters.WatchlistAdapter
import com.zaldezo.mobile.databinding.FragmentWatchlistViewPagerBinding
import com.zaldezo.mobile.util.Resource

class WatchlistViewPagerFragment : Fragment(R.layout.fragment_watchlist_view_pager)
{
    val TAG = "WatchlistFragment"
    lateinit var watchlistAdapter: WatchlistAdapter
    val vmWatchlist: WatchlistViewModel by activityViewModels()

    private var binding: FragmentWatchlistViewPagerBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentWatchlistViewPagerBinding.bind(view)

        val fragmentList = arrayListOf<Fragment>(
            ForexFragment(),
            ForexFragment(),
            ForexFragment()
        )

        // The pages are this fragment's children and follow its view, so they go with it.
        val adapter = ViewPagerAdapter(
            fragmentList,
            childFragmentManager,
            viewLifecycleOwner.lifecycle
        )

        binding.viewPager.adapter = adapter
        // The mediator calls this once per tab; positions 0 to 2 match the three pages in
        // fragmentList, and any other position leaves its tab without text.
        TabLayoutMediator(binding.tabLayout, binding.viewPager){ tab, position ->
            when (position)
            {
                0 -> tab.text = "STOCKS"
                1 -> tab.text = "FOREX"
                2 -> tab.text = "CRYPTO"
            }
        }.attach()

        // Observer for watchlist viewmodel
        vmWatchlist.watchlistResults.observe(viewLifecycleOwner, Observer { response->
            when (response)
            {
                is Resource.Success -> {
                    // Success and error both hide the progress bar that the loading state shows.
                    binding.loadingProgressBar.visibility = View.INVISIBLE
                    response.data?.let { watchListResponse ->
                    }
                }
                is Resource.Error ->
                {
                    binding.loadingProgressBar.visibility = View.INVISIBLE
                    // The elvis branch runs only when the message is null, so the user then sees a
                    // generic error toast instead.
                    response.message?.let { message ->
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    } ?: Toast.makeText(context, "An error occured. Please try later.", Toast.LENGTH_LONG).show()
                }
                is Resource.Loading ->
                {
                    binding.loadingProgressBar.visibility = View.VISIBLE
                }
                is Resource.EndLoading -> TODO()
                is Resource.Message -> TODO()
            }
        })
    }

    private fun setupRecyclerView()
    {
        watchlistAdapter = WatchlistAdapter()
    }


}
