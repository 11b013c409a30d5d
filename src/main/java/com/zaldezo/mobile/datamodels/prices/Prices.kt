/*
 * A mutable list type of Price items that keeps ArrayList behaviour unchanged.
 */
package com.zaldezo.mobile.datamodels.prices

class Prices : ArrayList<Price>()
