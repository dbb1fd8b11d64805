/*
 * On each call, returns the device display list held by the DLNA library singleton, as the library
 * gives it.
 */
package com.bridalio.ui.room

import com.allenex.dlna.DLNALibrary
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay

internal object DeviceDisplaysSupplier : Function0<MutableList<DeviceDisplay>> {
    override fun invoke(): MutableList<DeviceDisplay> {
        return DLNALibrary.getInstance().getDeviceDisplays()
    }
}
