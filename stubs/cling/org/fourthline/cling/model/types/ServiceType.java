// Stand-in for Cling's ServiceType (Cling is not served here): a UPnP service type, urn:<namespace>:service:<type>:1.
package org.fourthline.cling.model.types;

public class ServiceType {

    private final String namespace;
    private final String type;

    public ServiceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && namespace.equals(((ServiceType) o).namespace)
                && type.equals(((ServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        // The version is always 1; Cling's ServiceType carries its own version.
        return "urn:" + namespace + ":service:" + type + ":1";
    }
}
