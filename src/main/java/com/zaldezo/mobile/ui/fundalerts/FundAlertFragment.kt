/*
 * Shows and edits the price and buy/sell alerts of one fund, whose id, ticker and type come from
 * the navigation arguments. On view creation the fragment loads the alerts through its own view
 * model and watches fundAlertResults, whose Resource states drive the progress bar, error toasts,
 * the redirect to onboarding on 401 and leaving the screen once EndLoading arrives. Saving copies
 * the two price fields into the loaded alerts and asks the view model to save, unless the user's
 * alert limit applies, which opens a subscription dialog instead. Removing clears the alerts and
 * saves them through the repository directly. Loading, saving and removing share the job field, so
 * each one cancels whichever ran before it.
 */
package com.zaldezo.mobile.ui.fundalerts

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.zaldezo.mobile.R
import com.zaldezo.mobile.components.UserState
import com.zaldezo.mobile.databinding.FragmentFundAlertBinding
import com.zaldezo.mobile.datamodels.Ticker
import com.zaldezo.mobile.datamodels.fundalerts.PriceTargets
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlertsSave
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.Internet
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FundAlertFragment : Fragment(R.layout.fragment_fund_alert) {
    lateinit var binding: FragmentFundAlertBinding
    /**
     * Scoped to this fragment by ViewModelProvider(this), unlike the three view models below,
     * which are shared with the activity.
     */
    lateinit var vmFundAlert: FundAlertViewModel
    val vmAuth: AuthViewModel by activityViewModels()
    val vmProfile: ProfileViewModel by activityViewModels()
    val vmAlertsSettings: SettingsViewModel by activityViewModels()
    val args: FundAlertFragmentArgs by navArgs()
    val TAG = "FundAlertFragment"
    /**
     * Used directly by subscribeDialog and removeAlerts, which bypass vmFundAlert for their
     * network calls.
     */
    val repository = Repository()
    lateinit var title: String
    lateinit var ticker: Ticker

    override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFundAlertBinding.bind(view)
        vmFundAlert = ViewModelProvider(this).get(FundAlertViewModel::class.java)

        binding.btnRemoveAlerts.setOnClickListener {

            removeAlerts()
        }

        // Each new view writes fresh argument values into the view model before the load below
        // reads them.
        vmFundAlert.fundTicker= MutableLiveData( args.fundTicker)

        vmFundAlert.fundType = args.fundType

        vmFundAlert.fundId = args.fundId

        job?.cancel()
        // launchWhenCreated runs the load once the fragment is at least CREATED; its results
        // arrive through fundAlertResults, not as a return value.
        job = lifecycleScope.launchWhenCreated {
            vmFundAlert.GetFundAlerts(args.fundId)
        }

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again with the next one.
        vmFundAlert.fundAlertResults.observe(viewLifecycleOwner, {response->
            when (response) {
                is Resource.Success -> {
                    hideProgressBar()
                    response.data?.let { dataResponse ->
                        vmFundAlert.alerts.value = dataResponse
                        if (binding!=null) {
                            // Lets the bound layout observe the view model's live data for as long
                            // as the view exists.
                            binding.lifecycleOwner = viewLifecycleOwner
                            binding.vm = vmFundAlert
                            binding.btnSave1.setOnClickListener {
                                saveAlerts()
                            }
                            binding.btnSave2.setOnClickListener {
                                saveAlerts()
                            }
                        }

                    }
                }
                is Resource.Error -> {
                    hideProgressBar()
                    response.message?.let {message->
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        Log.e(TAG, "An error occured: $message ${response.code}")
                    } ?: Toast.makeText(context, "An error occured. Please try later. ${response.code}", Toast.LENGTH_SHORT).show()
                    // Only a 401 changes screen, sending the user to onboarding; any other code is
                    // shown in the toast and nothing more.
                    when (response.code) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            findNavController().navigate(R.id.onboardingFragment)
                        }

                    }
                }
                is Resource.Loading -> {
                    showProgressBar()
                }
                is Resource.Message ->{
                    TODO()
                }

                is Resource.EndLoading->{
                    // EndLoading confirms with a "Saved" toast and leaves this screen through
                    // navigateUp.
                    hideProgressBar()
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
                    findNavController().navigateUp()

                }

            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save custom values into the bundle
        outState.putString("fundTicker", args.fundTicker)
        outState.putString("fundType", args.fundType)
        outState.putInt("fundId", args.fundId)
    }


    /**
     * Offers a subscription when the alert limit blocks a save; the positive button fetches a
     * single sign-on token and opens the membership page in a browser.
     */
    fun subscribeDialog(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        //Setting message manually and performing action on button click
        builder.setTitle("Subscribe for more Alerts")
            .setMessage("You can set up Free Alerts for a maximum of 3 tickers. \n\nTo get more ticker alerts, subscribe to Buy/Sell Alerts with a Beginner membership, or upgrade to an Intermediate or Expert membership, where ticker alerts are free. ")
            .setPositiveButton("SUBSCRIBE") { dialog: DialogInterface, id: Int ->
                val fromMobileAppParam = "exampleapp://mobile/alerts?fundId=${args.fundId}&fundTicker=${args.fundTicker}&fundType=${args.fundType}"

                val URL="/app/user/memberships/level?highlightedProduct=BuySellRecommendations"
                val fromMobileApp="&fromMobileApp=true&fromMobileAppParam="
                lifecycleScope.launchWhenCreated {

                    try {
                        // Called directly, not in async: a failed child would fail this coroutine
                        // past the catches below.
                        val response = repository.GetAuthSSOToken()
                        if (response.isSuccessful) {
                            response.body()?.let {
                                // The token is encoded once. fromMobileAppParam is encoded,
                                // appended to URL and fromMobileApp, and then the whole string is
                                // encoded again, so its characters are encoded twice: "&" becomes
                                // %26 and then %2526.
                                val url = Uri.parse("https://app.example/sso/redirect?token=${URLEncoder.encode(it.token,"utf-8")}&url=${URLEncoder.encode(URL+fromMobileApp+ URLEncoder.encode(fromMobileAppParam,"utf-8"),"utf-8")}")
                                val i = Intent(Intent.ACTION_VIEW, url)
                                // Throws ActivityNotFoundException when no app can handle
                                // ACTION_VIEW for the URI; the first catch below handles it.
                                startActivity(i)
                            }
                        } else {
                            if (response.code()==HttpURLConnection.HTTP_UNAUTHORIZED) {
                                Toast.makeText(requireContext(), "Please login", Toast.LENGTH_SHORT).show()
                                findNavController().navigate(R.id.onboardingFragment)
                            }else {
                                // On this branch the response is unsuccessful, so its code is
                                // never 200, and the toast shows for every failure other than 401.
                                if (response.message().isNotEmpty() || (response.code() != HttpURLConnection.HTTP_OK)) {
                                    Toast.makeText(
                                        requireContext(),
                                        "${response.message()} ${response.code()}",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }catch (e: ActivityNotFoundException){
                        Toast.makeText(requireContext(), "No application can handle this request. Please install a webbrowser", Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                        Log.e(TAG, Unit.toString())
                    }catch (e: IOException){
                        Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                    }

                }
           }
           .setNegativeButton("CANCEL") { dialog: DialogInterface, id: Int ->
           }

        //Creating dialog box
        builder.show()
    }


    /**
     * With no user loaded, it tries UserState.init when online and, if that returns true, calls
     * itself again; otherwise one toast explains why nothing was saved.
     */
    private fun saveAlerts(){
        val userState = vmAuth.cxUser.value
        if (userState==null){
            if (Internet().connection) {
                if (UserState.init(vmAuth, vmProfile, vmAlertsSettings)) {
                    saveAlerts()
                }else
                    Toast.makeText(requireContext(), "Please re-login", Toast.LENGTH_SHORT).show()
            } else
                Toast.makeText(requireContext(), "No internet connection", Toast.LENGTH_SHORT).show()

        }else {
            // fundCount comes from the loaded alerts.
            val currentCount = vmFundAlert.alerts.value!!.fundCount

            // The limit applies only to a beginner without the buy/sell subscription who already
            // has 3 or more. For example, a count of 3 opens the dialog and saves nothing, and a
            // count of 2 saves.
            if (currentCount >= 3 && vmAuth.cxUser.value!!.level == "beginner" && vmAuth.cxUser.value!!.subscriptions.buySellRecommendations == false) {
                subscribeDialog()
            } else {
        val alerts = vmFundAlert.alerts.value
                if (alerts != null){
                    // Only Price0 and Price1 are copied from the view into priceTargets here.
                    binding?.let { binding ->
                        binding.Price0.text?.let {
                            // An empty field leaves its price target as it was. Only non-empty
                            // text is parsed and stored; text that is no number, such as a lone
                            // ".", stores no target.
                            if (it.isNotEmpty()) {
                                alerts.priceTargets?.`0` = binding.Price0.text.toString().toDoubleOrNull()
                            }
                        }
                        binding.Price1.text?.let {
                            if (it.isNotEmpty()) {
                                alerts.priceTargets?.`1` = binding.Price1.text.toString().toDoubleOrNull()
                            }
                        }
                    }
                }
        job?.cancel()
        // Cancels any load or removal still running. The save's outcome reaches the screen through
        // the fundAlertResults observer, not through this coroutine.
        job = lifecycleScope.launch(errorHandler) {
            vmFundAlert.SaveFundAlerts()

        }
            }

        }

    }


    /**
     * Logs a failed coroutine's message at debug level instead of letting it crash; the user sees
     * no toast for it.
     */
    val errorHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, exception.message.toString())
    }

    private fun hideProgressBar() {
        // INVISIBLE hides the bar but keeps its space in the layout.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }


    /**
     * Shared by the load, save and remove coroutines; each new one cancels the previous job.
     */
    var job: Job? = null
    private fun removeAlerts() {
        // Removing means saving the alerts with empty buy/sell values, tags and price targets,
        // then reloading them. A failed save is shown with its message and code.
        vmFundAlert.alerts.value?.buySellValues = ArrayList()
        vmFundAlert.alerts.value?.priceTargets = PriceTargets(null, null)
        vmFundAlert.alerts.value?.selectedTags = ArrayList<Int>()
        job?.cancel()
        job = lifecycleScope.launch(errorHandler) {
            // Needs alerts to be loaded, since the !! throws otherwise and errorHandler only logs
            // it.
            val response = async { repository.SaveFundAlerts(RequestCxUserFundAlertsSave(vmFundAlert.alerts.value!!)) }.await()
            // Reloaded after a failed save too, so the cleared copy gives way to what the server kept.
            vmFundAlert.fundId?.let { vmFundAlert.GetFundAlerts(it) }
            withContext(Dispatchers.Main) {
                // The removal result is reported by this toast, not by the fundAlertResults
                // observer.
                Toast.makeText(requireContext(), if (response.isSuccessful) "Alerts removed" else "${response.message()} ${response.code()}", Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }



}
