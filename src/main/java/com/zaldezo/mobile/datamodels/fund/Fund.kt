/*
 * Describes one fund record read from JSON by Gson, combining price and market fields with nested
 * crypto, ETF, mutual-fund and stock-fund detail objects.
 */
package com.zaldezo.mobile.datamodels.fund

import com.google.gson.annotations.SerializedName

data class Fund(
    @SerializedName("CategoryName") val categoryName: String,
    val CompanyInfo: String,
    val CryptoFundDetails: CryptoFundDetails,
    val Currency: String,
    val DaysTillEarningsCall: Int,
    val ETFFundDetails: ETFFundDetails,
    val Exchange: Any?,
    val FundId: Int,
    @SerializedName("FundName") val fundName: String,
    val FundType: String,
    val GroupName: String,
    val IntradaySymbol: String,
    val IsMarketOpen: Boolean,
    val MutualFundDetails: MutualFundDetails,
    val MutualFundEtfCompanyProfile: Any?,
    @SerializedName("Price") val price: Double,
    @SerializedName("PriceChange") val priceChange: Double,
    @SerializedName("PriceChangePercent") val priceChangePercent: Double,
    @SerializedName("PriceDate") val priceDate: String,
    val PriceVolume: Double,
    val Refreshable: Boolean,
    val ShortName: String,
    val StockFundCompanyProfile: StockFundCompanyProfile,
    val StockFundDetails: StockFundDetails,
    val Ticker: String
)
