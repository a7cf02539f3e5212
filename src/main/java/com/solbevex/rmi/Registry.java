package com.solbevex.rmi;

import java.util.HashMap;
import java.util.Map;

/**
 * The names bound in one {@link ObjectBroker}. Other processes find a bound object with
 * {@link ObjectBroker#lookup(String)} on the URL <code>rmi://host:port/name</code> (or
 * <code>rmis:</code> for a broker that speaks SSL).
 */
public class Registry {

    private final ObjectBroker broker;

    private final Map bindings = new HashMap();

    Registry(ObjectBroker broker) {
        this.broker = broker;
    }

    /**
     * Binds the object under the name, replacing what was bound there, and exports it.
     */
    public void rebind(String name, Remote obj) throws RemoteException {
        if (name == null || obj == null) {
            throw new NullPointerException("name and object must not be null");
        }
        // The object is exported before it is put in the map, so lookup can never return an object
        // that has not been exported yet.
        broker.bindExport(obj);
        Remote old;
        synchronized (bindings) {
            old = (Remote) bindings.put(name, obj);
        }
        // The replaced object is unexported only when it is a different object and no other name
        // still binds it.
        if (old != null && old != obj && !isBound(old)) {
            broker.unbindExport(old);
        }
    }

    /**
     * Returns the object bound under the name, in this process.
     */
    public Remote lookup(String name) throws NotBoundException {
        // An unknown name throws NotBoundException; this method never returns null.
        synchronized (bindings) {
            Remote obj = (Remote) bindings.get(name);
            if (obj == null) {
                throw new NotBoundException(name);
            }
            return obj;
        }
    }

    /**
     * Scans every binding with equals, so the cost grows with the number of bound names.
     */
    boolean isBound(Remote obj) {
        synchronized (bindings) {
            return bindings.containsValue(obj);
        }
    }
}
