/*
 * Sixth onboarding pager page; it only inflates the onboarding6 layout.
 */
package com.zaldezo.mobile.ui.onboarding

import androidx.fragment.app.Fragment
import com.zaldezo.mobile.R

class Onboarding6 : Fragment(R.layout.onboarding6) {

}
