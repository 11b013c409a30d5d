/*
 * An empty fragment; the watchlist pager shows three instances as pages.
 */
package com.zaldezo.mobile.ui.watchlist

import androidx.fragment.app.Fragment

class ForexFragment : Fragment()
