/*
 * Immutable profile record of a company: address, phone, web address, sector, industry and
 * employee count.
 */
package com.zaldezo.mobile.datamodels.fund

data class StockFundCompanyProfile(
    val Address: String,
    val AddressState: String,
    val City: String,
    val Industry: String,
    val NumberOfEmployees: Double,
    val Phone: String,
    val Sector: String,
    val WebAddress: String,
    val ZipCode: String
)
