package com.zaldezo.mobile.datamodels.alert

import java.io.Serializable

/**
 * Lookups compare all AlertOption fields, including mutable isOn and Types, so an old copy stops
 * matching.
 */
class AlertsOptions : ArrayList<AlertOption>(), Serializable
