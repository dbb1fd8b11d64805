// Stand-in for Cling's Device (Cling is not served here): a described device, known by its UDN, with its services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final String udn;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(String udn, DeviceDetails details, Service... services) {
        this.udn = udn;
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null ? details.getFriendlyName() : udn;
    }

    /** True once every service is described with its actions. */
    public boolean isFullyHydrated() {
        for (Service service : services) {
            if (!service.hasActions()) {
                return false;
            }
        }
        return true;
    }

    public Service[] getServices() {
        return services;
    }

    /**
     * Only this device's own services are searched; Cling's findService also looks through
     * embedded devices.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && udn.equals(((Device) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }
}
