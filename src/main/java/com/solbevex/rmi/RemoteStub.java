package com.solbevex.rmi;

import java.io.Serializable;

/**
 * The client side of an exported object. Each <code>Impl_Stub</code> class implements the
 * object's remote interface by passing the method's signature and arguments to
 * {@link #invoke(String, Object[])}, which runs the method on the object in its own process
 * and brings back its result, or throws what the method threw.
 */
public class RemoteStub implements Remote, Serializable {

    private static final long serialVersionUID = 1L;

    /** The id of the broker that exported the object. */
    String brokerId;

    /** The object's number in that broker. */
    long objectId;

    String host;

    int port;

    boolean ssl;

    /** The broker that received this stub and carries its calls. */
    transient ObjectBroker broker;

    transient volatile boolean released;

    public RemoteStub() {
    }

    /**
     * equals and hashCode use only brokerId and objectId; host, port and ssl only build the
     * endpoint.
     */
    void setRef(String brokerId, long objectId, String host, int port, boolean ssl) {
        this.brokerId = brokerId;
        this.objectId = objectId;
        this.host = host;
        this.port = port;
        this.ssl = ssl;
    }

    /**
     * Calls the method that the signature names on the remote object with the arguments
     * (primitives boxed) and returns its result (null for void).
     *
     * @throws Throwable what the remote method threw, or a RemoteException when the call
     *         could not be made
     */
    protected Object invoke(String signature, Object[] args) throws Throwable {
        // A stub made with the no-argument constructor has no brokerId until setRef runs, and it
        // cannot make calls before then.
        if (brokerId == null) {
            throw new RemoteException("Stub " + getClass().getName() + " is not bound to a remote object");
        }
        ObjectBroker b = broker;
        // broker is transient, so a deserialized stub has none; on its first call the default
        // broker adopts it and carries that call.
        if (b == null) {
            b = ObjectBroker.getDefault();
            b.adopt(this);
        }
        return b.call(this, signature, args);
    }

    /**
     * Drops this reference: the exporting broker no longer counts it among the holders of the
     * object. Further calls still reach the object while it stays exported.
     */
    public void finalize() {
        // released stops a second release, for example when finalize runs twice. A stub without a
        // broker is only marked as released.
        if (!released) {
            released = true;
            ObjectBroker b = broker;
            if (b != null) {
                b.release(this);
            }
        }
    }

    /**
     * Example: broker id "b1" and object 7 give "b1#7".
     */
    String refKey() {
        return brokerId + "#" + objectId;
    }

    String endpoint() {
        return (ssl ? "rmis://" : "rmi://") + host + ":" + port;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RemoteStub)) {
            return false;
        }
        RemoteStub other = (RemoteStub) obj;
        // Any RemoteStub subclass can be equal, so a ProxyStub and a generated stub for the same
        // object compare equal. A null brokerId is never equal to anything.
        return brokerId != null && brokerId.equals(other.brokerId) && objectId == other.objectId;
    }

    public int hashCode() {
        // Equal stubs share brokerId and objectId, so their hashes match. A stub without a broker
        // id hashes to 0.
        return brokerId == null ? 0 : brokerId.hashCode() ^ (int) objectId;
    }

    public String toString() {
        return getClass().getName() + "[" + endpoint() + "#" + objectId + "]";
    }
}
