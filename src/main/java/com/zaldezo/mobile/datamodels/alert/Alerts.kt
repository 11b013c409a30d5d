package com.zaldezo.mobile.datamodels.alert

/**
 * remove and indexOf match by full data-class equality, not Id alone.
 */
class Alerts : ArrayList<AlertItem>()
