/*
 * Shows fund rows in a RecyclerView, each holder keeping its inflated WatchlistItemBinding. A
 * private AsyncListDiffer holds the list, and getItemCount and onBindViewHolder both read its
 * currentList, so the row count and the row contents come from the same snapshot. Rows are matched
 * by FundId and rebound when the old and new funds are not equal.
 */
package com.zaldezo.mobile.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.mobile.databinding.WatchlistItemBinding
import com.zaldezo.mobile.datamodels.fund.Fund

/**
 * One row per watchlist fund: ticker, name and fund type. Nothing feeds it rows yet, so it shows
 * an empty list.
 */
class WatchlistAdapter : RecyclerView.Adapter<WatchlistAdapter.WatchlistViewHolder>() {

    class WatchlistViewHolder(val binding: WatchlistItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Keying identity on FundId lets a fund whose ticker, name or type changes keep its row and be
     * rebound, rather than being removed and inserted as a new row.
     */
    private val differCallback = object : DiffUtil.ItemCallback<Fund>() {
        override fun areItemsTheSame(oldItem: Fund, newItem: Fund): Boolean {
            return oldItem.FundId == newItem.FundId
        }

        override fun areContentsTheSame(oldItem: Fund, newItem: Fund): Boolean {
            return oldItem == newItem
        }
    }

    private val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchlistViewHolder {
        val binding = WatchlistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WatchlistViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WatchlistViewHolder, position: Int) {
        // position is below currentList.size because getItemCount reports that same list's size.
        val fund = differ.currentList[position]
        holder.binding.apply {
            tvTickerTitle.text = fund.Ticker
            tvDescription.text = fund.fundName
            tvType.text = fund.FundType
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
