package com.zaldezo.mobile.datamodels.fund

/**
 * Exchange and MutualFundEtfCompanyProfile are untyped and may be null; every other field is
 * non-null, so a fund holds all four detail objects whatever its FundType.
 */
data class Fund(
    val CategoryName: String,
    val CompanyInfo: String,
    val CryptoFundDetails: CryptoFundDetails,
    val Currency: String,
    val DaysTillEarningsCall: Int,
    val ETFFundDetails: ETFFundDetails,
    val Exchange: Any?,
    val FundId: Int,
    val FundName: String,
    val FundType: String,
    val GroupName: String,
    val IntradaySymbol: String,
    val IsMarketOpen: Boolean,
    val MutualFundDetails: MutualFundDetails,
    val MutualFundEtfCompanyProfile: Any?,
    val Price: Double,
    val PriceChange: Double,
    val PriceChangePercent: Double,
    val PriceDate: String,
    val PriceVolume: Double,
    val Refreshable: Boolean,
    val ShortName: String,
    val StockFundCompanyProfile: StockFundCompanyProfile,
    val StockFundDetails: StockFundDetails,
    val Ticker: String
)
