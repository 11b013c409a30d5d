/*
 * Shows and edits the current user's alert settings: a dropdown sets the non-urgent email
 * schedule, and a list shows mail subscriptions sorted by their sort order. onViewCreated binds
 * the layout, builds the list adapter, observes the settings result on the activity-scoped view
 * model, and then launches the fetch. A successful result is stored back in the view model, fills
 * the dropdown and the list, and attaches the dropdown's listener. Tapping a row opens a bottom
 * sheet whose switches edit that subscription. Cancelling the sheet updates the row, replaces the
 * option in the view model's list and saves.
 */
package com.zaldezo.mobile.ui.alerts

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Switch
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zaldezo.mobile.R
import com.zaldezo.mobile.adapters.AlertSettingsAdapter
import com.zaldezo.mobile.databinding.AlertSettingsBinding
import com.zaldezo.mobile.databinding.AlertsBottomSheetsBinding
import com.zaldezo.mobile.databinding.FragmentAlertsSettingsBinding
import com.zaldezo.mobile.datamodels.alert.MailSubscription
import com.zaldezo.mobile.util.Resource
import java.net.HttpURLConnection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope

class SettingsFragment : Fragment(R.layout.fragment_alerts_settings){

    /**
     * Shared with the hosting activity, so the settings and options it holds outlive this
     * fragment's view.
     */
    val vmAlertsSettings: SettingsViewModel by activityViewModels()
    lateinit var binding:FragmentAlertsSettingsBinding
    lateinit var alertSettingsAdapter:AlertSettingsAdapter
    val TAG = "SettingsFragment"
    /**
     * Kept so that a later onViewCreated cancels the earlier fetch before it starts a new one.
     */
    var jobGetSettings: Job? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentAlertsSettingsBinding.bind(view)
        // Must run before the observer and the row click listener below use alertSettingsAdapter.
        setupRecyclerView()

        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.alerts_use,
            R.layout.list_item
        )
        binding.macNotifications.setAdapter(adapter)
        // The dropdown text is not kept in saved state; each successful result sets it again.
        binding.macNotifications.freezesText = false
        vmAlertsSettings.alertSettingsResult.observe(viewLifecycleOwner, Observer {
            when(it) {
                is Resource.Success -> {
                    hideProgressBar()
                    it.data?.let { settingsData ->
                        vmAlertsSettings.setSettings(settingsData)
                        // nonUrgentEmailSchedule is an index into the alerts_use entries, so a
                        // value of 1 shows the second entry; false stops setText from filtering
                        // the dropdown.
                        binding.macNotifications.setText(adapter.getItem(settingsData.nonUrgentEmailSchedule).toString(), false)
                        alertSettingsAdapter.differ.submitList(settingsData.mailSubscriptions.sortedBy { mail -> mail.sortOrder  })
                        // The listener is attached only after settings have arrived, and it reads
                        // them from the view model when clicked.
                        setSpinnerSelection()
                    }
                }
                is Resource.Error -> {
                    hideProgressBar()
                    it.code.let { code ->
                     if(code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                         Toast.makeText(requireContext(), "Please re-login", Toast.LENGTH_SHORT)
                             .show()
                         findNavController().navigate(R.id.onboardingFragment)
                     } else {
                         it.message?.let { message ->
                             if (message != "") {
                                 Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
                                     .show()
                             }
                             Log.e(TAG, "An error occured: $message")
                         }
                     }
                    }
                }
                is Resource.Loading -> {
                    showProgressBar()
                }
                is Resource.EndLoading -> TODO()
                is Resource.Message -> TODO()
            }
        })
        jobGetSettings?.cancel()
        // MainScope is not tied to the view lifecycle; results come back only through the observed
        // alertSettingsResult.
        jobGetSettings = MainScope().launch {
            vmAlertsSettings.GetCurrentUserMailNotificationsSettings()
        }
        // The row's own binding is passed along so the sheet can update that row directly when it
        // closes.
        alertSettingsAdapter.setOnItemClickListener { alertOption, alertBinding ->
            showBottomSheetDialog(alertOption, alertBinding)
           }
    }

    /**
     * The picked list position becomes nonUrgentEmailSchedule, the same index used to show the
     * text, and it is saved at once; nothing happens while settings are null.
     */
    private fun setSpinnerSelection(){
        binding.macNotifications.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id -> vmAlertsSettings.alertSettings.value?.let {
                it.nonUrgentEmailSchedule = position
                vmAlertsSettings.saveSettings()
            } }
    }

    /**
     * alertOption is changed in place as the switches are clicked, and the changes are saved only
     * when the sheet is cancelled.
     */
    fun showBottomSheetDialog(alertOption: MailSubscription, alertBinding: AlertSettingsBinding){
        val view = layoutInflater.inflate(R.layout.alerts_bottom_sheets, null)
        val binding = AlertsBottomSheetsBinding.bind(view)
        val dialog = BottomSheetDialog(requireContext())
        val switchAllowAlerts = binding.AllowAlerts
        switchAllowAlerts.apply {
            // Allow starts on when either channel is on.
            isChecked = alertOption.isEnabled || alertOption.isPushEnabled
        }
        val switchPush = binding.Push
        switchPush.apply {
            isChecked = alertOption.isPushEnabled
        }
        val switchEmail = binding.Email
        switchEmail.apply {
            isChecked = alertOption.isEnabled
        }

        binding.apply {
            lblAlertItem.text = alertOption.name
            lblAlertDescription.text = alertOption.description
        }
        dialog.apply {
            // Closing by swipe, back or an outside tap cancels the sheet, and cancelling is the
            // only path that saves.
            setCancelable(true)
            setContentView(binding.root)
            window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // On close, mirror the switches into the list row, replace the stored option and persist
            setOnCancelListener {
                alertBinding.alertSwitch.isChecked = switchAllowAlerts.isChecked
                // With both channels on this gives "Email, Push Mobile" and with only push it
                // gives "Push Mobile": the trailing ", " is cut off, and both off leaves the label
                // empty.
                alertBinding.lblSubscribed.text = "${if(switchEmail.isChecked) "Email, " else ""}${if(switchPush.isChecked) "Push Mobile, " else ""}".let { subscribe -> if(subscribe.isNotEmpty()) subscribe.substring(0, subscribe.length - 2) else "" }
                // single() throws unless exactly one option has this mailGroupId; the edited
                // option is appended, so it moves to the end of alertsOptions.
                vmAlertsSettings.alertsOptions.value!!.filter { it.mailGroupId == alertOption.mailGroupId }.single().let {
                    (vmAlertsSettings.alertsOptions.value as ArrayList<MailSubscription>).remove(it)
                    (vmAlertsSettings.alertsOptions.value as ArrayList<MailSubscription>).add(alertOption)
                }
                // The fragment's scope: inside dialog.apply a bare lifecycleScope is the dialog's,
                // which is already destroyed when this listener runs.
                this@SettingsFragment.lifecycleScope.launchWhenCreated {
                    vmAlertsSettings.saveSettings()
                }
            }
            switchAllowAlerts.setOnClickListener {
                // Turning Allow on enables push only and leaves email as it was; turning it off
                // clears both channels.
                if((it as Switch).isChecked){
                    switchPush.isChecked = true
                    switchAllowAlerts.isChecked = true
                    alertOption.isPushEnabled = true
                }else{
                    switchEmail.isChecked = false
                    switchPush.isChecked = false
                    alertOption.isPushEnabled = false
                    alertOption.isEnabled = false
                }
            }
            switchPush.setOnClickListener {
                if((it as Switch).isChecked){
                    switchAllowAlerts.isChecked = true
                    alertOption.isPushEnabled = true
                }else{
                    // Allow stays on only while email is still on.
                    switchAllowAlerts.isChecked = switchEmail.isChecked
                    alertOption.isPushEnabled = false
                }
            }
            switchEmail.setOnClickListener {
                if((it as Switch).isChecked){
                    switchAllowAlerts.isChecked = true
                    alertOption.isEnabled = true
                }else{
                    // Allow stays on only while push is still on.
                    switchAllowAlerts.isChecked = switchPush.isChecked
                    alertOption.isEnabled = false
                }
            }
            show()
        }
    }

    private fun setupRecyclerView(){
        alertSettingsAdapter = AlertSettingsAdapter()
        binding.rvSetting.apply {
            adapter = alertSettingsAdapter
            layoutManager = LinearLayoutManager(activity)
        }
    }

    private fun hideProgressBar(){
        // INVISIBLE keeps the bar's layout space, so the content does not shift.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar(){
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
