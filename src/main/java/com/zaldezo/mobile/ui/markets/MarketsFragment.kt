/*
 * Shows one text view on the markets screen whose content comes from MarketsViewModel's LiveData.
 * onCreateView gets the view model, inflates the layout and binds the text through an observer.
 */
package com.zaldezo.mobile.ui.markets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.mobile.R

class MarketsFragment : Fragment() {

    private lateinit var marketsViewModel: MarketsViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        marketsViewModel =
                ViewModelProvider(this).get(MarketsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_markets, container, false)
        val textView: TextView = root.findViewById(R.id.text_markets)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // captured textView is never written after teardown.
        marketsViewModel.text.observe(viewLifecycleOwner, Observer {
            textView.text = it
        })
        return root
    }
}
