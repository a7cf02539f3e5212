/*
 * Stand-in for org.javagroups.Address of JavaGroups (the old name of JGroups), which no registry
 * serves: the address of a group member, carried by a served org.jgroups.Address.
 */
package org.javagroups;

/**
 * A wrapping class in this stub, unlike JavaGroups, where Address is an interface.
 */
public class Address {

    private final org.jgroups.Address address;

    public Address(org.jgroups.Address address) {
        this.address = address;
    }

    public org.jgroups.Address getJGroupsAddress() {
        return address;
    }

    public boolean equals(Object obj) {
        return (obj instanceof Address) && address.equals(((Address) obj).address);
    }

    public int hashCode() {
        return address.hashCode();
    }

    public String toString() {
        return String.valueOf(address);
    }
}
