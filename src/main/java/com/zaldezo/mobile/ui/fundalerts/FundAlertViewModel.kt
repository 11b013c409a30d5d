/*
 * Loads and saves one fund's alert settings through Repository and reports each call's progress on
 * fundAlertResults, first as Loading and then as Success, EndLoading or Error. The alerts LiveData
 * holds the editable settings. The checkbox click handlers add or remove each box's tag in its
 * lists, and SaveFundAlerts sends whatever alerts then holds, so alerts must be set before a save.
 * The companion's binding adapters work the other way, setting checkbox state and price text from
 * bound values.
 */
package com.zaldezo.mobile.ui.fundalerts

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlertsSave
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

class FundAlertViewModel : ViewModel() {

    var fundId: Int? = null
    var fundType: String? = null

    val repository: Repository = Repository()

    /**
     * Load and save both report on this one LiveData, so an observer cannot tell from the Resource
     * alone which call produced it.
     */
    val fundAlertResults: MutableLiveData<Resource<CxUserFundAlerts>> = MutableLiveData()

    var alerts: MutableLiveData<CxUserFundAlerts> = MutableLiveData()
    var fundTicker: LiveData<String> = MutableLiveData()

    /**
     * The work runs in viewModelScope and the Job is returned at once; it uses the fundId
     * argument, not the field. Only IOException becomes an Error here.
     */
    suspend fun GetFundAlerts(fundId: Int): Job = viewModelScope.launch {

        fundAlertResults.postValue(Resource.Loading())

        val request = RequestCxUserFundAlerts(fundId)

        try {
            val response = repository.GetFundAlerts(request)

            fundAlertResults.postValue(handleResponse(response))
        } catch (e: IOException) {
            fundAlertResults.postValue(Resource.Error("Network Failure"))
        }
    }

    /**
     * A successful response whose body is null also ends up as Error, carrying the HTTP message
     * and code.
     */
    private fun handleResponse(response: Response<CxUserFundAlerts>): Resource<CxUserFundAlerts> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Resource.Success(resultResponse)
            }
        }
        return Resource.Error(response.message(), response.code())
    }

    suspend fun SaveFundAlerts(): Job = viewModelScope.launch {

        fundAlertResults.postValue(Resource.Loading())

        val request = RequestCxUserFundAlertsSave(alerts.value!!)

        try {
            val response = repository.SaveFundAlerts(request)

            fundAlertResults.postValue(handleSaveResponse(response))
        } catch (e: IOException) {
            fundAlertResults.postValue(Resource.Error("Network Failure"))
        }
    }

    /**
     * On success this yields EndLoading instead of Success, so no body is republished and
     * observers only see loading stop.
     */
    private fun handleSaveResponse(response: Response<CxUserFundAlerts>): Resource<CxUserFundAlerts> {
        return if (response.isSuccessful) {
            Resource.EndLoading()
        } else {
            Resource.Error(response.message(), response.code())
        }
    }

    /**
     * The checkbox tag's string form is the value stored, and unchecking removes the matching
     * entry. Nothing changes while alerts has no value.
     */
    fun buySellValues(view: View) {
        (view as CheckBox).apply {
            if (this.isChecked) {
                alerts.value?.buySellValues?.add(this.tag.toString())
            } else if (!this.isChecked) alerts.value?.buySellValues?.remove(this.tag.toString())
        }
    }

    /**
     * The tag must be a String that parses to an Int, or the cast or toInt throws.
     */
    fun selectedTags(view: View) {
        (view as CheckBox).apply {
            if (this.isChecked) {
                alerts.value?.selectedTags?.add((this.tag as String).toInt())
            } else if (!this.isChecked) alerts.value?.selectedTags?.remove((this.tag as String).toInt())
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("checkEnabled")
        fun CheckBox.setCheckEnabled(fundType: String?) {
            // A fund type disables each checkbox whose tag is in that type's list. For example,
            // under "E" a tag of "9" is disabled and "11" is left alone. A null or unlisted type,
            // or a non-String tag, leaves isEnabled as it was.
            fundType?.let {
                when (fundType) {
                    "M" -> {
                        isEnabled = !listOf(
                            "Buy",
                            "StrongBuy",
                            "StrongSell",
                            "Sell",
                            "11",
                            "23",
                            "19",
                            "171",
                            "17",
                            "16",
                            "18",
                            "20",
                            "8",
                            "9",
                            "10",
                            "102",
                            "103"
                        )
                            .contains(tag)
                    }
                    "F" -> {
                        isEnabled = !listOf(
                            "8",
                            "9",
                            "10",
                            "102",
                            "103"
                        )
                            .contains(tag)
                    }
                    "E" -> {
                        isEnabled = !listOf("8", "9", "10").contains(tag)
                    }
                    "C" -> {
                        isEnabled = !listOf("8", "9", "10").contains(tag)
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("priceAlert")
        fun EditText.setDoubleFromBinding(value: Any?) {
            // The tag keeps the last bound value, so binding the same value again leaves the text
            // untouched. A zero or non-Double value only updates the tag. Null clears the text.
            // 1.0E-5 is shown as "0.000010" rather than in exponent form.
            value?.let {
                if (value != tag) {
                    tag = value
                    if (value is Double) {
                        if (value != 0.0)
                            setText(BigDecimal(value.toString()).toPlainString())
                    }
                }
            } ?: setText("")
        }

        @JvmStatic
        @BindingAdapter("buySellCheck")
        fun CheckBox.setCheckedString(buySellValues: ArrayList<String>?) {
            // The box is checked when the list holds its tag. A null list unchecks it.
            isChecked = buySellValues?.let { buySellValues.indexOf(tag) >= 0 } ?: false
        }

        @JvmStatic
        @BindingAdapter("selectedTagCheck")
        fun CheckBox.setCheckedInt(selectedTags: List<Int>?) {
            // This works like setCheckedString, but the tag is parsed to an Int before the lookup.
            isChecked = selectedTags?.let { selectedTags.indexOf((tag as String).toInt()) >= 0 } ?: false
        }
    }
}
