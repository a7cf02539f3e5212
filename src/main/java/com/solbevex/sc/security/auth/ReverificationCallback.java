/*
 * Carries a table of reverification details through the callback handler, stored and returned as
 * given.
 */
package com.solbevex.sc.security.auth;

import java.util.Hashtable;

public class ReverificationCallback implements Callback {
    
    private Hashtable reverification = null;
    
    public void setReverificationInfo(Hashtable info) {
        reverification = info;
    }
    
    public Hashtable getReverificationInfo() {
        return reverification;
    }
}
