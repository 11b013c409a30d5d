package com.zaldezo.mobile.datamodels.alert

import java.io.Serializable

/**
 * Every override only delegates to ArrayList; lookups compare all AlertOption fields, including
 * mutable isOn and Types, so an old copy stops matching.
 */
class AlertsOptions : ArrayList<AlertOption>(), Serializable {
    public override fun remove(element: AlertOption): Boolean =
        super.remove(element)

    public override fun removeAt(index: Int): AlertOption =
        super.removeAt(index)

    public override val size: Int get() = super.size
    public override fun contains(element: AlertOption): Boolean = super.contains(element)
    public override fun indexOf(element: AlertOption): Int = super.indexOf(element)
    public override fun lastIndexOf(element: AlertOption): Int =
        super.lastIndexOf(element)
}
