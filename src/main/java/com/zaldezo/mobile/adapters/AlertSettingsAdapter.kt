package com.zaldezo.mobile.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.mobile.databinding.AlertSettingsBinding
import com.zaldezo.mobile.datamodels.alert.MailSubscription

/**
 * One row per mail subscription: its name, the channels it is delivered by and a switch that is
 * on while either channel is. Tapping a row hands its subscription and binding to the click
 * listener, which edits both.
 */
class AlertSettingsAdapter : RecyclerView.Adapter<AlertSettingsAdapter.AlertSettingsViewHolder>() {

    class AlertSettingsViewHolder(val binding: AlertSettingsBinding) : RecyclerView.ViewHolder(binding.root)

    private val differCallback = object : DiffUtil.ItemCallback<MailSubscription>() {
        override fun areItemsTheSame(oldItem: MailSubscription, newItem: MailSubscription): Boolean {
            return oldItem.mailGroupId == newItem.mailGroupId
        }

        override fun areContentsTheSame(oldItem: MailSubscription, newItem: MailSubscription): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The rows shown; submitList diffs on a background thread and updates the rows afterwards.
     */
    val differ = AsyncListDiffer(this, differCallback)

    private var onItemClickListener: ((MailSubscription, AlertSettingsBinding) -> Unit)? = null

    /**
     * Replaces any earlier listener.
     */
    fun setOnItemClickListener(listener: (MailSubscription, AlertSettingsBinding) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertSettingsViewHolder {
        val binding = AlertSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlertSettingsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlertSettingsViewHolder, position: Int) {
        val option = differ.currentList[position]
        holder.binding.apply {
            lblAlertItem.text = option.name
            // Same label the settings screen writes after editing, e.g. "Email, Push Mobile".
            lblSubscribed.text = listOfNotNull(
                if (option.isEnabled) "Email" else null,
                if (option.isPushEnabled) "Push Mobile" else null
            ).joinToString(", ")
            alertSwitch.isChecked = option.isEnabled || option.isPushEnabled
            // The switch only shows the state; a tap on it goes to the row and opens the editor.
            alertSwitch.isClickable = false
            root.setOnClickListener {
                onItemClickListener?.invoke(option, holder.binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
