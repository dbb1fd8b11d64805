/*
 * Wraps a discovered UPnP device with a selection flag so it can be listed and picked. Equality
 * and hash code come from the wrapped device alone, so two wrappers of one device are
 * interchangeable in sets and lists, and the selection flag plays no part. The text it produces
 * depends on whether the device is fully hydrated.
 */
package com.allenex.dlna.moduls.searchdevice.entity;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

public class DeviceDisplay {

	private Device device;
	private boolean isSelect;

	public DeviceDisplay(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	public boolean isSelect()
	{
		return isSelect;
	}

	public void setSelect(boolean select)
	{
		isSelect = select;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DeviceDisplay that = (DeviceDisplay) o;

		// Requires a non-null device, as hashCode does. A subclass instance never equals a
		// DeviceDisplay because the classes are compared exactly.
		return device.equals(that.device);

	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	@Override
	public String toString() {
		String name = device.getDetails() != null && device.getDetails().getFriendlyName() != null
				? device.getDetails().getFriendlyName()
				: device.getDisplayString();
		// Display a little star while the device is being loaded
		return device.isFullyHydrated() ? name : name + " *";
	}

    public String getDetailsMsg() {
        StringBuilder msg = new StringBuilder();
        if (device.isFullyHydrated()) {
            msg.append(device.getDisplayString()).append("\n\n");
            for (Service service : this.device.getServices()) {
                msg.append(service.getServiceType()).append("\n");
            }
        } else {
            msg.append("正在查找设备详情,请稍后.");
        }
        return msg.toString();
    }
	
}
