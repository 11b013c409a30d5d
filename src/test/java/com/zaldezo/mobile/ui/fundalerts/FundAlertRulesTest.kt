/*
 * Checks the static binding adapters and click handlers of FundAlertViewModel on CheckBox and
 * EditText views built on the Robolectric application. The first test passes fund-type codes to
 * setCheckEnabled and checks which boxes stay enabled, depending on each box's tag. The second
 * test checks the checked-state and price adapters. It then has a view-model add a ticked box's
 * tag to the alert's lists and remove it when the box is cleared.
 */
package com.zaldezo.mobile.ui.fundalerts

import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import com.zaldezo.mobile.AppTest
import com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.PriceTargets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class FundAlertRulesTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun checkEnabledFollowsFundType() {
        // The tag is what the adapters and handlers read. Here the numeric-tag box and the "Buy"
        // box are enabled for opposite fund types: "M" disables both, "F" enables only "Buy", and
        // "E" and "C" enable only the numeric one.
        val volume = CheckBox(context).apply { tag = "102" }
        val buy = CheckBox(context).apply { tag = "Buy" }
        with(FundAlertViewModel) {
            volume.setCheckEnabled("M"); assertFalse(volume.isEnabled)
            volume.setCheckEnabled("E"); assertTrue(volume.isEnabled)
            volume.setCheckEnabled("F"); assertFalse(volume.isEnabled)
            volume.setCheckEnabled("C"); assertTrue(volume.isEnabled)
            // A null fund type leaves the numeric-tag box enabled.
            volume.setCheckEnabled(null); assertTrue(volume.isEnabled)
            buy.setCheckEnabled("M"); assertFalse(buy.isEnabled)
            buy.setCheckEnabled("X"); assertFalse(buy.isEnabled)
            buy.setCheckEnabled("F"); assertTrue(buy.isEnabled)
        }
    }

    @Test
    fun selectionAndPriceAdaptersAndClickHandlers() {
        val sell = CheckBox(context).apply { tag = "Sell" }
        val rsi = CheckBox(context).apply { tag = "17" }
        val price = EditText(context)
        with(FundAlertViewModel) {
            // setCheckedString ticks the box when its tag is in the list, and a null list clears
            // it; setCheckedInt does the same with the tag read as a number, so tag "17" matches
            // 17.
            sell.setCheckedString(arrayListOf("Buy", "Sell")); assertTrue(sell.isChecked)
            sell.setCheckedString(null); assertFalse(sell.isChecked)
            rsi.setCheckedInt(listOf(16, 17)); assertTrue(rsi.isChecked)
            rsi.setCheckedInt(listOf(18)); assertFalse(rsi.isChecked)
            price.setDoubleFromBinding(0.00015); assertEquals("0.00015", price.text.toString())
            // Into an empty field setDoubleFromBinding writes the number as plain text ("0.00015",
            // not exponent form). Once the field holds typed text such as "13", a new value or
            // zero leaves it alone, while null empties the field.
            price.setText("13")
            price.setDoubleFromBinding(0.00015); assertEquals("13", price.text.toString())
            price.setDoubleFromBinding(0.0); assertEquals("13", price.text.toString())
            price.setDoubleFromBinding(null); assertEquals("", price.text.toString())
        }

        val vm = FundAlertViewModel()
        sell.isChecked = true
        // The view-model has no alerts yet, and this call must still pass without failing; nothing
        // is checked until alerts is given.
        vm.buySellValues(sell)
        // The alerts start with "Buy" in buySellValues and 16 in selectedTags. Ticking adds "Sell"
        // and 17 after the existing entries, and clearing the boxes takes each back out, leaving
        // the starting lists.
        vm.alerts = MutableLiveData(CxUserFundAlerts(ArrayList(), arrayListOf("Buy"), 0, 1001, ArrayList(), PriceTargets(), arrayListOf(16)))
        vm.buySellValues(sell)
        rsi.isChecked = true
        vm.selectedTags(rsi)
        assertEquals(listOf("Buy", "Sell"), vm.alerts.value!!.buySellValues)
        assertEquals(listOf(16, 17), vm.alerts.value!!.selectedTags)
        sell.isChecked = false
        vm.buySellValues(sell)
        rsi.isChecked = false
        vm.selectedTags(rsi)
        assertEquals(listOf("Buy"), vm.alerts.value!!.buySellValues)
        assertEquals(listOf(16), vm.alerts.value!!.selectedTags)
    }
}
