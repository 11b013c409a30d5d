package com.zaldezo.mobile.datamodels.device

/**
 * Every override only delegates to ArrayList. Matching relies on the data-class equality of
 * RegisteredDevicesItem, so all three fields must agree.
 */
class RegisteredDevices: ArrayList<RegisteredDevicesItem>(){
    override fun contains(element: RegisteredDevicesItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: RegisteredDevicesItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: RegisteredDevicesItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first equal item and returns false when none matches.
     */
    override fun remove(element: RegisteredDevicesItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): RegisteredDevicesItem {
        return super.removeAt(index)
    }
}
