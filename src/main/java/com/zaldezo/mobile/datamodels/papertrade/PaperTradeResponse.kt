/*
 * Represents a paper-trade response as a plain mutable list of response items.
 */
package com.zaldezo.mobile.datamodels.papertrade

class PaperTradeResponse : ArrayList<PaperTradeResponseItem>()
