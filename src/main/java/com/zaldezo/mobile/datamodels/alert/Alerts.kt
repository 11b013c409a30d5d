package com.zaldezo.mobile.datamodels.alert

/**
 * Every override only delegates to ArrayList; remove and indexOf match by full data-class
 * equality, not Id alone.
 */
class Alerts : ArrayList<AlertItem>() {
    public override fun remove(element: AlertItem): Boolean =
        super.remove(element)

    public override fun removeAt(index: Int): AlertItem =
        super.removeAt(index)

    public override val size: Int get() = super.size
    public override fun contains(element: AlertItem): Boolean = super.contains(element)
    public override fun indexOf(element: AlertItem): Int = super.indexOf(element)
    public override fun lastIndexOf(element: AlertItem): Int =
        super.lastIndexOf(element)
}
