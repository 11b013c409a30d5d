/*
 * Fourth onboarding pager page; it only inflates the onboarding4 layout.
 */
package com.zaldezo.mobile.ui.onboarding

import androidx.fragment.app.Fragment
import com.zaldezo.mobile.R

class Onboarding4 : Fragment(R.layout.onboarding4) {

}
