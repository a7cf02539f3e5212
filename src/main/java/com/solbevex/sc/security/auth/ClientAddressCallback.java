package com.solbevex.sc.security.auth;

/**
 * For passing the client address.
 * 
 */
public class ClientAddressCallback implements Callback {
    // the address of the client
    protected String clientAddress = null;

    // Sets the client address
    public void setClientAddress(String address) {
        // Stored as given; null is accepted and is also the initial value.
        clientAddress = address;
    }

    // Gets the client address
    public String getClientAddress() {
        return clientAddress;
    }
}
