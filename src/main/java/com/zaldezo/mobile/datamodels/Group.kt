/*
 * Pairs an untyped title with tickers; as a plain class, it compares by reference, not by value.
 */
package com.zaldezo.mobile.datamodels

class Group(val GroupTitle:Any, val Items:List<Ticker>)
