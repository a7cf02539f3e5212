/*
 * Remote stub type for the adapter, holding only a serial version and a no-argument constructor.
 */
package com.solbevex.dsh.server;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteStub;

public class UserPageTabDBAdapterImpl_Stub
    extends RemoteStub
    implements Remote
{

    private static final long serialVersionUID = 1;

    public UserPageTabDBAdapterImpl_Stub() {
        super();
    }

}
